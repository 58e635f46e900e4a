/*
 * Explains why a permission is needed before asking for it, and skips itself when nothing is
 * missing. show() checks each requested permission. If all are granted, the list is empty or the
 * device is below Jelly Bean, it reports true to the callback without showing. Otherwise it
 * records the denied permissions as a comma-joined string and shows. A single overlay permission
 * is handled on its own: if it is granted the callback gets true; if not, the dialog shows and its
 * button opens the system overlay settings screen. The button stores the callback on the host
 * BaseActivity and requests only the denied permissions, so the outcome arrives at the activity
 * rather than in this class. initViews picks the icon, title and text from the count and first
 * entry of the permission list.
 */
package android.core.compat.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.core.compat.app.BaseActivity;
import android.core.compat.event.listener.BooleanCallback;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.telritix.hookupmeet.R;

public class PermissionRequestDialog extends Dialog {
    private TextView titleText,contentText;
    private Button actionButton;
    private ImageView iconView,topIconView;
    private String[] permissions;
    /**
     * Comma-joined list of the permissions that show() found not granted. The button splits it
     * back into an array for the request.
     */
    private String deniedPermissions = "";
    private BooleanCallback callback;
    private Context context;

    public PermissionRequestDialog(Context context, BooleanCallback callback, String... permissions) {
        super(context,R.style.StarsDialog);

        this.permissions = permissions;
        this.callback = callback;
        this.context = context;
        // Not cancelable, so back presses and outside touches do nothing. The action button is the
        // only way to close it.
        setCancelable(false);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater.from(context));
        View view = inflater.inflate(R.layout.dialog_permission_request,null);

        setContentView(view);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8);
        window.setAttributes(params);
        window.setBackgroundDrawableResource(R.drawable.bg_null);

        actionButton = findViewById(R.id.dialog_request_btn);
        titleText = findViewById(R.id.dialogTitle);
        iconView = findViewById(R.id.dialog_sdv);
        topIconView = findViewById(R.id.dialog_sdv_top);
        // By default the main icon shows and the top icon is hidden; only the overlay case swaps
        // them. The top icon may be absent from the layout, hence the null checks.
        iconView.setVisibility(View.VISIBLE);
        if(topIconView != null) {
            topIconView.setVisibility(View.GONE);
        }
        contentText = findViewById(R.id.dialogContent);

                // Order matters here because lists of three or more are matched before the shorter
                // cases. {fine location, x, y} gets the general text, while {fine location, coarse
                // location} falls through to the location text. If nothing matches, the layout's
                // own texts stay.
                if (permissions.length >= 3 && permissions[0].equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
                    iconView.setBackgroundResource(R.drawable.icon_requset);
                    titleText.setText(R.string.request_permission_title);
                    contentText.setText(R.string.request_permission_content);
                } else if (permissions.length >= 3 && permissions[0].equals(Manifest.permission.CAMERA)) {
                    iconView.setBackgroundResource(R.drawable.icon_request_ablum);
                    titleText.setText(R.string.request_permission_camera_title);
                    contentText.setText(R.string.request_permission_camera_content);
                }else if (permissions.length == 1 && permissions[0].equals(Manifest.permission.SYSTEM_ALERT_WINDOW)) {
                    iconView.setBackgroundResource(R.drawable.icon_request_appear_top);
                    titleText.setText(R.string.request_permission_title_appear);
                    contentText.setText(R.string.request_permission_content_appear);
                    actionButton.setText(R.string.request_permission_open_appear);
                    if(topIconView != null) {
                        topIconView.setVisibility(View.VISIBLE);
                    }
                    iconView.setVisibility(View.GONE);
                }
                else if (permissions[0].equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
                    iconView.setBackgroundResource(R.drawable.icon_request_location);
                    titleText.setText(R.string.request_permission_location_title);
                    contentText.setText(R.string.request_permission_location_content);
                } else if (permissions[0].equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    iconView.setBackgroundResource(R.drawable.icon_request_ablum);
                    titleText.setText(R.string.request_permission_ablum_title);
                    contentText.setText(R.string.request_permission_ablum_content);
                }
        actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog closes first. The request only runs when the context is a
                    // BaseActivity; otherwise the click just dismisses.
                    dismiss();
                    if(context instanceof BaseActivity){
                        ((BaseActivity)context).mPermissionsListener = callback;
                        // The callback has just been left on the activity as mPermissionsListener.
                        // For the overlay case, the settings screen opens only if the permission
                        // is still missing.
                        if(permissions.length == 1 && permissions[0].equals(Manifest.permission.SYSTEM_ALERT_WINDOW)){
                            if (!Settings.canDrawOverlays(getContext())) {
                                Uri uri = Uri.parse("package:" + context.getPackageName());
                                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, uri);
                                ((Activity) context).startActivityForResult(intent, 0);
                            }
                        }else{
                            // Only the permissions that show() found denied are requested, with
                            // request code 0.
                            ActivityCompat.requestPermissions(((Activity) context), deniedPermissions.split(","), 0);
                        }
                    }

                }
            });
    }

    @Override
    public void show() {

        // Below Jelly Bean nothing is checked, and the callback gets true without the dialog
        // showing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (permissions.length > 0) {

                // The overlay permission is not checked with checkSelfPermission;
                // Settings.canDrawOverlays decides it, and the return skips the loop below.
                if(permissions.length == 1 && permissions[0].equals(Manifest.permission.SYSTEM_ALERT_WINDOW)){
                    if (Settings.canDrawOverlays(getContext())) {
                        if (callback != null) {
                            callback.onResult(true);
                        }
                    }else{
                        super.show();
                    }
                    return;
                }

                // Each missing permission is added with a trailing comma. For example, camera
                // denied and storage granted gives "android.permission.CAMERA,".
                for (String permission : permissions) {
                    if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                        deniedPermissions += permission;
                        deniedPermissions += ",";
                    }
                }

                // The empty branch does nothing. Otherwise the last comma is trimmed, which gives
                // "android.permission.CAMERA".
                if (TextUtils.isEmpty(deniedPermissions)) {

                } else if (deniedPermissions.endsWith(",")) {
                    deniedPermissions = deniedPermissions.substring(0, deniedPermissions.length() - 1);
                }

                // The dialog appears only when something is missing. When everything is granted,
                // the callback gets true at once.
                if (!TextUtils.isEmpty(deniedPermissions)) {
                    super.show();
                } else {
                    if (callback != null) {
                        callback.onResult(true);
                    }
                }
            } else {
                if (callback != null) {
                    callback.onResult(true);
                }
            }
        } else {
            if (callback != null) {
                callback.onResult(true);
            }
        }
    }
}
