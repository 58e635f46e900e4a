/*
 * Robolectric tests of one-to-one and match calls, with the app as one user and the test as the
 * other. The other side sends form-encoded HTTP requests with its session id and keeps its own
 * XMPP connection, whose normal messages are parsed into SignalingBean values on peerSignals. It
 * also joins rooms on its own TRTCCloud engine. Helpers must run in order: register the users,
 * sign the app's user in to chat, bring the peer online before any signal it must receive, start
 * the call, then accept. tearDown closes the screens, chat logins, peer connections and engines so
 * no call state reaches the next test.
 */
package android.core.compat.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.core.compat.app.App;
import android.core.compat.bean.ResponseBean;
import android.core.compat.bean.SignalingBean;
import android.core.compat.bean.UserBasicBean;
import android.core.compat.cache.album.ImManager;
import android.core.compat.constant.ApiUrls;
import android.core.compat.constant.IntentKeys;
import android.core.compat.constant.ResponseCode;
import android.core.compat.dialog.GiftDialog;
import android.core.compat.dialog.SendGiftDialog;
import android.core.compat.im.entity.MessageRecord;
import android.core.compat.signal.SignalType;
import android.core.compat.view.WindowView;
import android.os.Build;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.telritix.hookupmeet.AppTestRunner;
import com.telritix.hookupmeet.R;
import com.telritix.hookupmeet.Screens;
import com.telritix.hookupmeet.ServerRule;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static com.telritix.hookupmeet.Jobs.await;
import static com.telritix.hookupmeet.Jobs.awaitWithClock;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Calls between two users against the backend stand-in and prosody: the app is one side, the test plays
 * the other (its HTTP requests, its XMPP connection, its TRTC engine).
 */
@RunWith(AppTestRunner.class)
public class CallTest {
    /**
     * withXmpp adds the chat server that signIn and peerOnline log in to.
     */
    @Rule
    public ServerRule server = new ServerRule().withXmpp();

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<AbstractXMPPConnection> peers = new ArrayList<>();
    /**
     * Filled from the peer connections' listener threads and drained on the test thread by
     * nextPeerSignal, hence a thread-safe blocking queue.
     */
    private final BlockingQueue<SignalingBean> peerSignals = new LinkedBlockingQueue<>();
    /**
     * Created by annEnters and made to leave its room in tearDown; stays null in tests that never
     * enter a room.
     */
    private TRTCCloud peerEngine;
    /**
     * Keeps the activities opened through it so tearDown can close them all.
     */
    private final Screens screens = new Screens();

    @Before
    public void setUp() {
        // Incoming calls are expected to show the floating overlay, which needs drawing over other
        // apps allowed. The camera, audio and storage grants let the call screens start; one test
        // later denies CAMERA again.
        App.inForeground = true;
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        // Order: screens first, then the app's chat login, the peer connections and the peer's
        // room, then the shared engine and the overlay. Idling the main looper runs whatever these
        // posted before inForeground is reset.
        screens.closeAll();
        ImManager.getInstance().logout();
        for (AbstractXMPPConnection c : peers) c.disconnect();
        if (peerEngine != null) peerEngine.exitRoom();
        // Drops the shared engine so the next test creates a new one.
        TRTCCloud.destroySharedInstance();
        App.getInstance().removeFloatWindow();
        ShadowLooper.idleMainLooper();
        App.inForeground = false;
    }

    /** A user with a head photo, as the call screens show it. */
    private UserBasicBean register(String name) throws Exception {
        UserBasicBean pending = new UserBasicBean();
        pending.setNickname(name);
        pending.setGender(1);
        pending.setNewheadimg("http://127.0.0.1/" + name + ".jpg");
        return server.register(pending);
    }

    /** The app's side: the signed-in user, logged in to the chat server. */
    private void signIn(UserBasicBean user) throws Exception {
        server.imLogin(user, 1);
        // Blocks until the app reports the chat login, so signals sent next can reach it.
        await(() -> ImManager.getInstance().isLoggedIn());
    }

    /** The peer's side on the chat server: the call signals it gets go to peerSignals. */
    private void peerOnline(UserBasicBean peer) throws Exception {
        // Each peer logs in with the shared test PASSWORD under its own user code.
        AbstractXMPPConnection c = ServerRule.chatConnection(peer.getUsercode(), ServerRule.PASSWORD);
        peers.add(c);
        // Each normal-type message body is MessageRecord JSON whose signaling field is itself
        // SignalingBean JSON. The listener runs off the test thread, so it only adds to the queue.
        c.addAsyncStanzaListener(stanza -> {
            MessageRecord r = JSON.parseObject(((Message) stanza).getBody(), MessageRecord.class);
            peerSignals.add(JSON.parseObject(r.getSignaling(), SignalingBean.class));
        }, stanza -> stanza instanceof Message && ((Message) stanza).getType() == Message.Type.normal);
        // The listener is registered before connect and login, so a signal that arrives right
        // after login is still caught.
        c.connect().login();
    }

