/*
 * A floating incoming-call panel shown through a WindowManager: it displays the caller's avatar
 * and name, and handles accept, reject and swipe-away. Caller data arrives through setUserInfo,
 * which may run before or after the view is attached. Views are bound once, on first attach, and
 * reloadData fills them at whichever step comes last. The isMatch flag picks the path on both
 * buttons: match-call activity and cancelMatchCallOffline, or online-chat activity and cancelCall.
 * Vibration runs from startVibrator until stopVibrator cancels it.
 */
package android.core.compat.view;

import android.content.Context;
import android.content.Intent;
import android.core.compat.activity.MatchCallActivity;
import android.core.compat.activity.OnlineChatActivity;
import android.core.compat.app.App;
import android.core.compat.bean.ResponseBean;
import android.core.compat.api.ApiClient;
import android.core.compat.api.ResultCallback;
import android.core.compat.util.FrescoImageLoader;
import android.core.compat.util.ScreenUtils;
import android.core.compat.service.CallService;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telritix.hookupmeet.R;

public class WindowView extends ConstraintLayout {
    private static final String TAG = WindowView.class.getSimpleName();
    /**
     * Public and settable through setWmParams, which also resets the horizontal offset.
     */
    public WindowManager.LayoutParams wmParams;
    private float mStartRawY;
    private float mEndRawY;
    private float mTouchStartX, mTouchStartY;
    private WindowManager wm;
    private SimpleDraweeView ivUserAvatar;
    private TextView tvUserName;
    private ImageView ivCancel, ivAccept;
    private Vibrator vibrator;
    private int roomId;
    private int appId;
    private String userCode;
    private String userName;
    private String imageUrl;
    private String userSign;
    private boolean isMatch = false;
    private int statusHeight;
    private boolean moveClose = false;
    private final int screenHeight;
    private final int screenWidth;
    private Context context;

    public WindowManager getWm() {
        return wm;
    }

    public void setWm(WindowManager wm) {
        this.wm = wm;
    }

    public WindowManager.LayoutParams getWmParams() {
        return wmParams;
    }

    public void setWmParams(WindowManager.LayoutParams wmParams) {
        this.wmParams = wmParams;
        // Each assignment pins x to 0, and the params must be non-null or this line throws.
        wmParams.x = 0;
    }

    public WindowView(Context context) {
        this(context, null);
    }

    public WindowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WindowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Read once here, because onTouchEvent uses it in every swipe-distance calculation.
        statusHeight = getStatusBarHeight(context);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenHeight = dm.heightPixels;
        screenWidth = dm.widthPixels;
        // Binding waits for attach, so the layout's children can be found. Unregistering after the
        // first attach keeps a later re-attach from binding the click listeners again.
        this.addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                initView();
                reloadData();
                removeOnAttachStateChangeListener(this);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {

            }
        });
    }

    private void initView() {
        ivUserAvatar = findViewById(R.id.ivUserAvatar);
        tvUserName = findViewById(R.id.tvUserName);
        ivCancel = findViewById(R.id.ivCancel);
        ivAccept = findViewById(R.id.ivAccept);
        ivCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The window is removed first; roomId and isMatch are fields, so the cancel
                // request below still has them.
                App.getInstance().removeFloatWindow();
                if (isMatch) {
                    matchCallCancelUserOffline();
                } else {
                    callCancelUser();
                }
                // Rejecting also stops CallService, which accepting does not do here.
                final Intent intent = new Intent(getContext(), CallService.class);
                App.getInstance().stopService(intent);
            }
        });
        ivAccept.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isMatch) {
                    MatchCallActivity.openMatchCall(getContext(), userCode, userName, imageUrl, roomId, appId, userSign, true, true, MatchCallActivity.CALL_TYPE_IN);
                } else {
                    OnlineChatActivity.openOnlineChatIn(getContext(), userCode, userName, imageUrl, roomId, appId, userSign, true);
                }
                App.getInstance().removeFloatWindow();
            }
        });
    }

    private void callCancelUser() {
        // All callbacks are empty, so success and failure of the cancel request look the same to
        // the user.
        ApiClient.cancelCall(roomId, new ResultCallback<ResponseBean>() {
            @Override
            public void onSuccess(ResponseBean data) {

            }

            @Override
            public void onError(Throwable throwable, boolean b) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void matchCallCancelUserOffline() {
        ApiClient.cancelMatchCallOffline(roomId, new ResultCallback<ResponseBean>() {
            @Override
            public void onSuccess(ResponseBean data) {

            }

            @Override
            public void onError(Throwable throwable, boolean b) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void reloadData() {
        // Before the first attach, the views are still null, so setUserInfo only stores the data;
        // the attach listener calls this again once the views exist.
        if (ivUserAvatar == null) return;
        FrescoImageLoader.loadImage(ivUserAvatar, imageUrl, -1);
        tvUserName.setText(userName);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The start is stored minus the status bar height while the end stays raw, so the
                // measured distance includes that offset. The end starts at the touch point, so a
                // tap with no ACTION_MOVE measures only that offset.
                mStartRawY = event.getRawY() - statusHeight;
                mEndRawY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                mEndRawY = event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                // Example with statusHeight 72 and dpToPx(50) returning 150: a press at 500 is
                // stored as 428. Moving to 700 gives 272, which dismisses; moving to 300 gives
                // 128, which does not. A plain tap gives 72, which does not.
                final float distance = Math.abs(mStartRawY - mEndRawY);
                if (distance > ScreenUtils.dpToPx(50))
                    App.getInstance().removeFloatWindow();
                break;
        }
        // Every event is consumed, so ACTION_MOVE and ACTION_UP keep arriving after ACTION_DOWN.
        return true;
    }

    /**
     * Accept and reject read these fields later, so this must run before the user can tap a
     * button.
     */
    public void setUserInfo(String userCode, String userName, String imageUrl, int roomId, int appId, String userSign, boolean isMatch) {
        this.userCode = userCode;
        this.userName = userName;
        this.imageUrl = imageUrl;
        this.userSign = userSign;
        this.roomId = roomId;
        this.appId = appId;
        this.isMatch = isMatch;
        reloadData();
    }

    private int getStatusBarHeight(Context context) {
        int result = 0;
        // getIdentifier returns 0 when the resource is missing, so the height stays 0 and swipe
        // distances get no offset.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen",
                "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public void startVibrator() {
        // The service is looked up once and reused by later start and stop calls.
        if (vibrator == null) {
            vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        }
        long[] pattern = {1000, 1000, 1000, 1000}; // 停止 开启 停止 开启
        // Repeat index 0 loops the whole pattern from its start until cancel() is called.
        vibrator.vibrate(pattern, 0);
    }

    public void stopVibrator() {
        // If startVibrator never ran, there is nothing to cancel and this does nothing.
        if (vibrator != null) {
            vibrator.cancel();
        }
    }
}
