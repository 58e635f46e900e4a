/*
 * Shows a full-width dialog with the current user's avatar beside another user's, offering to open
 * a chat with that user or to cancel. The constructor stores the other user's id, name, avatar and
 * gender and builds the views straight away. The profile button passes those values to the host
 * BaseActivity's openChat and then cancels. While the dialog is up, the drawing cache of the host
 * activity's decor view is enabled, and dismiss turns it off again.
 */
package android.core.compat.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.core.compat.app.App;
import android.core.compat.app.BaseActivity;
import android.core.compat.util.FrescoImageLoader;
import android.core.compat.util.ProfileLocationUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telritix.hookupmeet.R;

public class MatchDialog extends Dialog implements View.OnClickListener {

    private Activity activity;
    private Context context;
    private SimpleDraweeView myHeader,userHeader;
    private TextView profileButton,cancelButton;
    private String avatarUrl,userId,userName;
    private int gender;

    /**
     * context must be an Activity, because it is cast here and its window is used. The profile
     * button also needs it to be a BaseActivity.
     */
    public MatchDialog(Context context, boolean isLike, String userId, String userName,String avatarUrl,int gender) {
        super(context, R.style.StarsDialog);
        setContentView(R.layout.dialog_match);
        this.context = context;
        activity = (Activity) context;
        this.userId = userId;
        this.userName = userName;
        this.avatarUrl = avatarUrl;
        this.gender = gender;
        initViews();

    }

    /**
     * Delegates with isLike set to false.
     */
    public MatchDialog(Context context,  String userId, String userName,String avatarUrl,int gender) {
        this(context, false,  userId, userName,avatarUrl,gender);
    }

    private void initViews() {
        // The layout asks for full width, and then the window width is set explicitly to the
        // screen width in pixels.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = getContext().getResources().getDisplayMetrics().widthPixels;
        window.setAttributes(params);
        window.setBackgroundDrawableResource(R.drawable.bg_null);

        myHeader = findViewById(R.id.sdvMyHeader);
        userHeader = findViewById(R.id.sdvUserHeader);
        // The own avatar comes from ProfileLocationUtils with the current user's gender. The other
        // avatar uses the values passed in.
        FrescoImageLoader.loadAvatar(myHeader, ProfileLocationUtils.getAvatarUrl(),false, App.getCurrentUser().getGender());
        FrescoImageLoader.loadAvatar(userHeader,avatarUrl,false,gender);
        profileButton = (TextView) findViewById(R.id.user_profile_btn);
        cancelButton = (TextView) findViewById(R.id.cancel);
        profileButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // The host window's drawing cache is turned on and built while the dialog is up, and
        // dismiss turns it off.
        View decorView = activity.getWindow().getDecorView();
        decorView.setDrawingCacheEnabled(true);
        decorView.buildDrawingCache();
        decorView.getDrawingCache();
    }

    @Override
    public void dismiss() {
        super.dismiss();

        activity.getWindow().getDecorView().setDrawingCacheEnabled(false);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.user_profile_btn) {
            ((BaseActivity) context).openChat(context,userId, userName, gender);
            // Dialog.cancel() goes through dismiss(), so the overridden dismiss also runs here.
            cancel();
        } else if (id == R.id.cancel) {
            cancel();
        }
    }
}