    private int nextPeerSignal() throws InterruptedException {
        // Waits up to 10 s and returns −1 on timeout, so an assertEquals against the expected
        // signal type fails with a value instead of a NullPointerException.
        SignalingBean s = peerSignals.poll(10, TimeUnit.SECONDS);
        return s == null ? -1 : s.getSignalingType();
    }

    /** A request of the peer's to the backend, as the app would send it. */
    private static ResponseBean peerRequest(UserBasicBean peer, String url, Object... params) throws Exception {
        // Only the session id is URL-encoded. Other names and values are appended raw, like the
        // numbers and user codes passed here.
        StringBuilder form = new StringBuilder("sessionid=" + URLEncoder.encode(peer.getSessionid(), "UTF-8"));
        // params come in name, value pairs: ("roomid", 7) appends "&roomid=7". An odd count throws
        // ArrayIndexOutOfBoundsException on the last name.
        for (int i = 0; i < params.length; i += 2) form.append('&').append(params[i]).append('=').append(params[i + 1]);
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.getOutputStream().write(form.toString().getBytes("UTF-8"));
        // The \A delimiter makes Scanner return the whole body as one token, which is parsed as a
        // ResponseBean; try-with-resources closes the stream.
        try (InputStream in = c.getInputStream()) {
            return JSON.parseObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next(), ResponseBean.class);
        }
    }

    private WindowView overlay() {
        // Reads the App's private floatingView field by reflection; the incoming call shows its
        // caller on this view.
        return ReflectionHelpers.getField(App.getInstance(), "floatingView");
    }

    /** Ann calls the app's user Bob; his overlay shows. Returns the room Ann was given. */
    private com.alibaba.fastjson.JSONObject annCallsBob(UserBasicBean ann, UserBasicBean bob) throws Exception {
        // Bob signs in to chat first so the call signal can reach the app.
        signIn(bob);
        // The result JSON holds the room data annEnters needs: appid, roomid and usersign.
        ResponseBean call = peerRequest(ann, ApiUrls.getCallUserUrl(), "usercode", bob.getUsercode());
        assertEquals(ResponseCode.SUCCESS, call.getStatus());
        // The overlay is attached only once the call signal arrives over chat, so the test waits
        // for it.
        await(() -> overlay().isAttachedToWindow());
        assertEquals("ann", ((TextView) overlay().findViewById(R.id.tvUserName)).getText().toString());
        return JSON.parseObject(call.getResult());
    }

    /** Bob accepts on the overlay: the call screen opens and accepts; Ann is told. */
    private OnlineChatActivity bobAccepts() throws Exception {
        overlay().findViewById(R.id.ivAccept).performClick();
        // Accepting records the OnlineChatActivity intent on the application shadow; the test
        // opens that activity itself through screens.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(OnlineChatActivity.class.getName(), opened.getComponent().getClassName());
        OnlineChatActivity screen = screens.open(OnlineChatActivity.class, opened).get();
        // Ann's side must receive ACCEPT before the overlay is expected to go.
        assertEquals(SignalType.ACCEPT.value(), nextPeerSignal());
        await(() -> !overlay().isAttachedToWindow());
        return screen;
    }

    /** Ann enters the call's room on her own engine and talks; listener hears of the others there. */
    private void annEnters(UserBasicBean ann, com.alibaba.fastjson.JSONObject room, TRTCCloudListener listener) {
        peerEngine = new TRTCCloud(app);
        peerEngine.setListener(listener);
        TRTCCloudDef.TRTCParams params = new TRTCCloudDef.TRTCParams();
        // Ann joins with the room's appid, roomid and usersign under her own user code, in the
        // video-call scene.
        params.sdkAppId = room.getIntValue("appid");
        params.roomId = room.getIntValue("roomid");
        params.userId = ann.getUsercode();
        params.userSig = room.getString("usersign");
        peerEngine.enterRoom(params, TRTCCloudDef.TRTC_APP_SCENE_VIDEOCALL);
        peerEngine.startLocalAudio(2);
    }

    @Test
    public void acceptedCallJoinsBothInTheRoomAndTimesIt() throws Exception {
        UserBasicBean ann = register("ann");
        UserBasicBean bob = register("bob");
        peerOnline(ann);
        com.alibaba.fastjson.JSONObject room = annCallsBob(ann, bob);
        OnlineChatActivity screen = bobAccepts();

        // Ann, told of the accept, enters the same room and talks
        final boolean[] bobHeard = new boolean[1];
        annEnters(ann, room, new TRTCCloudListener() {
            @Override
            public void onUserAudioAvailable(String userId, boolean available) {
                // Each audio event overwrites the flag, so it ends true only if the last event was
                // Bob's audio becoming available.
                bobHeard[0] = bob.getUsercode().equals(userId) && available;
            }
        });

        TextView time = screen.findViewById(R.id.tvTime);
        // The timer reading 00:01 shows the call has run for a second; Bob's audio must have been
        // reported by then.
        await(() -> "00:01".equals(time.getText().toString()));
        assertTrue(bobHeard[0]);
        // The in-call layout shows and the incoming layout is hidden.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.clCalling).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.clCallIn).getVisibility());
    }

    @Test
    public void callScreenClosedWithoutHangingUpLeavesTheRoom() throws Exception {
        UserBasicBean ann = register("ann");
        UserBasicBean bob = register("bob");
        peerOnline(ann);
        com.alibaba.fastjson.JSONObject room = annCallsBob(ann, bob);
        overlay().findViewById(R.id.ivAccept).performClick();
        // Built with Robolectric directly rather than through screens, so the test can take the
        // screen through pause, stop and destroy itself.
        ActivityController<OnlineChatActivity> screen = Robolectric.buildActivity(OnlineChatActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        assertEquals(SignalType.ACCEPT.value(), nextPeerSignal());
        final List<String> left = new ArrayList<>();
        annEnters(ann, room, new TRTCCloudListener() {
            @Override
            public void onRemoteUserLeaveRoom(String userId, int reason) {
                left.add(userId);
            }
        });
        TextView time = screen.get().findViewById(R.id.tvTime);
        await(() -> "00:01".equals(time.getText().toString()));

        // the system closes the screen (e.g. for memory) with the call still on
        screen.pause().stop().destroy();
        // Idling lets the engine's leave event reach Ann's listener.
        ShadowLooper.idleMainLooper();
        // Bob must be the first user seen leaving; the value is null if no one left, so a failure
        // shows that case.
        assertEquals(bob.getUsercode(), left.isEmpty() ? null : left.get(0));
    }

    @Test
    public void refusedPermissionClosesTheCallScreens() throws Exception {
        // CAMERA is denied again after setUp granted it.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        // MatchCallActivity needs the room id, app id, user sign and offline flag as well as the
        // user extras the call screen reads.
        Intent call = new Intent(app, OnlineChatActivity.class)
                .putExtra(IntentKeys.selectType, OnlineChatActivity.CALL_TYPE_OUT)
                .putExtra(IntentKeys.userProfileBasicCode, "u1")
                .putExtra(IntentKeys.userProfileBasicName, "bob")
                .putExtra(IntentKeys.userProfileBasicUrl, "http://127.0.0.1/bob.jpg");
        Intent match = new Intent(app, MatchCallActivity.class)
                .putExtra(IntentKeys.userProfileBasicCode, "u1")
                .putExtra(IntentKeys.userProfileBasicName, "bob")
                .putExtra(IntentKeys.userProfileBasicUrl, "http://127.0.0.1/bob.jpg")
                .putExtra(IntentKeys.callRoomId, 100)
                .putExtra(IntentKeys.callAppId, 1)
                .putExtra(IntentKeys.callUserSign, "sign")
                .putExtra(IntentKeys.callIsOffline, true)
                .putExtra(IntentKeys.selectType, MatchCallActivity.CALL_TYPE_IN);
        // Each screen must ask for the camera first when it starts and must not finish before it
        // gets an answer.
        for (Activity screen : new Activity[]{screens.open(OnlineChatActivity.class, call).get(),
                screens.open(MatchCallActivity.class, match).get()}) {
            ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
            assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
            assertFalse(screen.isFinishing());
            // The denial is delivered by hand because the shadow only records the request and does
            // not answer it.
            screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                    new int[]{PackageManager.PERMISSION_DENIED});
            // The class name labels which of the two screens failed.
            assertTrue(screen.getLocalClassName(), screen.isFinishing());
        }
    }

    @Test
    public void giftsTravelBetweenTheCallScreens() throws Exception {
        UserBasicBean ann = register("ann");
        UserBasicBean bob = register("bob");
        peerOnline(ann);
        com.alibaba.fastjson.JSONObject room = annCallsBob(ann, bob);
        OnlineChatActivity screen = bobAccepts();

        // Ann's gift plays on Bob's screen, then the dialog closes by itself
        peerRequest(ann, ApiUrls.getCallUserEventUrl(), "roomid", room.getIntValue("roomid"),
                "signalingtype", SignalType.GIFT_2.value());
        // await keeps polling while this returns null, and returns the dialog once the latest one
        // is a GiftDialog.
        Dialog shown = await(() -> ShadowDialog.getLatestDialog() instanceof GiftDialog ? ShadowDialog.getLatestDialog() : null);
        assertTrue(shown.isShowing());
        // Sixty 50 ms steps move the main looper 3 s ahead, long enough for the gift dialog to
        // close itself.
        for (int i = 0; i < 60; i++) ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        assertFalse(shown.isShowing());

        // Bob sends the gift his screen offers
        screen.findViewById(R.id.ivGift).performClick();
        Dialog send = ShadowDialog.getLatestDialog();
        // Tapping ivGift must open a SendGiftDialog, the one Bob sends from.
        assertTrue(send instanceof SendGiftDialog);
        send.findViewById(R.id.btnSend).performClick();
        // Bob's send must reach Ann over chat as GIFT_4; Ann's own gift went out as GIFT_2.
        assertEquals(SignalType.GIFT_4.value(), nextPeerSignal());
    }

    @Test
    public void callerCancellingBeforeTheAnswerRemovesTheOverlay() throws Exception {
        UserBasicBean ann = register("ann");
        UserBasicBean bob = register("bob");
        // Ann never comes online here, because only the app's side is checked.
        com.alibaba.fastjson.JSONObject room = annCallsBob(ann, bob);

        // The caller cancels the room before any accept.
        assertEquals(ResponseCode.SUCCESS, peerRequest(ann, ApiUrls.getCallCancelUserUrl(), "roomid", room.getIntValue("roomid")).getStatus());
        await(() -> !overlay().isAttachedToWindow());
    }

    @Test
    public void aTapOnTheOverlayKeepsItAndOnAndroid8ItIsAnApplicationOverlay() throws Exception {
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is set to 26 only while initFloatWindow builds the overlay's layout params.
        // finally restores it even when the call throws.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 26);
        try {
            App.getInstance().initFloatWindow();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        annCallsBob(register("ann"), register("bob"));
        // On API 26 and above a window drawn over other apps must use TYPE_APPLICATION_OVERLAY.
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                ((WindowManager.LayoutParams) overlay().getLayoutParams()).type);

        long now = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at the same point make a tap; the overlay must stay
        // attached after it.
        overlay().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 200, 0));
        overlay().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 100, 200, 0));
        ShadowLooper.idleMainLooper();
        assertTrue(overlay().isAttachedToWindow());
    }

    /** The app's user Ann calls Bob from the call screen; Bob's side is online. */
    private ActivityController<OnlineChatActivity> annCalls(UserBasicBean ann, UserBasicBean bob) throws Exception {
        // Ann signs in and Bob's side comes online before the screen opens, so the CALL_IN the
        // screen sends is caught.
        signIn(ann);
        peerOnline(bob);
        Intent intent = new Intent(app, OnlineChatActivity.class)
                .putExtra(IntentKeys.selectType, OnlineChatActivity.CALL_TYPE_OUT)
                .putExtra(IntentKeys.userProfileBasicCode, bob.getUsercode())
                .putExtra(IntentKeys.userProfileBasicName, "bob")
                .putExtra(IntentKeys.userProfileBasicUrl, "http://127.0.0.1/bob.jpg");
        ActivityController<OnlineChatActivity> screen = screens.open(OnlineChatActivity.class, intent);
        assertEquals(SignalType.CALL_IN.value(), nextPeerSignal());
        return screen;
    }

    @Test
    public void refusedCallClosesTheCallerScreenWithItsMessage() throws Exception {
        UserBasicBean ann = register("ann");
        UserBasicBean bob = register("bob");
        OnlineChatActivity screen = annCalls(ann, bob).get();
        // Polls the screen's private mRoomId until the server's reply sets it. 0 means not yet,
        // and null keeps await waiting.
        int room = await(() -> (Integer) ReflectionHelpers.getField(screen, "mRoomId") == 0 ? null : ReflectionHelpers.getField(screen, "mRoomId"));

        // Bob refuses by cancelling the room from his side.
        assertEquals(ResponseCode.SUCCESS, peerRequest(bob, ApiUrls.getCallCancelUserUrl(), "roomid", room).getStatus());
        // The refusal shows call_cancel in a view with id toast_message; the screen stays open at
        // first.
        TextView message = await(() -> screen.findViewById(R.id.toast_message));
        assertEquals(screen.getString(R.string.call_cancel), message.getText().toString());
        assertFalse(screen.isFinishing());
        // it leaves the room 3 s later and closes 1 s after that
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The screen is finishing only after both delays have run.
        assertTrue(screen.isFinishing());
    }

    /** Bob asks for a match: Ann, the one other user, rings him, and his match call page opens on it. */
    private MatchCallActivity annRingsBobForAMatch(UserBasicBean ann, UserBasicBean bob, com.alibaba.fastjson.JSONObject room) throws Exception {
        signIn(bob);
        ResponseBean matched = peerRequest(bob, ApiUrls.getMatchUsersUrl());
        // The room is filled in for annEnters later: the matched roomid plus appid 1 and usersign
        // "sign", the same values passed to openMatchCall.
        room.put("roomid", JSON.parseObject(matched.getResult()).getIntValue("roomid"));
        room.put("appid", 1);
        room.put("usersign", "sign");
        MatchCallActivity.openMatchCall(app, ann.getUsercode(), "ann", "http://127.0.0.1/ann.jpg", room.getIntValue("roomid"),
                1, "sign", true, true, MatchCallActivity.CALL_TYPE_IN);
        // openMatchCall records the start on the application shadow; the test opens the recorded
        // intent through screens.
        return screens.open(MatchCallActivity.class, shadowOf(app).getNextStartedActivity()).get();
    }

    @Test
    public void matchCallCancelledAfterTheAcceptLeavesTheRoom() throws Exception {
        UserBasicBean ann = register("ann");
        UserBasicBean bob = register("bob");
        com.alibaba.fastjson.JSONObject room = new com.alibaba.fastjson.JSONObject();
        MatchCallActivity screen = annRingsBobForAMatch(ann, bob, room);
        // Accept, then cancel at once; the page must then finish.
        screen.findViewById(R.id.ivAccept).performClick();
        screen.findViewById(R.id.ivCancel).performClick();
        awaitWithClock(screen::isFinishing);

        // Ann, entering the room now, finds no one there
        final List<String> met = new ArrayList<>();
        // Ann enters afterwards and must see no remote user come in, which shows Bob's side left
        // the room.
        annEnters(ann, room, new TRTCCloudListener() {
            @Override
            public void onRemoteUserEnterRoom(String userId) {
                met.add(userId);
            }
        });
        ShadowLooper.idleMainLooper();
        assertTrue(met.toString(), met.isEmpty());
    }

    @Test
    public void stopTappedWhileAMatchCallClosesDoesNothing() throws Exception {
        UserBasicBean ann = register("ann");
        UserBasicBean bob = register("bob");
        com.alibaba.fastjson.JSONObject room = new com.alibaba.fastjson.JSONObject();
        MatchCallActivity screen = annRingsBobForAMatch(ann, bob, room);

        // Ann stops the match through the match-call event URL.
        assertEquals(ResponseCode.SUCCESS, peerRequest(ann, ApiUrls.getMatchCallUserEventUrl(), "roomid", room.getIntValue("roomid"),
                "signalingtype", SignalType.STOP.value()).getStatus());
        TextView message = await(() -> screen.findViewById(R.id.toast_message));
        // The stop shows call_stop in the toast_message view.
        assertEquals(screen.getString(R.string.call_stop), message.getText().toString());
        // the room is left 3 s later, the page closes 1 s after that: a stop tapped meanwhile does nothing
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        screen.findViewById(R.id.ivStopCall).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The page still just finishes, with nothing else started by the tap.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void videoRequestNeedsGold() throws Exception {
        UserBasicBean ann = register("ann");
        UserBasicBean bob = register("bob");
        OnlineChatActivity screen = annCalls(ann, bob).get();
        // The button is used only once the room exists.
        await(() -> (Integer) ReflectionHelpers.getField(screen, "mRoomId") != 0);

        screen.findViewById(R.id.ivChangeCallType).performClick();
        // Without gold the tap opens PaymentActivity and sends nothing, so the 1 s poll must come
        // back empty.
        assertEquals(PaymentActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertNull(peerSignals.poll(1, TimeUnit.SECONDS));

        // Changing isgold on the current user object takes effect on the next tap with no refresh.
        App.getCurrentUser().setIsgold(1);
        screen.findViewById(R.id.ivChangeCallType).performClick();
        // With gold, the same tap sends REQUEST_VIDEO to Bob's side.
        assertEquals(SignalType.REQUEST_VIDEO.value(), nextPeerSignal());
    }
}
