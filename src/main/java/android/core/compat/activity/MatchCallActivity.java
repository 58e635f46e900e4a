/*
 * Runs a one-to-one voice and video call on a Tencent TRTC room, with the peer, room id, app id
 * and user signature taken from the launching Intent. onCreate validates those extras, then asks
 * for camera, microphone and storage permissions. Once they are granted it builds the views and
 * sets up the shared TRTCCloud instance. In online mode it joins the room at once; in offline mode
 * it first shows an incoming or outgoing panel. Button taps and signaling messages from EventBus
 * drive the same shared state through enterRoom, openVideo, closeVideo and exitRoom. A non-null
 * mTRTCCloud marks a live session, and exitRoom clears it, stops the timer thread and closes the
 * page a second later.
 */
package android.core.compat.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.core.compat.api.ApiClient;
import android.core.compat.api.ResultCallback;
import android.core.compat.app.App;
import android.core.compat.app.BaseActivity;
import android.core.compat.bean.ResponseBean;
import android.core.compat.constant.GiftConfig;
import android.core.compat.constant.IntentKeys;
import android.core.compat.constant.ResponseCode;
import android.core.compat.event.SignalingEvent;
import android.core.compat.dialog.GiftDialog;
import android.core.compat.dialog.SweetAlertDialog;
import android.core.compat.online.VideoChatView;
import android.core.compat.openpage.OpenPageManager;
import android.core.compat.service.CallService;
import android.core.compat.signal.SignalType;
import android.core.compat.util.FrescoImageLoader;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telritix.hookupmeet.R;
import com.tencent.liteav.beauty.TXBeautyManager;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 闪聊通话界面
 */
@ContentView(R.layout.activity_match_call)
public class MatchCallActivity extends BaseActivity {

    /**
     * Request code checked in onRequestPermissionsResult; it only has to be unique among this
     * activity's permission requests.
     */
    private static final int REQ_PERMISSION_CODE = 0x1000;
    /**
     * Counts the granted entries of one permission result; it is reset to 0 after each result so
     * the next request starts from zero.
     */
    private int mGrantedCount = 0;

    /**
     * Values for the selectType extra. initRoom compares only against CALL_TYPE_IN, so
     * CALL_TYPE_OUT, the -1 default or any other value gives the outgoing panel.
     */
    public static final int CALL_TYPE_IN = 0x1000;
    public static final int CALL_TYPE_OUT = 0x2000;

    /**
     * Stays -1 until handleIntent reads the selectType extra.
     */
    private int mCallType = -1;

    /**
     * clCallIn is shown for an offline incoming call, clCallOut for an offline outgoing call, and
     * clCalling once the call is connected.
     */
    @ViewInject(R.id.clCallIn)
    private ConstraintLayout clCallIn;
    @ViewInject(R.id.clCallOut)
    private ConstraintLayout clCallOut;
    @ViewInject(R.id.clCalling)
    private ConstraintLayout clCalling;
    /**
     * Hidden in initView and shown for 10 seconds when a VIOLATION signal arrives.
     */
    @ViewInject(R.id.clWarning)
    private ConstraintLayout clWarning;
    /**
     * Visible only while the local preview is on; openVideo shows it and closeVideo hides it.
     */
    @ViewInject(R.id.ivChangeCamera)
    private ImageView ivChangeCamera;
    /**
     * Hidden until the call connects; afterwards CountingThread rewrites it once a second.
     */
    @ViewInject(R.id.tvTime)
    private TextView tvTime;
    @ViewInject(R.id.tvCallTitle)
    private TextView tvCallTitle;
    /**
     * The labels of the accept, hang-up and stop buttons double as in-flight flags: while one
     * shows the loading string, OnClick ignores further taps on that button.
     */
    @ViewInject(R.id.tvAccept)
    private TextView tvAccept;
    @ViewInject(R.id.tvHandUp)
    private TextView tvHandUp;
    @ViewInject(R.id.tvStop)
    private TextView tvStop;
    /**
     * Its current text selects what the video button does in OnClick: request video, open it, or
     * close it.
     */
    @ViewInject(R.id.tvChangeCallType)
    private TextView tvChangeCallType;
    @ViewInject(R.id.ivChangeCallType)
    private ImageView ivChangeCallType;
    @ViewInject(R.id.tvGift)
    private TextView tvGift;
    @ViewInject(R.id.ivGift)
    private ImageView ivGift;

