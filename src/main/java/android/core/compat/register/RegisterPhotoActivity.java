/*
 * Last registration step: the user picks a gallery image, which is cropped and uploaded, and the
 * returned path is stored on App.pendingUser. Continue then sends the whole pending user to
 * ApiClient.register. Control runs from OnClick to pickFromGallery, through onActivityResult for
 * the pick and then the crop, into the upload callback, and finally to registerUser. On a
 * successful response the returned user becomes current through App.updateUser, the main page
 * opens, pendingUser is replaced with an empty bean, and a "Register" MessageEvent finishes each
 * subscribed registration screen. Most failures reveal the contact_us link to FeedbackActivity.
 */
package android.core.compat.register;

import android.content.Intent;
import android.core.compat.activity.FeedbackActivity;
import android.core.compat.app.App;
import android.core.compat.app.BaseActivity;
import android.core.compat.app.ResultCallback;
import android.core.compat.bean.ResponseBean;
import android.core.compat.bean.UserBasicBean;
import android.core.compat.constant.ResponseCode;
import android.core.compat.dialog.SweetAlertDialog;
import android.core.compat.event.MessageEvent;
import android.core.compat.api.ApiClient;
import android.core.compat.util.AppPrefs;
import android.core.compat.util.FrescoImageLoader;
import android.core.compat.service.ServiceLauncher;
import android.core.compat.view.toastmsg.ToastMessage;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.facebook.drawee.view.SimpleDraweeView;
import com.guoxiaoxing.phoenix.core.model.MediaEntity;
import com.guoxiaoxing.phoenix.picker.Phoenix;
import com.telritix.hookupmeet.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_register_photo)
public class RegisterPhotoActivity extends BaseActivity {

    @ViewInject(R.id.sdvHeadimg)
    private SimpleDraweeView sdvHeadimg;
    @ViewInject(R.id.ivPhoto)
    private ImageView ivPhoto;
    @ViewInject(R.id.btnContinue)
    private Button btnContinue;
    @ViewInject(R.id.contact_us)
    private View contact_us;

    /**
     * A new empty list replaces this before each pick rather than clearing it, so the picker gets
     * a fresh list every time.
     */
    private List<MediaEntity> mMediaList = new ArrayList<>();

    @Event({R.id.toolbar_rl_back, R.id.btnContinue, R.id.rlHeadimage, R.id.contact_us})
    private void OnClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_rl_back:
                if (!isFinishing()) {
                    finish();
                }
                break;

            case R.id.btnContinue:
                // Continue is blocked until the upload callback has stored a head image path. The
                // check reads pendingUser, so a path kept from an earlier visit also passes.
                if (TextUtils.isEmpty(App.pendingUser.getNewheadimg())) {
                    contact_us.setVisibility(View.VISIBLE);
                    ToastMessage.makeText(this, getString(R.string.enter_reg_headimg), ToastMessage.STYLE_ALERT).show();
                } else {
                    registerUser();
                }
                break;

