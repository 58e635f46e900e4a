/*
 * Runs one-to-one audio and video calls with a single remote user, both when this user places the
 * call and when a call comes in. The static openers put the peer's code, name and avatar into the
 * intent, plus the room, app id and signature for incoming calls. onCreate checks those extras and
 * the camera, microphone and storage permissions, then initView builds the screen and initRoom
 * configures the TRTC engine. Outgoing calls ask the server for a room and wait for an ACCEPT
 * signal, while incoming calls send ACCEPT and join at once. Server signals arrive as EventBus
 * SignalingEvents and engine callbacks through TrtcListener, a CountingThread drives the call
 * clock and the outgoing wait limits, and most end paths meet in exitRoom.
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
import android.core.compat.bean.OnlineCallBean;
import android.core.compat.bean.ResponseBean;
import android.core.compat.constant.GiftConfig;
import android.core.compat.constant.IntentKeys;
import android.core.compat.constant.ResponseCode;
import android.core.compat.dialog.GiftDialog;
import android.core.compat.dialog.SweetAlertDialog;
import android.core.compat.event.SignalingEvent;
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

import com.alibaba.fastjson.JSON;
import com.facebook.drawee.view.SimpleDraweeView;
import com.telritix.hookupmeet.R;
import com.tencent.liteav.TXLiteAVCode;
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

@ContentView(R.layout.activity_online_chat)
public class OnlineChatActivity extends BaseActivity {

    /**
     * These direction flags travel in the intent under IntentKeys.selectType; when the extra is
     * absent, getIntExtra leaves mCallType at -1 and onCreate finishes.
     */
    public static final int CALL_TYPE_OUT = 0x2000;
    public static final int CALL_TYPE_IN  = 0x1000;

    /**
     * This code is passed to requestPermissions and matched again in onRequestPermissionsResult;
     * it equals CALL_TYPE_IN in value, but the two are used in unrelated places.
     */
    private static final int REQ_PERMISSION_CODE = 0x1000;

    /**
     * Counts granted results within one onRequestPermissionsResult call, and is reset to zero
     * there afterwards so a later request counts from scratch.
     */
    private int mGrantedCount = 0;

    /**
     * clCallIn is shown while an incoming call waits and clCallOut while an outgoing call waits;
     * clCalling replaces both once audio arrives or the ACCEPT signal comes in.
     */
    @ViewInject(R.id.clCallIn)
    private ConstraintLayout clCallIn;
    @ViewInject(R.id.clCallOut)
    private ConstraintLayout clCallOut;
    @ViewInject(R.id.clCalling)
    private ConstraintLayout clCalling;
    /**
     * clWarning appears for ten seconds on a VIOLATION signal; clLackCoins appears on LACK_COINS
     * and stays until tvCloseTip is tapped.
     */
    @ViewInject(R.id.clWarning)
    private ConstraintLayout clWarning;
    @ViewInject(R.id.clLackCoins)
    private ConstraintLayout clLackCoins;
    /**
     * The action labels double as busy flags: OnClick sets a label to the loading string and
     * ignores later taps on that button while the label still holds it.
     */
    @ViewInject(R.id.tvAccept)
    private TextView         tvAccept;
    @ViewInject(R.id.tvStop)
    private TextView         tvCancel;
    @ViewInject(R.id.tvHandUp)
    private TextView         tvHandUp;
    @ViewInject(R.id.ivStopCall)
    private ImageView        ivStopCall;
    @ViewInject(R.id.tvStopCall)
    private TextView         tvStopCall;
    @ViewInject(R.id.tvGift)
    private TextView         tvGift;
    @ViewInject(R.id.ivGift)
    private ImageView        ivGift;
    /**
     * The text of tvChangeCallType is the video state that OnClick reads: request video, open
     * video or close video.
     */
    @ViewInject(R.id.ivChangeCallType)
    private ImageView        ivChangeCallType;
    @ViewInject(R.id.tvChangeCallType)
    private TextView         tvChangeCallType;
    @ViewInject(R.id.ivChangeCamera)
    private ImageView        ivChangeCamera;
    @ViewInject(R.id.sdvHeadimg)
    private SimpleDraweeView sdvHeadimg;
    @ViewInject(R.id.tvUserName)
    private TextView         tvUserName;
    @ViewInject(R.id.tvCallTitle)
    private TextView         tvCallTitle;
    @ViewInject(R.id.ivVideoGold)
    private ImageView        ivVideoGold;
    /**
     * Written once a second by CountingThread as mm:ss, and only while isCalling is set.
     */
    @ViewInject(R.id.tvTime)
    private TextView         tvTime;//计时
    /**
     * Receives the peer's main video stream once onUserVideoAvailable reports video from
     * mUserCode.
     */
    @ViewInject(R.id.tcvvUserVideo)
    private TXCloudVideoView tcvvUserVideo;


    /**
     * Fetched in initView before initRoom sets mTRTCCloud, so it is non-null whenever OnClick gets
     * past its engine check.
     */
    private Vibrator         vibrator;

    /**
     * Set in initRoom and set back to null in exitRoom, where the shared engine is also destroyed;
     * a null value means the call is over or was never set up.
     */
    private TRTCCloud mTRTCCloud;

    private        boolean mIsFrontCamera = true; //是否前置摄像头
    //对方用户ID
    private String mUserCode = "";
    private String mUserName = "";
    private String mHeadImage = "";
    private String mUserSign = "";
    /**
     * Holds CALL_TYPE_IN or CALL_TYPE_OUT after a valid intent, and -1 when the extra was missing.
     */
    private int    mCallType = -1;
    /**
     * For outgoing calls the room, app id and signature start at zero or empty and are filled from
     * the server reply in callUser, before an ACCEPT signal makes enterRoom use them.
     */
    private int    mRoomId = 0;
    private int    mAppId = 0;

    /**
     * Created in initView, shown and hidden by openVideo and closeVideo, and released in
     * onDestroy.
     */
    private VideoChatView mLocalVideoView = null;

    /**
     * Both values are wall-clock milliseconds: programStart marks when the call connected and is
     * the origin of tvTime, and waitTime marks when the server took the outgoing request and is
     * the origin of the wait limits.
     */
    private long programStart = 0;
    private long waitTime     = 0;
    /**
     * Both limits are in seconds and are compared for equality with the whole seconds waited, so
     * the tip fires on the tick where waitSeconds is 300 and the hang-up on the tick where it is
     * 600.
     */
    private long waitTimeMax = 10 * 60;//请求通话，10分钟未接纳或拒绝，取消通话
    private long waitTimeTips = 5 * 60;//请求通话，超过5分钟未接纳或拒绝，显示提示

    /**
     * One timer thread per screen. callUser starts it for outgoing calls and onUserAudioAvailable
     * starts it for incoming ones; exitRoom interrupts it and drops it.
     */
    private CountingThread mCountingThread = new CountingThread();
    private boolean        isRequestVideoIng = false;//是否正在请求视频
    private boolean        isCalling = false;//是否正在通话
    /**
     * Set only by exitRoom. CountingThread checks it before each tick, so the loop ends within one
     * sleep, or sooner when the interrupt wakes it.
     */
    private boolean        isStop = false;//是否强制停止计时；
    /**
     * Handle of the requestCall network request made in callUser; onDestroy cancels it if the
     * screen closes while the request is still open.
     */
    public Callback.Cancelable cancelable;

    /**
     * Incoming-call opener for callers that are activities, so no new-task flag is added.
     */
    public static void openOnlineChatIn(Context context, String userCode, String userName, String userUrl, int roomId, int appId, String userSign) {
        openOnlineChatIn(context, userCode, userName, userUrl, roomId, appId, userSign, false);
    }

    /**
     * handleIntent rejects an empty code, name, avatar or signature and a zero room or app id, so
     * all of these must be real values. FLAG_ACTIVITY_NEW_TASK is added for service callers,
     * because starting an activity from a context that is not an activity needs it.
     */
    public static void openOnlineChatIn(Context context, String userCode, String userName, String userUrl, int roomId, int appId, String userSign, boolean isFromService) {
        Intent intent = new Intent(context, OnlineChatActivity.class);
        intent.putExtra(IntentKeys.selectType, CALL_TYPE_IN);
        intent.putExtra(IntentKeys.userProfileBasicCode, userCode);
        intent.putExtra(IntentKeys.userProfileBasicName, userName);
        intent.putExtra(IntentKeys.userProfileBasicUrl, userUrl);
        intent.putExtra(IntentKeys.callRoomId, roomId);
        intent.putExtra(IntentKeys.callAppId, appId);
        intent.putExtra(IntentKeys.callUserSign, userSign);
        if (isFromService) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Outgoing-call opener that sends only the peer's code, name and avatar; the room, app id and
     * signature come later from the server reply in callUser.
     */
    public static void openOnlineChatOut(Context context, String userCode, String userName, String userUrl) {
        Intent intent = new Intent(context, OnlineChatActivity.class);
        intent.putExtra(IntentKeys.selectType, CALL_TYPE_OUT);
        intent.putExtra(IntentKeys.userProfileBasicCode, userCode);
        intent.putExtra(IntentKeys.userProfileBasicName, userName);
        intent.putExtra(IntentKeys.userProfileBasicUrl, userUrl);
        context.startActivity(intent);
    }

    @Event(value = {R.id.ivAccept, R.id.ivCancel, R.id.ivHangUp, R.id.ivStopCall, R.id.ivChangeCallType, R.id.ivGift, R.id.ivChangeCamera, R.id.tvBuyCoins, R.id.tvCloseTip, R.id.tvHandUp})
    private void OnClick(View view) {
        // exitRoom sets mTRTCCloud to null and closes the screen a second later; taps in that time
        // do nothing.
        if (mTRTCCloud == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.ivAccept:
                // A second tap while the accept is in progress finds the loading text and returns,
                // so ACCEPT is sent and the room joined only once.
                if (getString(R.string.loading).equals(tvAccept.getText().toString())) {
                    return;
                }
                vibrator.vibrate(50);
                tvAccept.setText(getString(R.string.loading));
                //接受邀请
                callUserEvent(SignalType.ACCEPT.value());
                // Sending ACCEPT and then calling enterRoom is the same pair of steps that
                // initRoom runs by itself for incoming calls.
                enterRoom(mAppId, mRoomId, mUserSign);
                break;
            // Declining goes through callCancelUser, which cancels the room on the server and then
            // calls exitRoom when that request ends.
            case R.id.ivCancel:
                vibrator.vibrate(50);
                //拒绝邀请
                callCancelUser();
                break;
            case R.id.ivHangUp:
                if (getString(R.string.loading).equals(tvHandUp.getText().toString())) {
                    return;
                }
                vibrator.vibrate(50);
                tvHandUp.setText(getString(R.string.loading));
                // tvCancel is set to the loading text as well, but only the text of tvHandUp is
                // checked as the guard.
                tvCancel.setText(getString(R.string.loading));

                callCancelUser();
                break;
            case R.id.ivStopCall:
                if (getString(R.string.loading).equals(tvStopCall.getText().toString())) {
                    return;
                }
                vibrator.vibrate(50);
                tvStopCall.setText(getString(R.string.loading));
                //停止通话
                callUserEvent(SignalType.STOP.value());
                // callUserEvent shows the call-ended toast for STOP. The remote view is stopped
                // here because exitRoom sets mTRTCCloud to null.
                mTRTCCloud.stopRemoteView(mUserCode);
                exitRoom();
                break;
            case R.id.ivChangeCallType:
                // Only the request label sends a signal to the peer; openVideo and closeVideo
                // rewrite the label to switch between the open and close states, so after the
                // first grant the camera toggles locally.
                if (getString(R.string.call_btn_request).equals(tvChangeCallType.getText().toString())) {
                    // A user whose getIsgold is 0 is sent to the payment page, and no request goes
                    // out.
                    if (App.getCurrentUser().getIsgold() == 0) {//立即购买
                        OpenPageManager.getInstance().openPayment(mContext);
                        return;
                    }
                    if (isRequestVideoIng) {//是否正在请求中
                        ShowTopMsg(R.string.call_request_video_wait);
                        return;
                    }
                    //请求视频
                    isRequestVideoIng = true;
                    // isRequestVideoIng stays true until an OPEN_VIDEO or REJECTED_VIDEO signal
                    // arrives or a failed send clears it, which keeps at most one request pending.
                    vibrator.vibrate(50);
                    callUserEvent(SignalType.REQUEST_VIDEO.value());
                } else if (getString(R.string.call_btn_open_video).equals(tvChangeCallType.getText().toString())) {//开启视频
                    openVideo();
                } else if (getString(R.string.call_btn_close_video).equals(tvChangeCallType.getText().toString())) {//关闭视频
                    closeVideo();
                }
                break;
            case R.id.ivChangeCamera:
                // The flag is flipped before switchCamera so that it always names the camera in
                // use, and a later openVideo starts the preview on that same side.
                mIsFrontCamera = !mIsFrontCamera;
                mTRTCCloud.getDeviceManager().switchCamera(mIsFrontCamera);
                break;
            case R.id.ivGift:
                // The gift dialog receives the peer's code, the Gift4 type and the online flag in
                // a bundle.
                Bundle bundle = new Bundle();
                bundle.putString(IntentKeys.userProfileBasicCode, mUserCode);
                bundle.putInt(IntentKeys.inputType, GiftConfig.GiftType.Gift4.getType());
                bundle.putBoolean(IntentKeys.inputOnline, true);
                openDialog("SendGift", bundle);
                break;
            case R.id.tvBuyCoins:
                OpenPageManager.getInstance().openPayment(mContext);
                break;
            case R.id.tvCloseTip:
                // Tapping tvCloseTip only hides the panel; a later LACK_COINS signal shows it
                // again.
                clLackCoins.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * EventBus registration comes before any finish, so the unconditional unregister in onDestroy
     * always has a matching register, even when the intent is rejected.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // return follows finish so no view or engine is set up for a rejected intent; onDestroy
        // still runs and skips the null engine and null local view.
        if (!handleIntent() || mCallType == -1) {
            finish();
            return;
        }
        // When permissions are missing, initView is not called here but from
        // onRequestPermissionsResult after the user answers.
        if (checkPermission()) {
            initView();
        }
    }

    /**
     * Returns true when all three permissions are already held, or when the platform is below API
     * 23, where they are granted at install. Otherwise it requests only the missing ones and
     * returns false. Example: camera held but microphone and storage missing gives one request for
     * two permissions.
     */
    private boolean checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissionLists = new ArrayList<>();
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                permissionLists.add(Manifest.permission.CAMERA);
            }
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                    != PackageManager.PERMISSION_GRANTED) {
                permissionLists.add(Manifest.permission.RECORD_AUDIO);
            }
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                permissionLists.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            if (permissionLists.size() != 0) {
                ActivityCompat.requestPermissions(this, permissionLists.toArray(new String[0]), REQ_PERMISSION_CODE);
                return false;
            }
        }
        return true;
    }

    /**
     * Copies the extras into the fields and reports whether the call can go ahead. A missing
     * string extra leaves its field empty, and the check then fails on it. An outgoing call needs
     * a code, name and avatar; an incoming call also needs a non-zero room and app id and a
     * signature. Any other selectType, or a null intent, returns false.
     */
    private boolean handleIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            mCallType = intent.getIntExtra(IntentKeys.selectType, -1);
            if (intent.getStringExtra(IntentKeys.userProfileBasicCode) != null) {
                mUserCode = intent.getStringExtra(IntentKeys.userProfileBasicCode);
            }
            if (intent.getStringExtra(IntentKeys.userProfileBasicName) != null) {
                mUserName = intent.getStringExtra(IntentKeys.userProfileBasicName);
            }
            if (intent.getStringExtra(IntentKeys.userProfileBasicUrl) != null) {
                mHeadImage = intent.getStringExtra(IntentKeys.userProfileBasicUrl);
            }
            mRoomId = intent.getIntExtra(IntentKeys.callRoomId, 0);
            mAppId = intent.getIntExtra(IntentKeys.callAppId, 0);
            if (intent.getStringExtra(IntentKeys.callUserSign) != null) {
                mUserSign = intent.getStringExtra(IntentKeys.callUserSign);
            }
            if (mCallType == CALL_TYPE_OUT) {
                return !TextUtils.isEmpty(mUserCode) && !TextUtils.isEmpty(mUserName) && !TextUtils.isEmpty(mHeadImage);
            } else if (mCallType == CALL_TYPE_IN) {
                return !TextUtils.isEmpty(mUserCode) && !TextUtils.isEmpty(mUserName) && !TextUtils.isEmpty(mHeadImage) && mRoomId != 0 && mAppId != 0 && !TextUtils.isEmpty(mUserSign);
            }
        }
        return false;
    }

    /**
     * Resets the panels to the waiting layout for the call direction and fills in the avatar and
     * name. initRoom is called last, because for incoming calls it already sends ACCEPT and joins
     * the room.
     */
    private void initView() {
        //初始化震动
        if (vibrator == null) {
            vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        }
        clWarning.setVisibility(View.GONE);
        ivChangeCamera.setVisibility(View.GONE);
        sdvHeadimg.setVisibility(View.VISIBLE);
        tvUserName.setVisibility(View.VISIBLE);
        tvCallTitle.setVisibility(View.VISIBLE);
        ivVideoGold.setVisibility(View.VISIBLE);
        tvTime.setVisibility(View.GONE);
        clCalling.setVisibility(View.GONE);
        if (mCallType == CALL_TYPE_IN) {
            clCallOut.setVisibility(View.GONE);
            clCallIn.setVisibility(View.VISIBLE);
            tvCallTitle.setText(R.string.call_calling_in);
        } else {
            clCallOut.setVisibility(View.VISIBLE);
            clCallIn.setVisibility(View.GONE);
            tvCallTitle.setText(R.string.call_calling_out);
        }
        // The local video view is created before initRoom, so openVideo can use it once the call
        // is up.
        mLocalVideoView = new VideoChatView(this);
        FrescoImageLoader.loadImage(sdvHeadimg, mHeadImage, -1);
        tvUserName.setText(mUserName);
        initRoom();
    }

    /**
     * 初始化房间
     */
    private void initRoom() {
        // The listener holds only a weak reference to the activity for its error path; exitRoom
        // clears the listener before it leaves the room.
        mTRTCCloud = TRTCCloud.sharedInstance(getApplicationContext());
        mTRTCCloud.setListener(new TrtcListener(this));
        TXBeautyManager beautyManager = mTRTCCloud.getBeautyManager();
        beautyManager.setBeautyStyle(TXBeautyManager.TXBeautyStyleNature);  // 自然美颜
        beautyManager.setBeautyLevel(5);                                    // 美颜级别
        beautyManager.setWhitenessLevel(1);                                 // 美白级别

        // The encoder is set to 640x360 portrait at 15 fps and 550 kbps; local video exists only
        // after openVideo starts the preview.
        TRTCCloudDef.TRTCVideoEncParam encParam = new TRTCCloudDef.TRTCVideoEncParam();
        encParam.videoResolution = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_640_360;
        encParam.videoFps = 15;
        encParam.videoBitrate = 550;
        encParam.videoResolutionMode = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_MODE_PORTRAIT;
        mTRTCCloud.setVideoEncoderParam(encParam);

        // Outgoing calls first ask the server for a room. Incoming calls stop CallService and
        // accept straight away: the accept label is set to loading so a later tap on ivAccept is
        // ignored, and ACCEPT is sent before enterRoom, as in OnClick.
        if (mCallType == CALL_TYPE_OUT) {
            callUser();
        } else if (mCallType == CALL_TYPE_IN) {
            Intent intent = new Intent(App.getInstance(), CallService.class);
            stopService(intent);
            tvAccept.setText(getString(R.string.loading));
            //接受邀请
            callUserEvent(SignalType.ACCEPT.value());
            enterRoom(mAppId, mRoomId, mUserSign);
        }
    }

    /**
     * Asks the server to place a call to mUserCode. On SUCCESS the reply JSON supplies the app id,
     * room and signature, which are kept for enterRoom when the peer's ACCEPT arrives, and the
     * wait clock and CountingThread start. If the reply does not parse into a bean, only an error
     * toast is shown and the screen stays open. A non-success status or a network error shows a
     * message and tears down after three seconds.
     */
    private void callUser() {
        cancelable = ApiClient.requestCall(mUserCode, new ResultCallback<ResponseBean>() {
            @Override
            public void onSuccess(ResponseBean result) {
                if (result.getStatus() == ResponseCode.SUCCESS) {
                    OnlineCallBean callBean = JSON.parseObject(result.getResult(), OnlineCallBean.class);
                    if (callBean != null) {//等待接受或拒绝视频
                        // waitTime is stamped before the thread starts, so the first tick already
                        // measures the wait from this moment.
                        waitTime = System.currentTimeMillis();
                        if (mCountingThread != null) {
                            mCountingThread.start();
                        }

                        mAppId = callBean.getAppid();
                        mRoomId = callBean.getRoomid();
                        mUserSign = callBean.getUsersign();
                    } else {
                        ToastErrorShow(getString(R.string.call_request_wait_tips));
                    }
                } else {
                    OnlineChatActivity.this.ShowSerErrorTopMsg(result.getStatus());
                    x.task().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            exitRoom();
                        }
                    }, 3000);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ShowTopErrMsg(R.string.system_network_error);
                x.task().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        exitRoom();
                    }
                }, 3000);
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 挂断结束通话
     */
    private void callCancelUser() {
        Toast.makeText(mContext, getString(R.string.call_call_ended), Toast.LENGTH_LONG).show();
        ApiClient.cancelCall(mRoomId, new ResultCallback<ResponseBean>() {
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
     * Sends one signal type for the current room. A non-success reply clears the pending
     * video-request flag and shows the server error. If the failed signal was ACCEPT, the call
     * cannot go on, so the screen tears down after three seconds. Network errors show a message
     * except for STOP, which OnClick sends just before calling exitRoom.
     */
    public void callUserEvent(final int signalType) {
        // For STOP the toast is shown before the request starts, since exitRoom follows straight
        // after in OnClick.
        if (signalType == SignalType.STOP.value()) {
            Toast.makeText(mContext, getString(R.string.call_call_ended), Toast.LENGTH_LONG).show();
        }
        ApiClient.sendCallEvent(mRoomId, signalType, new ResultCallback<ResponseBean>() {
            @Override
            public void onSuccess(ResponseBean result) {
                if (result.getStatus() != ResponseCode.SUCCESS) {
                    isRequestVideoIng = false;
                    OnlineChatActivity.this.ShowSerErrorTopMsg(result.getStatus());
                    if (signalType == SignalType.ACCEPT.value()) {
                        x.task().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                exitRoom();
                            }
                        }, 3000);
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (signalType != SignalType.STOP.value()) {
                    ShowTopErrMsg(R.string.system_network_error);
                }
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 进入房间
     *
     * @param roomId 房间号
     */
    private void enterRoom(int appId, int roomId, String userSign) {
        TRTCCloudDef.TRTCParams trtcParams = new TRTCCloudDef.TRTCParams();
        trtcParams.sdkAppId = appId;
        trtcParams.userId = App.getCurrentUser().getUsercode();
        trtcParams.roomId = roomId;
        trtcParams.userSig = userSign;
        trtcParams.role = TRTCCloudDef.TRTCRoleAnchor;

        mTRTCCloud.enterRoom(trtcParams, TRTCCloudDef.TRTC_APP_SCENE_VIDEOCALL);
        mTRTCCloud.startLocalAudio(2);
    }

    /**
     * 退出房间
     */
    private void exitRoom() {
        isStop = true;

        if (mTRTCCloud != null) {
            mTRTCCloud.setListener(null);
            mTRTCCloud.stopLocalAudio();
            mTRTCCloud.stopLocalPreview();
            mTRTCCloud.exitRoom();
        }

        if (mCountingThread != null) {
            try {
                mCountingThread.interrupt();
            } catch (Exception e) {

            }
            // Nulling the field makes the null checks before each start skip a thread that has
            // already been stopped.
            mCountingThread = null;
        }
        mTRTCCloud = null;
        TRTCCloud.destroySharedInstance();
        x.task().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 1000);
    }

    /**
     * Starts the local camera preview on the current side into mLocalVideoView and shows the
     * switch-camera button. Setting the label to close-video makes the next tap on
     * ivChangeCallType call closeVideo. Does nothing once the engine is gone.
     */
    private void openVideo() {
        if (mTRTCCloud != null) {
            tvChangeCallType.setText(getString(R.string.call_btn_close_video));
            ivChangeCallType.setBackground(ContextCompat.getDrawable(mContext, R.drawable.icon_video_close));
            mTRTCCloud.startLocalPreview(mIsFrontCamera, mLocalVideoView.getVideoView());
            mLocalVideoView.showVideo();
            ivChangeCamera.setVisibility(View.VISIBLE);
            ivVideoGold.setVisibility(View.GONE);
        }
    }

    /**
     * Reverses openVideo: stops the preview, hides the view and the camera switch, and sets the
     * label to open-video, so the next tap turns the camera back on without a new request to the
     * peer.
     */
    private void closeVideo() {
        if (mTRTCCloud != null) {
            tvChangeCallType.setText(getString(R.string.call_btn_open_video));
            ivChangeCallType.setBackground(ContextCompat.getDrawable(mContext, R.drawable.icon_video_open));
            mTRTCCloud.stopLocalPreview();
            mLocalVideoView.hideVideo();
            ivChangeCamera.setVisibility(View.GONE);
            ivVideoGold.setVisibility(View.GONE);
        }
    }

    /**
     * 计时器
     */
    private class CountingThread extends Thread {

        /**
         * As a daemon thread it does not keep the process alive if it is still looping when the
         * app exits.
         */
        private CountingThread() {
            this.setDaemon(true);
        }

        /**
         * Formats milliseconds as minutes and seconds and drops whole hours: 3725000 ms becomes
         * 3725 s, which is 62 minutes and 5 s; 62 % 60 is 2, so the result is 02:05.
         */
        private String formatTime(long timeDifference) {
            timeDifference /= 1000;
            int seconds = (int) (timeDifference % 60);
            int minutes = (int) ((timeDifference / 60) % 60);

            return String.format("%02d:%02d", minutes, seconds);
        }

        /**
         * Once a second, measures the call length and the wait length on this thread, then posts a
         * runnable that updates tvTime during a call and, for outgoing calls not yet connected,
         * shows the tip or hangs up. Before the call connects programStart is 0, so elapsed means
         * nothing, which is why tvTime is written only while isCalling is set.
         */
        public void run() {
            //当程序没有结束时，一直增加计时器数字
            while (!isStop) {
                final long elapsed = System.currentTimeMillis() - programStart;
                // Example: 300400 ms after waitTime gives 300 whole seconds, which equals
                // waitTimeTips and shows the tip on that tick.
                final int waitSeconds = (int) ((System.currentTimeMillis() - waitTime) / 1000);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isCalling) {
                            tvTime.setText(formatTime(elapsed));
                        }
                        if (mCallType == CALL_TYPE_OUT) {
                            if (waitSeconds == waitTimeTips && !isCalling) {//超过5分钟未接纳，显示提示
                                Toast.makeText(OnlineChatActivity.this, getString(R.string.call_request_wait_tips), Toast.LENGTH_LONG).show();
                            } else if (waitSeconds == waitTimeMax && !isCalling) {//超过10分钟未接纳，则主动挂断
                                // callCancelUser cancels the call on the server and then runs
                                // exitRoom, which sets isStop and ends this loop.
                                callCancelUser();
                            }
                        }
                    }
                });
                // An interrupt from exitRoom is caught here; the loop then reads isStop, which is
                // already true, and ends.
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Receives server signals on the main thread and branches on the signal type. STOP, CANCEL and
     * INTERRUPT end the call after showing a message; OPEN_VIDEO, REJECTED_VIDEO and REQUEST_VIDEO
     * carry the video request between the two sides; ACCEPT joins the room; the gift types open
     * the matching dialog; VIOLATION and LACK_COINS show their panels. Signals that arrive while
     * the screen is finishing are dropped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnCallTypeEvent(final SignalingEvent signalingEvent) {
        if (signalingEvent == null || isFinishing()) {
            return;
        }
        if (signalingEvent.getSignaling().getSignalingType() == SignalType.STOP.value()) {//挂断
            ShowTopErrMsg(R.string.call_stop);
            x.task().postDelayed(new Runnable() {
                @Override
                public void run() {
                    exitRoom();
                }
            }, 3000);
        } else if (signalingEvent.getSignaling().getSignalingType() == SignalType.CANCEL.value()) {//取消
            ShowTopErrMsg(R.string.call_cancel);
            x.task().postDelayed(new Runnable() {
                @Override
                public void run() {
                    exitRoom();
                }
            }, 3000);
        } else if (signalingEvent.getSignaling().getSignalingType() == SignalType.OPEN_VIDEO.value()) {//接受请求视频
            // The peer agreed, so the request is no longer pending, and the local camera starts,
            // which also sets the label to close-video.
            isRequestVideoIng = false;
            openVideo();
        } else if (signalingEvent.getSignaling().getSignalingType() == SignalType.REJECTED_VIDEO.value()) {//拒绝请求视频
            ShowTopErrMsg(R.string.call_request_video_rejected);
            isRequestVideoIng = false;
        } else if (signalingEvent.getSignaling().getSignalingType() == SignalType.REQUEST_VIDEO.value()) {//请求视频
            // The peer asks for video. Confirming sends OPEN_VIDEO back and starts this side's
            // camera; refusing sends REJECTED_VIDEO. The peer's screen handles both in the
            // branches above.
            SweetAlertDialog dialog = new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE);
            dialog.setContentText(R.string.call_request_video_de);// 内容
            dialog.setConfirmText(R.string.call_accept_video); //确定
            dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    callUserEvent(SignalType.OPEN_VIDEO.value());
                    openVideo();
                }
            });
            dialog.setCancelText(R.string.call_rejected_video);//取消
            dialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    callUserEvent(SignalType.REJECTED_VIDEO.value());
                }
            });
            dialog.setTitleText(R.string.call_request_video_title);
            dialog.show();
        } else if (signalingEvent.getSignaling().getSignalingType() == SignalType.ACCEPT.value()) {//接受邀请
            // This is where the outgoing side joins, using the room, app id and signature from
            // callUser's reply. The call state is set here, and onUserAudioAvailable sets it again
            // when audio arrives, which resets programStart.
            enterRoom(mAppId, mRoomId, mUserSign);
            clCalling.setVisibility(View.VISIBLE);
            clCallIn.setVisibility(View.GONE);
            clCallOut.setVisibility(View.GONE);
            tvTime.setVisibility(View.VISIBLE);
            tvCallTitle.setVisibility(View.GONE);
            programStart = System.currentTimeMillis();
            isCalling = true;
        } else if (signalingEvent.getSignaling().getSignalingType() == SignalType.GIFT_1.value()) {//礼物
            new GiftDialog(mContext, GiftConfig.GiftType.Gift1.getType(), mUserCode, mUserName, mHeadImage, false).show();
        } else if (signalingEvent.getSignaling().getSignalingType() == SignalType.GIFT_2.value()) {//礼物
            new GiftDialog(mContext, GiftConfig.GiftType.Gift2.getType(), mUserCode, mUserName, mHeadImage, false).show();
        } else if (signalingEvent.getSignaling().getSignalingType() == SignalType.GIFT_3.value()) {//礼物
            new GiftDialog(mContext, GiftConfig.GiftType.Gift3.getType(), mUserCode, mUserName, mHeadImage, false).show();
        } else if (signalingEvent.getSignaling().getSignalingType() == SignalType.GIFT_4.value()) {//礼物
            new GiftDialog(mContext, GiftConfig.GiftType.Gift4.getType(), mUserCode, mUserName, mHeadImage, false).show();
        } else if (signalingEvent.getSignaling().getSignalingType() == SignalType.GIFT_5.value()) {//礼物
            new GiftDialog(mContext, GiftConfig.GiftType.Gift5.getType(), mUserCode, mUserName, mHeadImage, false).show();
        } else if (signalingEvent.getSignaling().getSignalingType() == SignalType.VIOLATION.value()) {//违规提示语
            // The warning is shown for ten seconds and then hidden by a posted runnable; a new
            // VIOLATION posts another hide.
            if (clWarning != null && !isFinishing()) {
                clWarning.setVisibility(View.VISIBLE);
                x.task().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        clWarning.setVisibility(View.GONE);
                    }
                }, 10000);
            }
        } else if (signalingEvent.getSignaling().getSignalingType() == SignalType.INTERRUPT.value()) {//中断
            if (!isFinishing()) {
                ShowTopErrMsg(R.string.call_interrupted);
                x.task().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        OnlineChatActivity.this.exitRoom();
                    }
                }, 1500);
            }
        } else if (signalingEvent.getSignaling().getSignalingType() == SignalType.LACK_COINS.value()) {//积分不足
            // The panel stays until tvCloseTip is tapped; nothing in this branch ends the call.
            if (clLackCoins != null) {
                clLackCoins.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (cancelable != null) {
            cancelable.cancel();
        }
        // A room not yet left, when the screen is closed some other way, is left here.
        if (mTRTCCloud != null) {
            exitRoom();
        }
        if (mLocalVideoView != null) {
            mLocalVideoView.release();
            mLocalVideoView = null;
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed so a call cannot be left by the back key; the hang-up and stop buttons
        // end it, and a refused permission closes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Engine callbacks. onError reaches the activity through the weak reference; the other methods
     * use the inner class's own link to it.
     */
    private class TrtcListener extends TRTCCloudListener {
        private WeakReference<OnlineChatActivity> activityRef;

        public TrtcListener(OnlineChatActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        /**
         * Shows the engine's error text and code. Only a failure to enter the room ends the call;
         * other errors leave it running.
         */
        @Override
        public void onError(int errCode, String errMsg, Bundle extraInfo) {
            OnlineChatActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            Toast.makeText(activity, "onError: " + errMsg + "[" + errCode + "]",
                    Toast.LENGTH_SHORT).show();
            if (errCode == TXLiteAVCode.ERR_ROOM_ENTER_FAIL) {
                activity.exitRoom();
            }
        }

        @Override
        public void onUserVideoAvailable(String userId, boolean available) {
            // The engine and screen state are checked first, because callbacks can still arrive
            // after teardown or while the screen closes.
            if (mTRTCCloud == null || isDestroyed() || isFinishing()) return;
            // Only video from the expected peer is drawn. Video from another user id, or video
            // that goes away, brings back the avatar, name and title and stops the peer's remote
            // view.
            if (mUserCode.equals(userId) && available) {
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

        /**
         * Audio becoming available from a user marks the call as connected: the in-call panel
         * replaces the waiting panels and the clock restarts. Incoming calls start CountingThread
         * here because they have no waiting phase. Losing audio is treated as the end of the call.
         */
        @Override
        public void onUserAudioAvailable(String userId, boolean available) {
            if (available) {
                clCalling.setVisibility(View.VISIBLE);
                clCallIn.setVisibility(View.GONE);
                clCallOut.setVisibility(View.GONE);
                tvTime.setVisibility(View.VISIBLE);
                tvCallTitle.setVisibility(View.GONE);
                programStart = System.currentTimeMillis();
                isCalling = true;

                if (mCallType == CALL_TYPE_IN && mCountingThread != null) {
                    mCountingThread.start();
                }

            } else {
                Toast.makeText(OnlineChatActivity.this, getString(R.string.call_call_ended), Toast.LENGTH_LONG).show();
                mTRTCCloud.stopRemoteView(userId);
                exitRoom();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQ_PERMISSION_CODE) {
            // Every requested permission must be granted before the view is set up. If any is
            // denied, the screen closes, since the call cannot run without it.
            for (int ret : grantResults) {
                if (ret == PackageManager.PERMISSION_GRANTED) {
                    mGrantedCount++;
                }
            }
            // Example: two permissions requested, one granted and one denied, gives 1, which is
            // not 2, so the permission message is shown and the screen finishes.
            if (mGrantedCount == permissions.length) {
                initView();
            } else {
                Toast.makeText(mContext, getString(R.string.system_permission), Toast.LENGTH_LONG).show();
                finish();
            }
            mGrantedCount = 0;
        }
    }
}
