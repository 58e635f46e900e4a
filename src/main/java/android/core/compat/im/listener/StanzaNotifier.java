/*
 * Handles every incoming stanza. Chat-type messages are parsed, marked SendSucc and passed to
 * ConversationObservable. When the message was not already stored and the app is in the
 * background, a system notification is raised, carrying the contact's name and downloaded avatar
 * when the session has both. Normal-type messages carry call and payment signals, which are routed
 * to EventBus events, CallService or the App float window. The instance keeps one AreaDataSource,
 * a lazily fetched NotificationManager and a running notification id.
 */
package android.core.compat.im.listener;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.core.compat.app.App;
import android.core.compat.bean.SignalingBean;
import android.core.compat.event.MediaItem;
import android.core.compat.event.MediaItemInfo;
import android.core.compat.event.SignalingEvent;
import android.core.compat.event.ToggleEvent;
import android.core.compat.event.ResultEvent;
import android.core.compat.im.chat.ChatMessage;
import android.core.compat.im.entity.MessageRecord;
import android.core.compat.im.model.MessageStatus;
import android.core.compat.im.model.MessageType;
import android.core.compat.observe.ConversationObservable;
import android.core.compat.signal.SignalType;
import android.core.compat.openpage.OpenPageManager;
import android.core.compat.service.CallService;
import android.core.compat.storage.AreaDataSource;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.telritix.hookupmeet.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;
import org.xutils.common.util.LogUtil;
import org.xutils.x;

public class StanzaNotifier implements StanzaListener, StanzaFilter {

    /**
     * Used only to ask whether an incoming chat message is already in storage.
     */
    private AreaDataSource chatDao = new AreaDataSource();
    private NotificationManager notificationManager = null;
    /**
     * Starts at 0 and is raised after each notify, so every notification gets a new id and none
     * replaces an earlier one.
     */
    private int notificationId = 0;