            case R.id.rlHeadimage:
                // On first run the picker opens only from the dialog's confirm click, and the
                // first-run flag is cleared only there. Until that click happens, later taps show
                // the dialog again.
                if (AppPrefs.isFirstRun()) {
                    showSuccessMsg(R.string.mypro_public_headimg_add, new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            mMediaList = new ArrayList<>();
                            pickFromGallery(1, mMediaList);
                            AppPrefs.clearFirstRunFlag();
                        }
                    });
                } else {
                    mMediaList = new ArrayList<>();
                    pickFromGallery(1, mMediaList);
                }
                break;

            case R.id.contact_us:
                startActivity(new Intent(this, FeedbackActivity.class));
                break;

        }
    }


    private void registerUser() {
        // ShowLoading is balanced by DismissLoading in onCancelled, onError and onSuccess.
        // onFinished is empty, so each of those three must keep its own dismiss.
        ShowLoading();
        ApiClient.register(App.pendingUser, new Callback.CommonCallback<ResponseBean>() {
            @Override
            public void onCancelled(CancelledException cex) {
                DismissLoading();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                DismissLoading();
                showErrorMsg(R.string.re_ser_err);
                contact_us.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onSuccess(ResponseBean response) {
                DismissLoading();
                if (response.getStatus() == ResponseCode.SUCCESS) {
                    CloseThis = true;
                    UserBasicBean user = JSON.parseObject(response.getResult(), UserBasicBean.class);
                    // The password entered earlier is copied onto the parsed user, so the stored
                    // user carries it whatever the response held.
                    if(App.pendingUser != null && !TextUtils.isEmpty(App.pendingUser.getPassword())){
                        user.setPassword(App.pendingUser.getPassword());
                    }
                    App.updateUser(user);
                    ServiceLauncher.startLoadData();
                    openNextPage();
                    // The order matters: the password is read from pendingUser above, before this
                    // reset, so moving the reset earlier would lose it. A later registration then
                    // starts from an empty bean.
                    App.pendingUser = new UserBasicBean();
                    // The nickname, gender, password and photo screens all finish on this value if
                    // they are still subscribed, this one included.
                    EventBus.getDefault().post(new MessageEvent("Register"));
                } else {
                     contact_us.setVisibility(View.VISIBLE);
                    showSerErrorMsg(response.getStatus());
                }

            }
        });
    }

    protected void initToolbar() {
        setToolBgAlpha(0);
        showTitle(2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-OK result, whether for the pick or the crop, goes to the else branch below,
        // which reveals contact_us and passes data to handleCropError.
        if (resultCode == RESULT_OK) {
            // REQUEST_PICK carries picker results, and only the first item goes on to cropping. An
            // empty or null list counts as a load error.
            if (requestCode == REQUEST_PICK) {
                List<MediaEntity> medias = Phoenix.result(data);
                if (medias != null && medias.size() > 0) {
                    startCropActivity(Uri.parse(medias.get(0).getLocalPath()));
                } else {
                    contact_us.setVisibility(View.VISIBLE);
                    showErrorMsg(R.string.system_imageload_error);
                }
            } else if (requestCode == REQUEST_CROP) {
                // The upload runs only after a successful crop. An empty path from the callback
                // changes nothing, so the continue check still fails.
                uploadFileToService(data, 5, new ResultCallback() {
                    @Override
                    public void onResult(String path) {
                        if (!TextUtils.isEmpty(path)) {
                            // The path, head image state 1 and the avatar preview are updated
                            // together, and the avatar loader also receives the gender chosen in
                            // the earlier step.
                            App.pendingUser.setNewheadimg(path);
                            App.pendingUser.setHeadimgstate(1);
                            FrescoImageLoader.loadAvatar(sdvHeadimg, path, App.pendingUser.getGender());
                            ivPhoto.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.icon_upload_photo_s));
                        }
                    }
                });
            }
        } else {
            contact_us.setVisibility(View.VISIBLE);
            handleCropError(data);
        }
    }

    @Subscribe
    public void onCloseActivityEvent(MessageEvent event) {
        if ("Register".equals(event.getValue())) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar_rl_back.setVisibility(View.VISIBLE);
        toolbar_rl_none.setVisibility(View.INVISIBLE);
        CloseThis = true;
        initToolbar();
        EventBus.getDefault().register(this);
        // pendingUser outlives this activity, so reopening the screen restores the preview of a
        // head image uploaded on an earlier visit.
        if(App.pendingUser != null && !TextUtils.isEmpty(App.pendingUser.getNewheadimg()))
        FrescoImageLoader.loadAvatar(sdvHeadimg, App.pendingUser.getNewheadimg(), App.pendingUser.getGender());
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    protected void openNextPage() {
        // Goes to the page named "Main" through openPage, unlike the password step's direct
        // Intent.
        openPage("Main");
    }

}