    @ViewInject(R.id.tvStopCall)
    private TextView tvStopCall;
    @ViewInject(R.id.ivStopCall)
    private ImageView ivStopCall;

    @ViewInject(R.id.tvUserName)
    private TextView tvUserName;

    @ViewInject(R.id.sdvHeadimg)
    private SimpleDraweeView sdvHeadimg;    // 对方的头像

    @ViewInject(R.id.tcvvUserVideo)
    private TXCloudVideoView tcvvUserVideo; // 对方的视频

    /**
     * Cancelled in onDestroy if set.
     */
    public Callback.Cancelable cancelable;
    /**
     * Keeps the most recent signaling request returned by ApiClient.sendCallSignaling.
     */
    private Callback.Cancelable mSignalingCancelable;     // 通话信令请求
    private Callback.Cancelable mCancelable;

    @ViewInject(R.id.ivVideoGold)
    private ImageView ivVideoGold;

    /**
     * Passed to startLocalPreview and flipped by the camera-switch button, so reopening video uses
     * the last chosen camera.
     */
    private boolean mIsFrontCamera = true; // 是否是前置摄像头

    @Event(value = {R.id.ivCancel, R.id.ivAccept, R.id.ivHangUp, R.id.ivChangeCallType, R.id.ivGift, R.id.ivChangeCamera, R.id.ivStopCall, R.id.ivVideoGold}, type = View.OnClickListener.class)
    private void OnClick(View v) {
        // exitRoom sets mTRTCCloud to null and closes the page a second later; taps in that time
        // do nothing.
        if(mTRTCCloud == null) {
            return;
        }
        // Each case works on the button's own id, so ivCancel and ivHangUp share one branch and
        // one loading guard.
        switch (v.getId()) {
            case R.id.ivStopCall:
                // A second tap while the label reads loading returns here, so STOP is sent only
                // once.
                if(getString(R.string.loading).equals(tvStopCall.getText().toString())) {
                    return;
                }

                vibrator.vibrate(50);
                tvStopCall.setText(getString(R.string.loading));

                // 停止通话
                matchCallUserEvent(SignalType.STOP.value());

                // The peer's view is stopped before exitRoom removes the listener and leaves the
                // room.
                mTRTCCloud.stopRemoteView(mUserCode);
                exitRoom();
                break;
            case R.id.ivAccept:     // 同意接听
                if(getString(R.string.loading).equals(tvAccept.getText().toString())) {
                    return;
                }

                vibrator.vibrate(50);
                tvAccept.setText(getString(R.string.loading));

                // 同意接听
                matchCallUserEvent(SignalType.ACCEPT.value());
                // ACCEPT is sent first, then this side joins the room using the credentials from
                // the Intent.
                enterRoom(mAppId, mRoomId, mUserSign);
                break;
            case R.id.ivCancel:     // 取消通话
            case R.id.ivHangUp:     // 挂机
                // Cancel and hang-up both use tvHandUp as their guard, so a tap on either blocks
                // the other until the page closes.
                if(getString(R.string.loading).equals(tvHandUp.getText().toString())) {
                    return;
                }

                vibrator.vibrate(50);
                tvHandUp.setText(getString(R.string.loading));

                // 取消通话：离线模式
                cancelCallOffline(mRoomId);
                break;

            case R.id.ivChangeCallType:     // 变换呼叫类型
                // A request needs gold: a user whose getIsgold() is 0 is sent to payment instead.
                // isRequestVideoIng then blocks repeat requests until OPEN_VIDEO or REJECTED_VIDEO
                // arrives, or the server answers with a non-success status.
                if(getString(R.string.call_btn_request).equals(tvChangeCallType.getText().toString())) {
                    if(App.getCurrentUser().getIsgold() == 0) {
                        // 充值
                        OpenPageManager.getInstance().openPayment(mContext);
                        return;
                    }
                    if(isRequestVideoIng) {
                        // 正在请求视频
                        ShowTopMsg(R.string.call_request_video_wait);
                        return;
                    }
                    isRequestVideoIng = true;

                    // 请求打开视频
                    vibrator.vibrate(50);
                    matchCallUserEvent(SignalType.REQUEST_VIDEO.value());
                } else if(getString(R.string.call_btn_open_video).equals(tvChangeCallType.getText().toString())) {
                    // 当前语音通话，切换到视频
                    openVideo();
                } else if(getString(R.string.call_btn_close_video).equals(tvChangeCallType.getText().toString())) {
                    // 当前视频通话，切换到语音
                    closeVideo();
                }
                break;

            case R.id.ivGift:   // 发送礼物
                // The gift dialog gets the peer's code, the Gift4 type and the online flag, and
                // opens by the name "SendGift".
                Bundle bundle = new Bundle();
                bundle.putString(IntentKeys.userProfileBasicCode, mUserCode);
                bundle.putInt(IntentKeys.inputType, GiftConfig.GiftType.Gift4.getType());
                bundle.putBoolean(IntentKeys.inputOnline, true);
                openDialog("SendGift", bundle);
                break;
            case R.id.ivChangeCamera:   // 切换摄像头
                // The flag is flipped before the call, so the SDK is told the camera that is now
                // wanted.
                mIsFrontCamera = !mIsFrontCamera;
                mTRTCCloud.getDeviceManager().switchCamera(mIsFrontCamera);
                break;
        }
    }