    private NotificationManager getNotificationManager() {
        // Looked up on first use and reused after that.
        if (notificationManager == null) {
            notificationManager = (NotificationManager) App.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }

    private void showNotification(String title, String msg, String type, Bitmap bitmap) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        Bundle bundle = new Bundle();
        // The caller's type string travels in the launch Intent's extras under "type"; the chat
        // path always passes "8".
        bundle.putCharSequence("type", type);
        intent.putExtras(bundle);
        // The target activity is looked up by the name "Splash" through OpenPageManager.
        intent.setClass(App.getInstance(), OpenPageManager.getInstance().getPageByName("Splash"));
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // A random request code keeps this PendingIntent from being matched with an earlier one
        // that differs only in extras, and FLAG_ONE_SHOT lets it fire only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(App.getInstance().getApplicationContext(),
                new Random().nextInt(), intent, PendingIntent.FLAG_ONE_SHOT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(App.getInstance().getApplicationContext(), "default");
        builder.setSmallIcon(R.mipmap.icon_push);
        builder.setContentTitle(title);
        builder.setContentText(msg);
        builder.setAutoCancel(true);
        // DEFAULT_ALL turns on the default sound, vibration and lights.
        builder.setDefaults(Notification.DEFAULT_ALL);
        builder.setColor(ContextCompat.getColor(App.getInstance(), R.color.theme_color));
        builder.setWhen(System.currentTimeMillis());
        builder.setContentIntent(pendingIntent);
        if (bitmap != null) {
            builder.setLargeIcon(bitmap);
        }
        Notification notification = builder.build();// 构建Notification
        getNotificationManager().notify(notificationId, notification);
        notificationId++;

        // The bitmap is recycled once the notification is posted, so callers must not use it
        // afterwards.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    @Override
    public boolean accept(Stanza packet) {
        LogUtil.i("收到包筛选器：" + packet.toString());
        return true;
    }

    @Override
    public void processStanza(Stanza packet) {
        LogUtil.i("收到包：" + packet.toString());

        if (packet instanceof Message) {
            Message msgPacket = (Message) packet;
            LogUtil.i("收到消息：" + msgPacket.toString());
            // Only chat-type messages are treated as conversation messages; normal-type ones carry
            // signaling below.
            if (Message.Type.chat.equals(msgPacket.getType())) {
                try {
                    // A body that parses to null throws on setStatus, and the catch below only
                    // logs it.
                    MessageRecord entity = JSON.parseObject(msgPacket.getBody(), MessageRecord.class);
                    entity.setStatus(MessageStatus.SendSucc.value());

                    String currentUserCode = App.getCurrentUser().getUsercode();
                    String chatUserCode = currentUserCode.equals(entity.getReceiverId()) ? entity.getSenderId() : entity.getReceiverId();
                    final ChatMessage chatMessage = new ChatMessage(chatUserCode, entity);
                    // Checked before onMessage is called, so the answer reflects storage as it
                    // stood when the stanza arrived.
                    boolean known = chatDao.hasMessage(chatMessage.entity);
                    ConversationObservable.getInstance().onMessage(chatMessage, true);
                    // Messages already stored, and any message while the app is in the foreground,
                    // get no notification.
                    if (known || App.inForeground) {
                        return;
                    }
                    // 判断是否获取到用户信息
                    if (chatMessage.getSession() != null && !TextUtils.isEmpty(chatMessage.getSession().getUserName()) && !TextUtils.isEmpty(chatMessage.getSession().getHeadImage())) {
                        // The avatar download runs as an xUtils task instead of on the
                        // stanza-handling thread.
                        x.task().run(new Runnable() {
                            @Override
                            public void run() {
                                URL url = null;
                                try {
                                    url = new URL(chatMessage.getSession().getHeadImage());
                                } catch (MalformedURLException e) {
                                    e.printStackTrace();
                                    showNotification("", "You get a message!", "8", null);
                                    return;
                                }
                                try {
                                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                                    conn.setDoInput(true);
                                    // 联 网
                                    conn.connect();
                                    InputStream is = conn.getInputStream();
                                    // 返 回 值
                                    Bitmap bitmap = BitmapFactory.decodeStream(is);
                                    is.close();
                                    showNotification(chatMessage.getSession().getUserName(), "I sent you a message!", "8", bitmap);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    showNotification("", "You get a message!", "8", null);
                                }
                            }
                        });
                    } else {
                        showNotification("", "You get a message!", "8", null);
                    }

                } catch (Exception e) {
                    LogUtil.i("收到消息解析失败：" + e.toString());
                }
            } else if (Message.Type.normal.equals(msgPacket.getType())) {
                // This branch has no try/catch, so a parse exception here leaves processStanza. A
                // null record is dropped.
                MessageRecord record = JSON.parseObject(msgPacket.getBody(), MessageRecord.class);
                if (record == null) {
                    return;
                }
                // 在线信令
                if (!TextUtils.isEmpty(record.getSignaling())
                        && (record.getType() == MessageType.OnlineSignaling.value()
                        || record.getType() == MessageType.MatchSignaling.value()
                        || record.getType() == MessageType.MeetSignaling.value())) {
                    // Reached only when the record has a non-empty signaling string and its type
                    // is Online, Match or Meet signaling.
                    SignalingBean signaling = JSON.parseObject(record.getSignaling(), SignalingBean.class);
                    // 呼入信令、扣费信令
                    if (signaling.getSignalingType() == SignalType.CALL_IN.value()
                            || signaling.getSignalingType() == SignalType.SPEND_COINS.value()
                            || signaling.getSignalingType() == SignalType.CANCEL.value()) {
                        // A call-in becomes a MediaItem event for match calls and a MediaItemInfo
                        // event for meet calls. For online signaling it starts CallService when in
                        // the background, or shows the float window when in the foreground.
                        if (signaling.getSignalingType() == SignalType.CALL_IN.value()) {
                            if (record.getType() == MessageType.MatchSignaling.value()) {
                                EventBus.getDefault().post(new MediaItem(signaling.getUserCode(),
                                        signaling.getUserName(), signaling.getHeadImageUrl(),
                                        signaling.getCallRoomId(), signaling.getAppId(), signaling.getUserSign()));
                            } else if (record.getType() == MessageType.MeetSignaling.value()) {
                                EventBus.getDefault().post(new MediaItemInfo(signaling.getUserCode(),
                                        signaling.getUserName(), signaling.getHeadImageUrl(),
                                        signaling.getCallRoomId(), signaling.getAppId(), signaling.getUserSign()));
                            } else if (!App.inForeground) {
                                // in the background the call service shows the call and the overlay
                                CallService.userCode = signaling.getUserCode();
                                CallService.userName = signaling.getUserName();
                                CallService.imageUrl = signaling.getHeadImageUrl();
                                CallService.roomId = signaling.getCallRoomId();
                                CallService.appId = signaling.getAppId();
                                CallService.userSign = signaling.getUserSign();
                                // All six static fields are assigned before the service starts.
                                // ContextCompat.startForegroundService uses startForegroundService
                                // on Android 8 and later and startService on older versions.
                                ContextCompat.startForegroundService(App.getInstance(), new Intent(App.getInstance(), CallService.class));
                            } else {
                                App.getInstance().showFloatWindow(signaling.getUserCode(),
                                        signaling.getUserName(), signaling.getHeadImageUrl(),
                                        signaling.getCallRoomId(), signaling.getAppId(),
                                        signaling.getUserSign(), false);
                            }
                        } else if (signaling.getSignalingType() == SignalType.SPEND_COINS.value()) {
                            // Only a positive amount is passed to setNcoins and saved; zero or
                            // negative values change nothing and post no ToggleEvent.
                            if (signaling != null && signaling.getSpendCoins() > 0) {
                                App.getCurrentUser().setNcoins(signaling.getSpendCoins());
                                App.saveCurrentUser();//保存金额变化
                                EventBus.getDefault().post(new ToggleEvent());
                            }
                        } else if (signaling.getSignalingType() == SignalType.CANCEL.value()) {
                            // Either the background CallService or the foreground float window is
                            // removed, matching where a call-in would have been shown.
                            if (!App.inForeground) {
                                Intent intent = new Intent(App.getInstance(), CallService.class);
                                App.getInstance().stopService(intent);
                            } else {
                                App.getInstance().removeFloatWindow();
                            }
                            // an open call screen closes on it too
                            EventBus.getDefault().post(new SignalingEvent(signaling));
                        }
                    } else {
                        // Signaling types other than call-in, coin spending and cancel are
                        // forwarded unchanged as a SignalingEvent.
                        EventBus.getDefault().post(new SignalingEvent(signaling));
                    }
                } else if (record.getType() == MessageType.PaySuccessSignaling.value()) {
                    // Pay-success records need no signaling string: the user is marked gold,
                    // saved, and a ResultEvent is posted. Records of any other normal type are
                    // ignored.
                    App.getCurrentUser().setIsgold(1);
                    App.saveCurrentUser();
                    EventBus.getDefault().post(new ResultEvent());
                }
            }
        }
    }

}
