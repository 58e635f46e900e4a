// Stand-in for the TRTC SDK's TRTCCloud: a video-call engine with no media. Rooms live in this
// process: each TRTCCloud that enters a room id learns of the others there (onRemoteUserEnterRoom,
// onRemoteUserLeaveRoom) and of their published audio and video (onUserAudioAvailable,
// onUserVideoAvailable: audio from startLocalAudio, video from startLocalPreview). Every event
// goes to the listener set when it is delivered, on the main looper. No picture or sound is
// captured, sent or rendered. Besides the shared instance, new TRTCCloud(context) makes another
// participant (e.g. the peer in a test).
package com.tencent.trtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.tencent.liteav.TXLiteAVCode;
import com.tencent.liteav.beauty.TXBeautyManager;
import com.tencent.liteav.device.TXDeviceManager;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TRTCCloud {

    private interface Event {
        void deliver(TRTCCloudListener listener);
    }

    private static final Map<Integer, List<TRTCCloud>> ROOMS = new HashMap<>();
    private static TRTCCloud shared;
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile TRTCCloudListener listener;
    private String userId;
    private int roomId;
    private boolean inRoom, audio, video;

    public TRTCCloud(Context context) {
    }

    public static synchronized TRTCCloud sharedInstance(Context context) {
        if (shared == null) shared = new TRTCCloud(context);
        return shared;
    }

    /** Leaves the shared instance's room, if any, without telling its listener. */
    public static synchronized void destroySharedInstance() {
        if (shared != null) {
            shared.listener = null;
            shared.exitRoom();
            shared = null;
        }
    }

    public void setListener(TRTCCloudListener listener) {
        this.listener = listener;
    }

    public TXBeautyManager getBeautyManager() {
        return new TXBeautyManager() {
            public void setBeautyStyle(int style) {
            }

            public void setBeautyLevel(float level) {
            }

            public void setWhitenessLevel(float level) {
            }
        };
    }

    public TXDeviceManager getDeviceManager() {
        return new TXDeviceManager() {
            public int switchCamera(boolean frontCamera) {
                return 0;
            }
        };
    }

    public void setVideoEncoderParam(TRTCCloudDef.TRTCVideoEncParam param) {
    }

    /** Fails (onError and onEnterRoom with ERR_ROOM_ENTER_FAIL) without an app id, room id or user id. */
    public void enterRoom(TRTCCloudDef.TRTCParams params, int scene) {
        if (params.sdkAppId == 0 || params.roomId == 0 || TextUtils.isEmpty(params.userId)) {
            post(this, l -> {
                l.onError(TXLiteAVCode.ERR_ROOM_ENTER_FAIL, "enter room failed: invalid params", null);
                l.onEnterRoom(TXLiteAVCode.ERR_ROOM_ENTER_FAIL);
            });
            return;
        }
        long start = SystemClock.elapsedRealtime();
        synchronized (ROOMS) {
            exitRoom();
            userId = params.userId;
            roomId = params.roomId;
            inRoom = true;
            post(this, l -> l.onEnterRoom(Math.max(1, SystemClock.elapsedRealtime() - start)));
            List<TRTCCloud> room = ROOMS.get(roomId);
            if (room == null) ROOMS.put(roomId, room = new ArrayList<>());
            for (TRTCCloud other : room) {
                announce(other, this);
                announce(this, other);
            }
            room.add(this);
        }
    }

    public void exitRoom() {
        synchronized (ROOMS) {
            if (!inRoom) return;
            stopLocalAudio();
            stopLocalPreview();
            inRoom = false;
            List<TRTCCloud> room = ROOMS.get(roomId);
            room.remove(this);
            if (room.isEmpty()) ROOMS.remove(roomId);
            final String me = userId;
            for (TRTCCloud other : room) post(other, l -> l.onRemoteUserLeaveRoom(me, 0));
            post(this, l -> l.onExitRoom(0));
        }
    }

    public void startLocalAudio(int quality) {
        setAudio(true);
    }

    public void stopLocalAudio() {
        setAudio(false);
    }

    public void startLocalPreview(boolean frontCamera, TXCloudVideoView view) {
        setVideo(true);
    }

    public void stopLocalPreview() {
        setVideo(false);
    }

    /** Nothing is rendered: the stand-in carries no video. */
    public void startRemoteView(String userId, int streamType, TXCloudVideoView view) {
    }

    public void stopRemoteView(String userId) {
    }

    /** Tells `to` that `from` is in the room, with what it publishes. */
    private void announce(TRTCCloud to, TRTCCloud from) {
        final String id = from.userId;
        post(to, l -> l.onRemoteUserEnterRoom(id));
        if (from.audio) post(to, l -> l.onUserAudioAvailable(id, true));
        if (from.video) post(to, l -> l.onUserVideoAvailable(id, true));
    }

    private void setAudio(boolean on) {
        synchronized (ROOMS) {
            if (audio == on) return;
            audio = on;
            final String me = userId;
            for (TRTCCloud other : others()) post(other, l -> l.onUserAudioAvailable(me, on));
        }
    }

    private void setVideo(boolean on) {
        synchronized (ROOMS) {
            if (video == on) return;
            video = on;
            final String me = userId;
            for (TRTCCloud other : others()) post(other, l -> l.onUserVideoAvailable(me, on));
        }
    }

    private List<TRTCCloud> others() {
        List<TRTCCloud> others = new ArrayList<>();
        if (inRoom) for (TRTCCloud c : ROOMS.get(roomId)) if (c != this) others.add(c);
        return others;
    }

    private void post(final TRTCCloud to, final Event event) {
        main.post(() -> {
            TRTCCloudListener l = to.listener;
            if (l != null) event.deliver(l);
        });
    }
}