    /**
     * The room is left in onFinished, so the page closes whether the cancel request succeeds or fails.
     */
    private void cancelCallOffline(int roomId) {
        // Success and error are both ignored; only onFinished acts.
        ApiClient.cancelMatchCallOffline(roomId, new ResultCallback<ResponseBean>() {
            @Override
            public void onSuccess(ResponseBean result) {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onFinished() {
                exitRoom();
            }
        });
    }

    /**
     * Both come from the Intent; handleIntent rejects a zero app id or an empty signature, so
     * enterRoom never sees those defaults.
     */
    private int mAppId = 0;
    private String mUserSign = "";

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnCallTypeEvent(SignalingEvent event) {
        // EventBus delivers these on the main thread, so the branches can touch views directly.
        // Events that arrive while finishing are dropped, and signaling types with no branch are
        // ignored.
        if (event != null && !isFinishing()) {
            // 收到挂断消息
            if(event.getSignaling().getSignalingType() == SignalType.STOP.value()) {
                ShowTopErrMsg(R.string.call_stop);

                // The 3-second delay keeps the stop message on screen before exitRoom closes the
                // page; CANCEL below does the same.
                x.task().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        exitRoom();
                    }
                }, 3000);
            } // 点击取消, 关闭页面
            else if(event.getSignaling().getSignalingType() == SignalType.CANCEL.value()) {
                ShowTopErrMsg(R.string.call_cancel);

                x.task().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        exitRoom();
                    }
                }, 3000);
            } // 打开视频
            else if(event.getSignaling().getSignalingType() == SignalType.OPEN_VIDEO.value()) {
                // The peer accepted this side's request, so the request flag is cleared and the
                // local camera is turned on.
                isRequestVideoIng = false;

                openVideo();
            } // 拒绝视频
            else if(event.getSignaling().getSignalingType() == SignalType.REJECTED_VIDEO.value()) {
                // 拒绝视频
                ShowTopErrMsg(R.string.call_request_video_rejected);
                isRequestVideoIng = false;
            } // 请求打开视频
            else if(event.getSignaling().getSignalingType() == SignalType.REQUEST_VIDEO.value()) {
                // 接受拒绝视频窗口
                SweetAlertDialog sigDialog = new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE);
                sigDialog.setContentText(R.string.call_request_video_de);
                sigDialog.setConfirmText(R.string.call_accept_video);
                sigDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        // 接受视频， 回复
                        matchCallUserEvent(SignalType.OPEN_VIDEO.value());

                        openVideo();
                    }
                });
                sigDialog.setCancelText(R.string.call_rejected_video);
                sigDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        // 拒绝视频，回复
                        matchCallUserEvent(SignalType.REJECTED_VIDEO.value());
                    }
                });
                sigDialog.setTitleText(R.string.call_request_video_title);
                sigDialog.show();
            } // 同意接听
            else if(event.getSignaling().getSignalingType() == SignalType.ACCEPT.value()) {
                // This is the caller's side: the peer accepted, so this side now joins the room.
                // programStart is set here, but the timer thread starts only in
                // onUserAudioAvailable, which sets programStart again.
                enterRoom(mAppId, mRoomId, mUserSign);

                clCalling.setVisibility(View.VISIBLE);
                tvTime.setVisibility(View.VISIBLE);
                tvCallTitle.setVisibility(View.GONE);
                programStart = System.currentTimeMillis();
                isCalling = true;
            } // 发送礼物 - 1
            else if(event.getSignaling().getSignalingType() == SignalType.GIFT_1.value()) {
                // Each GIFT_n signal opens a GiftDialog of the matching gift type for the peer;
                // the five branches differ only in that type.
                new GiftDialog(mContext, GiftConfig.GiftType.Gift1.getType(), mUserCode, mUserName, mHeadImage, false).show();
            } // 发送礼物 - 2
            else if(event.getSignaling().getSignalingType() == SignalType.GIFT_2.value()) {
                new GiftDialog(mContext, GiftConfig.GiftType.Gift2.getType(), mUserCode, mUserName, mHeadImage, false).show();
            } // 发送礼物 - 3
            else if(event.getSignaling().getSignalingType() == SignalType.GIFT_3.value()) {
                new GiftDialog(mContext, GiftConfig.GiftType.Gift3.getType(), mUserCode, mUserName, mHeadImage, false).show();
            } // 发送礼物 - 4
            else if(event.getSignaling().getSignalingType() == SignalType.GIFT_4.value()) {
                new GiftDialog(mContext, GiftConfig.GiftType.Gift4.getType(), mUserCode, mUserName, mHeadImage, false).show();
            } // 发送礼物 - 5
            else if(event.getSignaling().getSignalingType() == SignalType.GIFT_5.value()) {
                new GiftDialog(mContext, GiftConfig.GiftType.Gift5.getType(), mUserCode, mUserName, mHeadImage, false).show();
            } // 非法内容
            else if(event.getSignaling().getSignalingType() == SignalType.VIOLATION.value()) {
                // The warning hides itself after 10 seconds through its own delayed task.
                if(clWarning != null && !isFinishing()) {
                    clWarning.setVisibility(View.VISIBLE);

                    x.task().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            clWarning.setVisibility(View.GONE);
                        }
                    }, 10 * 1000);
                }
            } // 中断通话
            else if(event.getSignaling().getSignalingType() == SignalType.INTERRUPT.value()) {
                // An interruption closes the page after 1.5 seconds, quicker than STOP or CANCEL.
                if(!isFinishing()) {
                    ShowTopErrMsg(R.string.call_interrupted);

                    x.task().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            exitRoom();
                        }
                    }, 1500);
                }
            }
        }
    }

    /**
     * Does nothing once exitRoom has cleared mTRTCCloud. The label changes to open_video, so the
     * next tap on the button calls openVideo.
     */
    private void closeVideo() {
        // 状态:当前视频通话，切换到语音
        if(mTRTCCloud != null) {
            tvChangeCallType.setText(MatchCallActivity.this.getString(R.string.call_btn_open_video));
            ivChangeCallType.setBackground(ContextCompat.getDrawable(mContext, R.drawable.icon_video_open));

            mTRTCCloud.stopLocalPreview();

            mLocalVideoView.hideVideo();

            // 隐藏摄像头切换
            ivChangeCamera.setVisibility(View.GONE);
            ivVideoGold.setVisibility(View.GONE);
        }
    }

    /**
     * The peer's code is also its TRTC user id: it is used in start/stopRemoteView, in the gift
     * bundle and in the incoming gift dialogs.
     */
    private String mUserCode = "";
    private String mUserName = "";
    private String mHeadImage = "";

    /**
     * Set in initRoom and cleared by exitRoom; OnClick, openVideo, closeVideo and onDestroy all
     * check it for null before touching the SDK.
     */
    private TRTCCloud mTRTCCloud;

    /**
     * Created with the activity and started at most once in the code shown, from
     * onUserAudioAvailable; exitRoom interrupts it and clears the field.
     */
    private CountingThread mCountingThread = new CountingThread();
    /**
     * Wall-clock start of the call in milliseconds; the timer shows the time elapsed since this
     * value.
     */
    private long programStart = 0;
    private boolean isRequestVideoIng = false;
    private boolean isCalling = false;
    /**
     * Set by exitRoom; CountingThread checks it before each tick and ends its loop once it is
     * true.
     */
    private boolean isStop = false;

    /**
     * Only onError goes through the weak reference; the other callbacks use the outer activity's
     * fields directly.
     */
    private class CallListener extends TRTCCloudListener {
        private WeakReference<MatchCallActivity> activityWeakReference;

        public CallListener(MatchCallActivity callActivity) {
            activityWeakReference = new WeakReference<>(callActivity);
        }

        @Override
        public void onError(int errCode, String errMsg, Bundle extraInfo) {
            MatchCallActivity callActivity = activityWeakReference.get();
            if (callActivity == null) {
                return;
            }
            Toast.makeText(callActivity, "onError: " + errMsg + "[" + errCode + "]", Toast.LENGTH_SHORT).show();
            // -3301 is the only error code that leaves the room; any other error only shows a
            // toast.
            if (errCode == -3301) {
                callActivity.exitRoom();
            }
        }

        @Override
        public void onUserAudioAvailable(String userId, boolean available) {
            // Remote audio becoming available is taken as the moment the call connects: the panels
            // switch to the in-call view and the timer starts from now.
            if(available) {
                clCalling.setVisibility(View.VISIBLE);
                clCallIn.setVisibility(View.GONE);
                clCallOut.setVisibility(View.GONE);
                tvTime.setVisibility(View.VISIBLE);
                tvCallTitle.setVisibility(View.GONE);
                programStart = System.currentTimeMillis();
                isCalling = true;

                if(mCountingThread != null) {
                    mCountingThread.start();
                }
            } else {
                // Losing the peer's audio ends the call on this side as well.
                Toast.makeText(MatchCallActivity.this, getString(R.string.call_call_ended), Toast.LENGTH_LONG).show();

                // 音频停止
                mTRTCCloud.stopRemoteView(userId);
                exitRoom();
            }
        }

        @Override
        public void onUserVideoAvailable(String userId, boolean available) {
            // Video callbacks that arrive after teardown or while the page closes are ignored.
            if(MatchCallActivity.this.mTRTCCloud == null ||
                    isDestroyed() || isFinishing()) {
                return;
            }

            // Only the peer's own stream is rendered. Any other user id, or the peer's video going
            // away, brings back the avatar and name and stops the peer's view.
            if(mUserCode.equals(userId) && available) {
                sdvHeadimg.setVisibility(View.GONE);
                tvUserName.setVisibility(View.GONE);
                tvCallTitle.setVisibility(View.GONE);
                mTRTCCloud.startRemoteView(mUserCode, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, tcvvUserVideo);
            } else {
                sdvHeadimg.setVisibility(View.VISIBLE);
                tvUserName.setVisibility(View.VISIBLE);
                tvCallTitle.setVisibility(View.VISIBLE);
                mTRTCCloud.stopRemoteView(mUserCode);
            }
        }
    }

    // 进入房间
    private void enterRoom(int appId, int roomId, String userSign) {
        // Joins as an anchor in the video-call scene, with the current user's code as TRTC user
        // id, and starts only local audio. Local video starts later, in openVideo. mTRTCCloud must
        // already be set by initRoom.
        TRTCCloudDef.TRTCParams params = new TRTCCloudDef.TRTCParams();
        params.sdkAppId = appId;
        params.userId = App.getCurrentUser().getUsercode();
        params.roomId = roomId;
        params.userSig = userSign;
        params.role = TRTCCloudDef.TRTCRoleAnchor;
        mTRTCCloud.enterRoom(params, TRTCCloudDef.TRTC_APP_SCENE_VIDEOCALL);
        mTRTCCloud.startLocalAudio(2);
    }

    // 退出房间
    private void exitRoom() {
        // isStop is set first so the timer loop ends on its next check.
        isStop = true;

        if (mTRTCCloud != null) {
            // The listener is removed before leaving, so no CallListener callback runs during
            // teardown. A second call to exitRoom skips this block and the thread block, because
            // both fields are already null.
            mTRTCCloud.setListener(null);
            mTRTCCloud.stopLocalAudio();
            mTRTCCloud.stopLocalPreview();
            mTRTCCloud.exitRoom();
        }

        if (mCountingThread != null) {
            try {
                // The interrupt wakes the thread from its one-second sleep; the caught
                // InterruptedException is printed, then the loop sees isStop and ends.
                mCountingThread.interrupt();
            } catch (Exception e) {
            }
            mCountingThread = null;
        }

        mTRTCCloud = null;
        // The shared instance is destroyed, so a later sharedInstance call in initRoom gets a new
        // one.
        TRTCCloud.destroySharedInstance();

        // The page closes a second after teardown, and OnClick ignores taps during that time
        // because mTRTCCloud is null.
        x.task().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 1000);
    }

    // 显示计时
    private class CountingThread extends Thread {
        /**
         * A daemon thread, so it does not keep the process alive.
         */
        private CountingThread() {
            this.setDaemon(true);
        }

        @Override
        public void run() {
            // Each pass measures the elapsed time off the UI thread and posts only the text update
            // to the UI thread. Nothing is shown until isCalling is true.
            while(!isStop) {
                // elapsed holds milliseconds; formatTime does the division. For example,
                // 125000 ms is 125 s and shows "02:05".
                final long elapsed = System.currentTimeMillis() - programStart;
                runOnUiThread(new Runnable() {
                    public void run() {
                        if(isCalling) {
                            tvTime.setText(formatTime(elapsed));
                        }
                    }
                });

                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Minutes wrap at 60 and hours are dropped. For example, 3725000 ms is 3725 s, 3725 / 60 =
         * 62 and 62 % 60 = 2, with 5 seconds left, so it shows "02:05".
         */
        private String formatTime(long ms) {
            long totalSeconds = ms / 1000;
            int seconds = (int) (totalSeconds % 60);
            int minutes = (int) ((totalSeconds / 60) % 60);
            return String.format("%02d:%02d", minutes, seconds);
        }
    }

    /**
     * Created in initView, used by openVideo and closeVideo for the local preview, and released in
     * onDestroy.
     */
    private VideoChatView mLocalVideoView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered before the Intent check; onDestroy unregisters, and it also runs when the
        // page finishes early here, so every registration is undone.
        EventBus.getDefault().register(this);

        if (!handleIntent()) {
            finish();
            return;
        }

        // If any permission is missing, initView waits for onRequestPermissionsResult instead of
        // running now.
        if (checkPermission()) {
            this.initView();
        }
    }

    @Override
    protected void onDestroy() {
        if (null != cancelable)
            cancelable.cancel();

        // A room not yet left, when the page is closed some other way, is left here.
        if (mTRTCCloud != null)
            exitRoom();

        if(mLocalVideoView != null) {
            mLocalVideoView.release();
            mLocalVideoView = null;
        }

        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Views are reset to the pre-call state before initRoom installs the listener, whose callbacks
     * change those same views.
     */
    private void initView() {
        if (vibrator == null)
            vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        clWarning.setVisibility(View.GONE);

        ivChangeCamera.setVisibility(View.GONE);
        sdvHeadimg.setVisibility(View.VISIBLE);
        tvUserName.setVisibility(View.VISIBLE);
        tvCallTitle.setVisibility(View.VISIBLE);
        ivVideoGold.setVisibility(View.VISIBLE);
        tvTime.setVisibility(View.GONE);

        clCalling.setVisibility(View.GONE);
        clCallOut.setVisibility(View.GONE);

        mLocalVideoView = new VideoChatView(this);
        FrescoImageLoader.loadImage(sdvHeadimg, mHeadImage, -1);
        tvUserName.setText(mUserName);

        initRoom();
    }

    // 初始化房间信息, 开始连接
    private void initRoom() {
        // The shared instance gets a fresh listener each time; the listener is dropped again in
        // exitRoom.
        mTRTCCloud = TRTCCloud.sharedInstance(getApplicationContext());
        mTRTCCloud.setListener(new CallListener(this));

        TXBeautyManager beautyManager = mTRTCCloud.getBeautyManager();
        // Beauty style set to nature, beauty level 5 and whiteness level 1.
        beautyManager.setBeautyStyle(TXBeautyManager.TXBeautyStyleNature);  // 美颜
        beautyManager.setBeautyLevel(5);                                    // 美颜
        beautyManager.setWhitenessLevel(1);                                 // 美白

        // The encoder is set to 640x360 portrait at 15 fps with bitrate 550. This only takes
        // effect once openVideo starts the local preview.
        TRTCCloudDef.TRTCVideoEncParam encParam = new TRTCCloudDef.TRTCVideoEncParam();
        encParam.videoResolution = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_640_360;
        encParam.videoFps = 15;
        encParam.videoBitrate = 550;
        encParam.videoResolutionMode = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_MODE_PORTRAIT;
        mTRTCCloud.setVideoEncoderParam(encParam);

        // CallService is stopped before the call panels are set up.
        stopService(new Intent(App.getInstance(), CallService.class));

        // Offline mode waits for a button or an ACCEPT signal before enterRoom; online mode joins
        // the room at once with an empty title.
        if(isOffline) {
            // 状态:离线,
            if(MatchCallActivity.CALL_TYPE_IN == mCallType) {
                // 来电
                clCallIn.setVisibility(View.VISIBLE);
                tvCallTitle.setText(R.string.call_calling_in);
            } else {
                // 去电
                clCallOut.setVisibility(View.VISIBLE);
                tvCallTitle.setText(R.string.loading);
            }
        } else {
            // 状态:在线，拨打视频
            tvCallTitle.setText("");
            enterRoom(mAppId, mRoomId, mUserSign);
            clCalling.setVisibility(View.VISIBLE);
        }
    }

    // 房间号
    private int mRoomId = 0;

    // 离线模式
    private boolean isOffline = false;

    /**
     * Missing string extras leave the "" defaults and missing int extras give 0. The result is
     * true only if the peer code, name, image, room id, app id and signature are all present, so a
     * room id of 0 makes onCreate finish. isOffline and callType are not checked.
     */
    private boolean handleIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.getStringExtra(IntentKeys.userProfileBasicCode) != null)
                mUserCode = intent.getStringExtra(IntentKeys.userProfileBasicCode);

            if (intent.getStringExtra(IntentKeys.userProfileBasicName) != null)
                mUserName = intent.getStringExtra(IntentKeys.userProfileBasicName);

            if (intent.getStringExtra(IntentKeys.userProfileBasicUrl) != null)
                mHeadImage = intent.getStringExtra(IntentKeys.userProfileBasicUrl);

            isOffline = intent.getBooleanExtra(IntentKeys.callIsOffline, false);

            mCallType = intent.getIntExtra(IntentKeys.selectType, -1);
            mRoomId = intent.getIntExtra(IntentKeys.callRoomId, 0);
            mAppId = intent.getIntExtra(IntentKeys.callAppId, 0);
            if (intent.getStringExtra(IntentKeys.callUserSign) != null)
                mUserSign = intent.getStringExtra(IntentKeys.callUserSign);

            return !TextUtils.isEmpty(mUserCode) &&
                    !TextUtils.isEmpty(mUserName) &&
                    !TextUtils.isEmpty(mHeadImage) &&
                    mRoomId != 0 && mAppId != 0 &&
                    !TextUtils.isEmpty(mUserSign);
        }
        return false;
    }

    private boolean checkPermission() {
        // Below Android M, permissions are granted at install time, so the check always passes.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissions = new ArrayList<>();

            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.CAMERA);
            }

            if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                    != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.RECORD_AUDIO);
            }

            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }

            // Only the missing permissions are requested. false means initView will run later,
            // from the permission result.
            if(permissions.size() != 0) {
                // 请求用户动态授予权限
                ActivityCompat.requestPermissions(this, permissions.toArray(new String[0]), REQ_PERMISSION_CODE);
                return false;
            }
        }

        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is swallowed, so the page can only be left through the call buttons, call
        // signals or a refused permission.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Every requested permission must be granted for initView to run. If the arrays come back
        // empty, both counts are 0 and initView runs.
        if (requestCode == REQ_PERMISSION_CODE) {
            for (int grantResult : grantResults) {
                if (grantResult == PackageManager.PERMISSION_GRANTED)
                    mGrantedCount++;
            }

            // Views start only if every requested permission was granted; any denial closes the
            // page, since the call cannot run without it.
            if (mGrantedCount == permissions.length) {
                this.initView();
            } else {
                Toast.makeText(mContext, getString(R.string.system_permission), Toast.LENGTH_LONG).show();
                finish();
            }
            // Reset so a repeated request is counted from zero.
            mGrantedCount = 0;
        }
    }

    private Vibrator vibrator;

    // 发送通话信令
    public void matchCallUserEvent(final int signalingType) {
        // The ended toast shows at once for STOP. A network error on STOP is not shown, because
        // the page is already closing.
        if(signalingType == SignalType.STOP.value()) {
            Toast.makeText(mContext, getString(R.string.call_call_ended), Toast.LENGTH_LONG).show();
        }

        mSignalingCancelable = ApiClient.sendCallSignaling(mRoomId, signalingType, new ResultCallback<ResponseBean>() {
            @Override
            public void onSuccess(ResponseBean responseBean) {
                // 请求失败
                if (responseBean.getStatus() != ResponseCode.SUCCESS) {
                    isRequestVideoIng = false;
                    ShowSerErrorTopMsg(responseBean.getStatus());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if(signalingType != SignalType.STOP.value())
                    ShowTopErrMsg(R.string.system_network_error);
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Same as the full overload with newTask false.
     */
    public static void openMatchCall(Context context, String userCode, String userName,
                                     String headImage, int roomId, int appId, String userSign,
                                     boolean isOffline, int callType) {
        openMatchCall(context, userCode, userName, headImage, roomId, appId, userSign, false, isOffline, callType);
    }

    public static void openMatchCall(Context context, String userCode, String userName,
                                     String headImage, int roomId, int appId, String userSign,
                                     boolean newTask, boolean isOffline, int callType) {
        Intent intent = new Intent(context, MatchCallActivity.class);
        intent.putExtra(IntentKeys.userProfileBasicCode, userCode);
        intent.putExtra(IntentKeys.userProfileBasicName, userName);
        intent.putExtra(IntentKeys.userProfileBasicUrl, headImage);
        intent.putExtra(IntentKeys.callRoomId, roomId);
        intent.putExtra(IntentKeys.callAppId, appId);
        intent.putExtra(IntentKeys.callUserSign, userSign);
        intent.putExtra(IntentKeys.callIsOffline, isOffline);
        intent.putExtra(IntentKeys.selectType, callType);

        // FLAG_ACTIVITY_NEW_TASK is needed when context is not an Activity, for example a service
        // or the application.
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
    }

    /**
     * Needs mLocalVideoView, which initView creates. The label changes to close_video, so the next
     * tap calls closeVideo, and the preview uses the camera chosen last.
     */
    private void openVideo() {
        if(mTRTCCloud != null) {
            tvChangeCallType.setText(MatchCallActivity.this.getString(R.string.call_btn_close_video));
            ivChangeCallType.setBackground(ContextCompat.getDrawable(mContext, R.drawable.icon_video_close));
            mTRTCCloud.startLocalPreview(mIsFrontCamera, mLocalVideoView.getVideoView());

            mLocalVideoView.showVideo();

            // 显示摄像头切换
            ivChangeCamera.setVisibility(View.VISIBLE);
            ivVideoGold.setVisibility(View.GONE);
        }
    }
}
