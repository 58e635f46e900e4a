/*
 * Base fragment that injects its view through xUtils, keeps the host context, and offers loading,
 * error and success dialogs, toasts, a runtime-permission check and a link to notification
 * settings. A single progress dialog is created lazily and shared by both ShowLoading forms, and
 * every message helper dismisses it before showing its own dialog. Several methods cast the
 * context to Activity or BaseActivity, so the host must be a BaseActivity.
 */
package android.core.compat.app;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.core.compat.constant.ResponseCode;
import android.core.compat.dialog.SweetAlertDialog;
import android.core.compat.event.listener.BooleanCallback;
import android.core.compat.event.listener.DoneCallback;
import android.core.compat.util.AppUtils;
import android.core.compat.view.toastmsg.ToastMessage;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.telritix.hookupmeet.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

public abstract class BaseFragment<T> extends Fragment {
    public Context mContext;

    public final static int PERMISSIONS_GRANTED = 0; // 权限授权
    public final static int PERMISSIONS_DENIED = 1; // 权限拒绝
    /**
     * Request code used by checkPermission. The answer is not handled here, since
     * onRequestPermissionsResult only reacts to PERMISSION_REQUEST_CODE (0).
     */
    public static final int REQ_PERMISSION_CODE = 4096;
    private static final int PERMISSION_REQUEST_CODE = 0;

    /**
     * Shared progress dialog. It is created on the first ShowLoading and only retitled after that.
     */
    private SweetAlertDialog loadingDialog = null;
    public int mGrantedCount = 0;
    private DoneCallback pageListener;


    /**
     * Safe to call when no loading dialog has ever been shown.
     */
    public void DismissLoading() {
        if (loadingDialog != null) loadingDialog.dismiss();
    }

    public void ShowLoading() {
        if (loadingDialog == null) {
            loadingDialog = new SweetAlertDialog(getContext(), SweetAlertDialog.PROGRESS_TYPE);
        }
        loadingDialog.setTitleText(getString(R.string.system_loading));
        loadingDialog.show();
    }

    /**
     * Returns false unless a subclass overrides it.
     */
    public boolean nextCheck() {
        return false;
    }

    public void hideFragment() {
    }

    public void ToastShow(String msg) {
        // Skipped when mContext is null or the activity is finishing. The loading dialog is closed
        // before the toast appears.
        if (mContext == null || ((Activity) mContext).isFinishing()) return;
        DismissLoading();
        ToastMessage.makeText((Activity) mContext, msg, ToastMessage.STYLE_INFO).show();
    }


    /**
     * Below API 23 permissions are granted at install, so the method returns true. Otherwise it
     * requests only the missing ones among camera, audio recording and storage, and returns false.
     * The result then arrives through the host's permission callback. A return of true means all
     * three are already held.
     */
    public boolean checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissions = new ArrayList<String>();
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.CAMERA);
            }
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.RECORD_AUDIO)
                    != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.RECORD_AUDIO);
            }
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            if (permissions.size() != 0) {
                ActivityCompat.requestPermissions((BaseActivity) mContext,
                        permissions.toArray(new String[0]),
                        REQ_PERMISSION_CODE);
                return false;
            }
        }
        return true;
    }

    public String withComma(String param) {
        // 'Paris' gives 'Paris,'. Null, an empty string, or 'null' in any casing gives an empty
        // string, so missing parts drop out of joined text.
        return !TextUtils.isEmpty(param) && !"null".equals(param.toLowerCase()) ? param + "," : "";
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is built by xUtils injection of this fragment, which also binds the fragment's
        // annotated fields.
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mContext is set here, so the toast, permission and cast-based helpers only work after
        // onCreate.
        mContext = getContext();
    }

    public void addBrowserUser(RecyclerView view, List<T> browserList, int received) {

    }

    /**
     * Returns the raw BaseFragment type so the call can be chained.
     */
    public BaseFragment setPageListener(DoneCallback listener) {
        pageListener = listener;
        return this;
    }

    public DoneCallback getPageListener() {
        return pageListener;
    }


    public void showErrorMsg(int resId) {
        DismissLoading();
        SweetAlertDialog dialog = new SweetAlertDialog(getContext(), SweetAlertDialog.ERROR_TYPE);
        dialog.setTitleText(getString(resId));
        dialog.show();
    }

    public void ShowLoading(int resId) {
        if (loadingDialog == null) {
            loadingDialog = new SweetAlertDialog(getContext(), SweetAlertDialog.PROGRESS_TYPE);
        }
        loadingDialog.setTitleText(getString(resId));
        loadingDialog.show();
    }

    public void showErrorMsg(int resId, SweetAlertDialog.OnSweetClickListener listener) {
        DismissLoading();
        SweetAlertDialog dialog = new SweetAlertDialog(getContext(), SweetAlertDialog.ERROR_TYPE);
        dialog.setConfirmClickListener(listener);
        dialog.setTitleText(getString(resId));
        dialog.show();
    }

    public void showSuccessMsg(int resId) {
        DismissLoading();
        SweetAlertDialog dialog = new SweetAlertDialog(getContext(), SweetAlertDialog.SUCCESS_TYPE);
        dialog.setTitleText(getString(resId));
        dialog.show();
    }

    public void showSuccessMsg(int resId, SweetAlertDialog.OnSweetClickListener listener) {
        DismissLoading();
        SweetAlertDialog dialog = new SweetAlertDialog(getContext(), SweetAlertDialog.SUCCESS_TYPE);
        dialog.setConfirmClickListener(listener);
        dialog.setTitleText(getString(resId));
        dialog.show();
    }

    public void showSerErrorMsg(int status) {
        DismissLoading();
        SweetAlertDialog dialog = new SweetAlertDialog(getContext(), SweetAlertDialog.ERROR_TYPE);
        // The title comes from ResponseCode.getMessage for the server status code.
        dialog.setTitleText(ResponseCode.getMessage(status));
        dialog.show();
    }

    /**
     * API 26 and up use the public APP_PACKAGE extra. API 21 to 25 use the app_package and app_uid
     * extras read by that settings screen. Older versions open the app details page.
     */
    public void goToSetting() {
        Intent intent = new Intent();
        if (Build.VERSION.SDK_INT >= 26) {
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("android.provider.extra.APP_PACKAGE", App.getInstance().getPackageName());
        } else if (Build.VERSION.SDK_INT >= 21) {
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("app_package", App.getInstance().getPackageName());
            intent.putExtra("app_uid", App.getInstance().getApplicationInfo().uid);
        } else {
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", App.getInstance().getPackageName(), null));
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Only the first permission in the result is checked, and only when it is fine location
        // with request code 0 and the host has a listener (set by PermissionRequestDialog). A
        // cancelled request has no permissions and is ignored.
        if (requestCode == PERMISSION_REQUEST_CODE && permissions.length > 0 && "android.permission.ACCESS_FINE_LOCATION".equalsIgnoreCase(permissions[0])
                && ((BaseActivity) mContext).mPermissionsListener != null)
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) ((BaseActivity) mContext).mPermissionsListener.onResult(true);
            else {
                // On denial, an error dialog offers the app settings page. The listener is told
                // false right away, without waiting for the dialog.
                showErrorMsg(R.string.system_permission, new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        AppUtils.openAppSettings(mContext);
                    }
                });
                ((BaseActivity) mContext).mPermissionsListener.onResult(false);
            }
    }

}
