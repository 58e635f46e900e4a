package android.core.compat.app;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.core.compat.activity.UserProfileDetailActivity;
import android.core.compat.api.ApiClient;
import android.core.compat.bean.ResponseBean;
import android.core.compat.bean.VersionRecordBean;
import android.core.compat.constant.IntentKeys;
import android.core.compat.constant.ResponseCode;
import android.core.compat.dialog.SweetAlertDialog;
import android.core.compat.event.listener.BooleanCallback;
import android.core.compat.event.listener.IntCallback;
import android.core.compat.im.activity.ChatActivity;
import android.core.compat.openpage.OpenPageManager;
import android.core.compat.service.ServiceLauncher;
import android.core.compat.util.AppPrefs;
import android.core.compat.util.AppUtils;
import android.core.compat.view.ThemeImageView;
import android.core.compat.view.toastmsg.ToastMessage;
import android.core.compat.widget.tablayout.SlidingTabLayout;
import android.core.compat.widget.tablayout.listener.OnTabSelectListener;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.guoxiaoxing.phoenix.core.PhoenixOption;
import com.guoxiaoxing.phoenix.core.model.MediaEntity;
import com.guoxiaoxing.phoenix.core.model.MimeType;
import com.guoxiaoxing.phoenix.picker.Phoenix;
import com.telritix.hookupmeet.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;

import org.xutils.x;

/**
 * Base of every screen: xUtils injection of the subclass's @ContentView/@ViewInject/@Event, the
 * shared toolbar (layout include_toolbar, included by every screen layout), loading, message and
 * error helpers, page navigation, and the pick, crop and upload steps of a photo.
 */
public class BaseActivity extends AppCompatActivity {

    /** Request code of the gallery pick (pickFromGallery). */
    public static final int REQUEST_PICK = 100;
    /** Request code under which a crop result (startCropActivity) reaches onActivityResult. */
    public static final int REQUEST_CROP = 69;
    /** Extra of a failed crop's result. */
    public static final String EXTRA_CROP_ERROR = "crop_error";
    /** Permission and overlay-settings requests made by PermissionRequestDialog. */
    private static final int PERMISSION_REQUEST_CODE = 0;

    public Context mContext;
    protected Activity mActivity;
    /** When set, the activity finishes once it has started the next page. */
    public boolean CloseThis = false;
    /** Set by PermissionRequestDialog before it asks; told whether the permissions were granted. */
    public BooleanCallback mPermissionsListener;

    protected View toolbar_rl_back, toolbar_rl_none, toolbar_rl_close, toolbar_rl_menu, toolbar_rl_save,
            toolbar_rl_notice, toolbar_rl_setting, toolbar_rl_feedback, toolbar_rl_contact,
            toolbar_rl_left_filter, toolbar_rl_right_filter;
    protected TextView toolbar_rl_feedback_lunread_msg_number, tvMtNoticeNum, toolbar_btn_none;
    protected ThemeImageView tivBack;
    private View toolbar;
    private TextView toolbarTitle;
    private SlidingTabLayout toolbarTabs;

    private SweetAlertDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mActivity = this;
        x.view().inject(this);
        toolbar = findViewById(R.id.include_toolbar);
        toolbarTitle = findViewById(R.id.toolbar_tv_title);
        toolbarTabs = findViewById(R.id.toolbar_stl_title);
        toolbar_rl_back = findViewById(R.id.toolbar_rl_back);
        toolbar_rl_none = findViewById(R.id.toolbar_rl_none);
        toolbar_rl_close = findViewById(R.id.toolbar_rl_close);
        toolbar_rl_menu = findViewById(R.id.toolbar_rl_menu);
        toolbar_rl_save = findViewById(R.id.toolbar_rl_save);
        toolbar_rl_notice = findViewById(R.id.toolbar_rl_notice);
        toolbar_rl_setting = findViewById(R.id.toolbar_rl_setting);
        toolbar_rl_feedback = findViewById(R.id.toolbar_rl_feedback);
        toolbar_rl_contact = findViewById(R.id.toolbar_rl_contact);
        toolbar_rl_left_filter = findViewById(R.id.toolbar_rl_left_filter);
        toolbar_rl_right_filter = findViewById(R.id.toolbar_rl_right_filter);
        toolbar_rl_feedback_lunread_msg_number = findViewById(R.id.toolbar_rl_feedback_lunread_msg_number);
        tvMtNoticeNum = findViewById(R.id.tvMtNoticeNum);
        toolbar_btn_none = findViewById(R.id.toolbar_btn_none);
        tivBack = findViewById(R.id.tivBack);
    }

    @Override
    public void startActivity(Intent intent, @Nullable Bundle options) {
        super.startActivity(intent, options);
        if (CloseThis) finish();
    }

    // ---- toolbar ----

    public void setToolbarTitle(String title) {
        toolbarTitle.setText(title);
        toolbarTitle.setVisibility(View.VISIBLE);
        toolbarTabs.setVisibility(View.GONE);
    }

    public void setToolbarTitle(int resId) {
        setToolbarTitle(getString(resId));
    }

    /**
     * Shows the text title again after hideAllTitle. Splash and reset password use mode 1, the
     * sign-up steps mode 2; both show the same bar, whose buttons each screen sets itself.
     */
    public void showTitle(int mode) {
        toolbar.setVisibility(View.VISIBLE);
        toolbarTitle.setVisibility(View.VISIBLE);
        toolbarTabs.setVisibility(View.GONE);
    }

    /**
     * Hides the title, the tabs and every toolbar button; the screen then shows the ones it needs.
     * The badges inside the buttons keep what their counts last set.
     */
    public void hideAllTitle() {
        for (View v : new View[]{toolbarTitle, toolbarTabs, toolbar_rl_back, toolbar_rl_none, toolbar_rl_close,
                toolbar_rl_menu, toolbar_rl_save, toolbar_rl_notice, toolbar_rl_setting, toolbar_rl_feedback,
                toolbar_rl_contact, toolbar_rl_left_filter, toolbar_rl_right_filter}) {
            v.setVisibility(View.GONE);
        }
    }

    /**
     * Toolbar background opacity, 0 (transparent) to 1.
     */
    public void setToolBgAlpha(float alpha) {
        toolbar.getBackground().mutate().setAlpha((int) (alpha * 255));
    }

    public void showTabTitle() {
        toolbarTitle.setVisibility(View.GONE);
        toolbarTabs.setVisibility(View.VISIBLE);
    }

    /**
     * Binds the toolbar's tabs to a pager. onSelect hears each tab the user or the pager moves to,
     * and the current one at once.
     */
    public void setTabTitle(ViewPager pager, String[] titles, final IntCallback onSelect) {
        if (pager == null) return;
        toolbarTabs.setViewPager(pager, titles);
        toolbarTabs.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(View view, int position) {
                if (onSelect != null) onSelect.onValue(position);
            }

            @Override
            public void onTabReselect(View view, int position) {
            }
        });
        if (onSelect != null) onSelect.onValue(pager.getCurrentItem());
    }

    public void setRightText(int resId) {
        toolbar_btn_none.setText(resId);
        toolbar_rl_none.setVisibility(View.VISIBLE);
    }

    public int getResColor(int colorRes) {
        return ContextCompat.getColor(this, colorRes);
    }

    // ---- loading, messages and dialogs ----

    public void ShowLoading() {
        ShowLoading(getString(R.string.system_loading));
    }

    public void ShowLoading(boolean cancelable) {
        ShowLoading();
        loadingDialog.setCancelable(cancelable);
    }

    /**
     * Shows the screen's one loading dialog with this text.
     */
    public void ShowLoading(String msg) {
        if (loadingDialog == null) {
            loadingDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        }
        loadingDialog.setTitleText(msg);
        if (!isFinishing()) loadingDialog.show();
    }

    /**
     * Closes the loading dialog; callable from any thread.
     */
    public void DismissLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
            }
        });
    }

    public void ToastShow(String msg) {
        showTopBar(msg, ToastMessage.STYLE_INFO);
    }

    public void ToastErrorShow(String msg) {
        showTopBar(msg, ToastMessage.STYLE_ALERT);
    }

    public void ShowTopMsg(String msg) {
        ToastShow(msg);
    }

    public void ShowTopMsg(int resId) {
        ToastShow(getString(resId));
    }

    public void ShowTopErrMsg(int resId) {
        ToastErrorShow(getString(resId));
    }

    /**
     * Error bar with the message of a server status.
     */
    public void ShowSerErrorTopMsg(int status) {
        ToastErrorShow(ResponseCode.getMessage(status));
    }

    private void showTopBar(final String msg, final int style) {
        if (isFinishing()) return;
        DismissLoading();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastMessage.makeText(BaseActivity.this, msg, style).show();
            }
        });
    }

    private void showAlert(int type, String title, SweetAlertDialog.OnSweetClickListener listener) {
        DismissLoading();
        SweetAlertDialog dialog = new SweetAlertDialog(this, type);
        dialog.setConfirmClickListener(listener);
        dialog.setTitleText(title);
        dialog.show();
    }

    public void showErrorMsg(int resId) {
        showErrorMsg(resId, null);
    }

    public void showErrorMsg(int resId, SweetAlertDialog.OnSweetClickListener listener) {
        showAlert(SweetAlertDialog.ERROR_TYPE, getString(resId), listener);
    }

    public void showSuccessMsg(int resId) {
        showSuccessMsg(resId, null);
    }

    public void showSuccessMsg(int resId, SweetAlertDialog.OnSweetClickListener listener) {
        showAlert(SweetAlertDialog.SUCCESS_TYPE, getString(resId), listener);
    }

    public void showSerErrorMsg(int status) {
        showAlert(SweetAlertDialog.ERROR_TYPE, ResponseCode.getMessage(status), null);
    }

    public void NetWorkErr() {
        NetWorkErr(null);
    }

    public void NetWorkErr(SweetAlertDialog.OnSweetClickListener listener) {
        showErrorMsg(R.string.system_network_error, listener);
    }

    /**
     * Appends a comma to real values and drops empty or "null" text, as BaseFragment does.
     */
    public String withComma(String param) {
        return !TextUtils.isEmpty(param) && !"null".equals(param.toLowerCase()) ? param + "," : "";
    }

    // ---- keyboard ----

    public void closeKeyboard() {
        View focus = getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow((focus != null ? focus : getWindow().getDecorView()).getWindowToken(), 0);
        }
    }

    public void showKeyboard(View view) {
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    // ---- navigation ----

    public void openPage(String alias) {
        openPage(alias, null);
    }

    public void openPage(String alias, Bundle extras) {
        OpenPageManager.getInstance().openActivity(this, alias, extras);
    }

    public void openDialog(String alias, Bundle extras) {
        OpenPageManager.getInstance().openDialog(this, alias, extras);
    }

    public void openChat(Context context, String usercode, String name, int gender) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra(IntentKeys.userProfileBasicCode, usercode);
        intent.putExtra(IntentKeys.userProfileBasicName, name);
        intent.putExtra(IntentKeys.userProfileBasicGender, gender);
        context.startActivity(intent);
    }

    /**
     * Opens another user's profile. showBtn shows the like and pass buttons; index is the user's
     * position in the list it was opened from, isSuggest whether that list is the suggested one.
     */
    public void openUserProfilePage(String usercode, String nickname, int gender, boolean showBtn, int index,
                                    boolean isSuggest) {
        Intent intent = new Intent(this, UserProfileDetailActivity.class);
        intent.putExtra(IntentKeys.userProfileBasicCode, usercode);
        intent.putExtra(IntentKeys.userProfileBasicName, nickname);
        intent.putExtra(IntentKeys.userProfileBasicGender, gender);
        intent.putExtra(IntentKeys.userProfileShowBtn, showBtn);
        intent.putExtra(IntentKeys.userProfileBasicIndex, index);
        intent.putExtra(IntentKeys.selectType, isSuggest);
        startActivity(intent);
    }

    /**
     * Opens a store or web address in the app that handles it.
     */
    public void OpenPlay(String url) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            ShowTopErrMsg(R.string.system_no_app);
        }
    }

    /**
     * Offers the version saved by the data load when it is newer than this build: from the store,
     * by download, or from the app's store page. When asked by the user, says if none is newer.
     */
    public void LoadUpdateVersion(boolean userInitiated) {
        String record = AppPrefs.getVersionRecord();
        final VersionRecordBean bean = TextUtils.isEmpty(record) ? null : JSON.parseObject(record, VersionRecordBean.class);
        if (bean == null || bean.getCode() <= AppUtils.getVersionCode(this)) {
            if (userInitiated) ShowTopMsg(R.string.update_latest);
            return;
        }
        SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
        dialog.setTitleText(R.string.update_title);
        dialog.setCancelText(R.string.update_later);
        dialog.setConfirmText(R.string.update_now);
        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                if (!TextUtils.isEmpty(bean.getStoreurl())) {
                    OpenPlay(bean.getStoreurl());
                } else if (!TextUtils.isEmpty(bean.getDownurl())) {
                    ServiceLauncher.startDownload(bean.getDownurl(), bean.getName(), bean.getFilemd5());
                } else {
                    OpenPlay("https://play.google.com/store/apps/details?id=" + AppUtils.getAppPackageName(mContext));
                }
            }
        });
        dialog.show();
    }

    // ---- photos: pick, crop, upload ----

    /**
     * Opens the gallery picker for up to max images; the result comes to onActivityResult under
     * REQUEST_PICK.
     */
    public void pickFromGallery(int max, List<MediaEntity> picked) {
        Phoenix.with()
                .theme(PhoenixOption.THEME_DEFAULT)
                .fileType(MimeType.ofImage())
                .maxPickNumber(max)
                .minPickNumber(1)
                .spanCount(4)
                .enablePreview(true)
                .enableCamera(true)
                .enableAnimation(true)
                .enableCompress(true)
                .compressPictureFilterSize(100)
                .compressVideoFilterSize(1000)
                .thumbnailHeight(160)
                .savePath(App.cacheDirPath + "/cache/")
                .thumbnailWidth(160)
                .pickedMediaList(picked)
                .videoFilterTime(30)
                .mediaFilterSize(50 * 1024)
                .start(this, 1, REQUEST_PICK);
    }

    /**
     * Crops the image to its centred square and hands the result to onActivityResult under
     * REQUEST_CROP: RESULT_OK with the cropped file as data, or RESULT_CANCELED with
     * EXTRA_CROP_ERROR when the image cannot be read.
     */
    public void startCropActivity(final Uri source) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Intent result = new Intent();
                try {
                    File out = cropSquare(source);
                    onActivityResult(REQUEST_CROP, RESULT_OK, result.setData(Uri.fromFile(out)));
                } catch (Exception e) {
                    onActivityResult(REQUEST_CROP, RESULT_CANCELED, result.putExtra(EXTRA_CROP_ERROR, e.toString()));
                }
            }
        });
    }

    private File cropSquare(Uri source) throws Exception {
        Bitmap bitmap;
        if (source.getScheme() == null || "file".equals(source.getScheme())) {
            bitmap = BitmapFactory.decodeFile(source.getPath());
        } else {
            InputStream in = getContentResolver().openInputStream(source);
            try {
                bitmap = BitmapFactory.decodeStream(in);
            } finally {
                if (in != null) in.close();
            }
        }
        if (bitmap == null) throw new IllegalArgumentException("not an image: " + source);
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
        File out = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream os = new FileOutputStream(out);
        try {
            square.compress(Bitmap.CompressFormat.JPEG, 90, os);
        } finally {
            os.close();
        }
        return out;
    }

    /**
     * For a result that is not RESULT_OK: tells the user when it was a failed crop; a cancelled
     * pick or crop needs nothing.
     */
    public void handleCropError(Intent data) {
        if (data != null && data.hasExtra(EXTRA_CROP_ERROR)) {
            showErrorMsg(R.string.system_imageload_error);
        }
    }

    public void uploadFileToService(Intent cropResult, int type, ResultCallback callback) {
        uploadFileToService(cropResult.getData().getPath(), type, callback);
    }

    /**
     * Uploads an image file; the callback gets the address the server keeps it under. type: 1
     * public album, 6 private album, 4 head image, 5 head image during registration (no session yet).
     */
    public void uploadFileToService(String path, int type, final ResultCallback callback) {
        ShowLoading();
        ApiClient.uploadUserImage(path, type, new android.core.compat.api.ResultCallback<ResponseBean>() {
            @Override
            public void onSuccess(ResponseBean result) {
                if (result.getStatus() == ResponseCode.SUCCESS) {
                    if (callback != null) callback.onResult(result.getResult());
                } else {
                    ShowSerErrorTopMsg(result.getStatus());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ShowTopErrMsg(R.string.system_network_error);
            }

            @Override
            public void onFinished() {
                DismissLoading();
            }
        });
    }

    // ---- permissions ----

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != PERMISSION_REQUEST_CODE || mPermissionsListener == null) return;
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) granted &= result == PackageManager.PERMISSION_GRANTED;
        if (!granted) {
            showErrorMsg(R.string.system_permission, new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sDialog) {
                    AppUtils.openAppSettings(mContext);
                }
            });
        }
        mPermissionsListener.onResult(granted);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The overlay settings screen that PermissionRequestDialog opened has closed.
        if (requestCode == PERMISSION_REQUEST_CODE && mPermissionsListener != null && Build.VERSION.SDK_INT >= 23) {
            mPermissionsListener.onResult(Settings.canDrawOverlays(this));
        }
    }
}
