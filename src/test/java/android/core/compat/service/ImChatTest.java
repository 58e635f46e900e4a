/*
 * Exercises the app's instant-messaging layer against a real XMPP server and the backend that the
 * rule starts. Login states and server signals posted on the default EventBus go into one blocking
 * queue, and next reads them in order, so tests can assert START followed by SUCCESS or FAIL.
 * Sending and receiving are watched through MessageObservable, ConversationObservable and the
 * local AreaDataSource store. Clearing that store between the sender's and the receiver's login
 * makes it act as the receiver's own device. Each test ends with an IM logout.
 */
package android.core.compat.service;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.core.compat.api.ApiClient;
import android.core.compat.app.App;
import android.core.compat.bean.OnlineCallBean;
import android.core.compat.bean.SignalingBean;
import android.core.compat.bean.UserBasicBean;
import android.core.compat.cache.album.ImManager;
import android.core.compat.constant.AppConfig;
import android.core.compat.constant.IntentKeys;
import android.core.compat.event.LevelEvent;
import android.core.compat.event.SignalingEvent;
import android.core.compat.im.chat.ChatMessage;
import android.core.compat.im.chat.ChatSession;
import android.core.compat.im.entity.MessageRecord;
import android.core.compat.im.entity.UserEntity;
import android.core.compat.im.listener.IncomingMessageListener;
import android.core.compat.im.listener.StanzaNotifier;
import android.core.compat.im.manager.SessionManager;
import android.core.compat.im.model.MessageStatus;
import android.core.compat.im.model.MessageType;
import android.core.compat.im.state.LoginState;
import android.core.compat.observe.ConversationObservable;
import android.core.compat.observe.MessageObservable;
import android.core.compat.signal.SignalType;
import android.core.compat.storage.AreaDataSource;

import com.alibaba.fastjson.JSON;
import com.telritix.hookupmeet.AppTestRunner;
import com.telritix.hookupmeet.Jobs.Answer;
import com.telritix.hookupmeet.ServerRule;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smackx.receipts.DeliveryReceipt;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jxmpp.jid.impl.JidCreate;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Observer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static com.telritix.hookupmeet.Jobs.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The chat core against prosody (stubs/xmpp) and the backend stand-in: IM login through IMLoginService and
 * ImManager, a text message from one user to another, a roster add, server signals.
 */
@RunWith(AppTestRunner.class)
public class ImChatTest {
    /**
     * withXmpp adds the chat server. In these tests imLogin(user, 1) logs a user in and
     * imLogin(user, 0) logs them out again.
     */
    @Rule
    public ServerRule server = new ServerRule().withXmpp();

    /**
     * Both subscribers fill this unbounded queue in the order EventBus delivers the events, so
     * login states and signals arrive mixed in one sequence.
     */
    private final BlockingQueue<Object> events = new LinkedBlockingQueue<>();

    @Subscribe
    public void onLevel(LevelEvent e) {
        events.add(e.getLoginState());
    }

    @Subscribe
    public void onSignal(SignalingEvent e) {
        // The SignalingBean is queued as is, and the call test casts it back.
        events.add(e.getSignaling());
    }

    @Before
    public void setUp() {
        // no activity is started: the app is in the background (an earlier test's activities may have left the flag on)
        App.inForeground = false;
        // Subscribes this test instance. tearDown unsubscribes it, so events from one test never
        // reach another test's queue.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // Logging out here ends the connection, so no chat session carries over into the next
        // test.
        ImManager.getInstance().logout();
        EventBus.getDefault().unregister(this);
    }

    private Object next() throws InterruptedException {
        // Gives null after ten seconds with no event, so an assertEquals fails instead of the test
        // hanging.
        return events.poll(10, TimeUnit.SECONDS);
    }

    @Test
    public void textMessageReachesThePeer() throws Exception {
        UserBasicBean ann = server.register("ann");
        UserBasicBean bob = server.register("bob");

        server.imLogin(ann, 1);
        assertEquals(LoginState.START, next());
        assertEquals(LoginState.SUCCESS, next());
        assertTrue(ImManager.getInstance().isLoggedIn());

        BlockingQueue<ChatMessage> sent = new LinkedBlockingQueue<>();
        // MessageObservable passes the ChatMessage once the server acknowledges it.
        Observer onSent = (o, arg) -> sent.add((ChatMessage) arg);
        MessageObservable.getInstance().addObserver(onSent);
        ChatSession session = SessionManager.getSession(bob.getUsercode());
        session.openChat();
        ChatMessage hello = new ChatMessage(bob.getUsercode(), "hello bob", MessageType.Text);
        // send returning true does not mean delivery. The stored status becomes SendSucc only
        // after the acknowledgement awaited below.
        assertTrue(session.send(hello));
        // the server's ack stores the message as sent
        ChatMessage acked = await(sent::poll);
        MessageObservable.getInstance().deleteObserver(onSent);
        assertEquals(hello.getMessageId(), acked.getMessageId());
        // Exactly one record is kept under bob's code, marked as sent.
        List<MessageRecord> stored = new AreaDataSource().getMessages(bob.getUsercode());
        assertEquals(1, stored.size());
        assertEquals(MessageStatus.SendSucc.value(), stored.get(0).getStatus());

        server.imLogin(ann, 0);
        // Logging out closes the connection.
        assertFalse(ImManager.getInstance().isConnected());

        // bob, on his own device (an empty store), in the background, gets it when he logs in
        new AreaDataSource().clear();
        BlockingQueue<ChatMessage> received = new LinkedBlockingQueue<>();
        Observer onReceived = (o, arg) -> received.add((ChatMessage) arg);
        // ConversationObservable reports each incoming ChatMessage.
        ConversationObservable.getInstance().addObserver(onReceived);
        server.imLogin(bob, 1);
        ChatMessage got = await(received::poll);
        ConversationObservable.getInstance().deleteObserver(onReceived);
        assertEquals(hello.getMessageId(), got.getMessageId());
        assertEquals(ann.getUsercode(), got.getSenderId());
        assertEquals("hello bob", new AreaDataSource().findLastMessage(ann.getUsercode()).getBody());
        // The new message gives ann's entry on bob's side an unread count of 1.
        assertEquals(1, new AreaDataSource().findUser(ann.getUsercode()).getUnReadNum());
    }

    /** Ann, logged in on her device, sends Bob these texts; once the server's acks store them as sent, she logs out. */
    private void annSends(UserBasicBean ann, UserBasicBean bob, String... texts) throws Exception {
        server.imLogin(ann, 1);
        await(() -> ImManager.getInstance().isLoggedIn());
        ChatSession session = SessionManager.getSession(bob.getUsercode());
        session.openChat();
        for (String text : texts) {
            assertTrue(session.send(new ChatMessage(bob.getUsercode(), text, MessageType.Text)));
        }
        // The logout waits until every text is stored as sent, so that all of them are on the
        // server for bob to fetch later.
        await(() -> new AreaDataSource().getMessages(bob.getUsercode()).size() == texts.length);
        server.imLogin(ann, 0);
    }

    @Test
    public void textsThatArriveTogetherAreEachCountedUnread() throws Exception {
        UserBasicBean ann = server.register("ann");
        UserBasicBean bob = server.register("bob");
        annSends(ann, bob, "text 0", "text 1", "text 2", "text 3", "text 4", "text 5", "text 6", "text 7");

        // bob, away until now, gets all eight at once when he logs in on his own device
        new AreaDataSource().clear();
        server.imLogin(bob, 1);
        // All eight must be stored, and each adds to the unread count, giving 8 rather than 1.
        await(() -> new AreaDataSource().getMessages(ann.getUsercode()).size() == 8);
        assertEquals(8, new AreaDataSource().findUser(ann.getUsercode()).getUnReadNum());
    }

    @Test
    public void aTextFromAPeerWhoseHeadImageIsNoUrlStillNotifies() throws Exception {
        UserBasicBean ann = server.register("ann");
        UserBasicBean bob = server.register("bob");
        annSends(ann, bob, "hello bob");

        // bob's device knows ann by a head image that is a file name, not a URL
        new AreaDataSource().clear();
        // A saved contact whose head image is "ann.jpg", a plain file name, with a current update
        // time. The incoming text must still post a notification.
        UserEntity known = new UserEntity();
        known.setUserCode(ann.getUsercode());
        known.setUserName("ann");
        known.setHeadImage("ann.jpg");
        known.setLastUpdateTime(System.currentTimeMillis());
        new AreaDataSource().saveUser(known);
        server.imLogin(bob, 1);
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        await(() -> shadowOf(nm).getAllNotifications().size() == 1);
        // The notification carries this fixed text, not the message body.
        assertEquals("You get a message!", shadowOf(nm).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void stanzasWithoutARecordAreLeftAlone() throws Exception {
        // Signs in to the backend only, with no IM connection.
        server.signIn(server.register("ann"));
        // a delivery receipt has no body
        Message receipt = new Message();
        // A delivery receipt with the id m1 and no body.
        receipt.addExtension(new DeliveryReceipt("m1"));
        new IncomingMessageListener().processStanza(receipt);
        Message bare = new Message();
        bare.setType(Message.Type.normal);
        // A normal message with no body.
        new StanzaNotifier().processStanza(bare);
        // a meeting signal without its signaling
        bare.setBody("{\"type\":" + MessageType.MeetSignaling.value() + "}");
        new StanzaNotifier().processStanza(bare);
        // None of the three stanzas posted a login state or a signal.
        assertTrue(events.isEmpty());
    }

    @Test
    public void wrongPasswordFailsAndLeavesNoConnection() throws Exception {
        UserBasicBean ann = server.register("ann");
        // Only the local copy of the password changes, so the IM server refuses the login.
        ann.setPassword("wrong1");
        server.imLogin(ann, 1);
        assertEquals(LoginState.START, next());
        assertEquals(LoginState.FAIL, next());
        // A failed login leaves no current connection.
        assertNull(ImManager.getInstance().currentConnection());
    }

    @Test
    public void addContactPutsThePeerInTheRoster() throws Exception {
        UserBasicBean ann = server.register("ann");
        UserBasicBean bob = server.register("bob");
        server.imLogin(ann, 1);
        await(() -> ImManager.getInstance().isLoggedIn());

        Intent work = new Intent()
                .putExtra(IntentKeys.userProfileBasicUserCode, bob.getUsercode())
                .putExtra(IntentKeys.userProfileBasicUserName, "bob");
        // The service is built and its onHandleWork is called directly, so the work runs on the
        // test thread.
        Robolectric.buildService(AddContactService.class).create().get().onHandleWork(work);
        Roster roster = Roster.getInstanceFor(ImManager.getInstance().getConnection());
        // await returns the roster entry once it is no longer null. Its name comes from the
        // userProfileBasicUserName extra.
        assertEquals("bob", await(() -> roster.getEntry(JidCreate.bareFrom(bob.getUsercode() + "@" + AppConfig.IM_DOMAIN))).getName());
    }

    @Test
    public void callSignalsFromTheServerReachTheApp() throws Exception {
        UserBasicBean ann = server.register("ann");
        UserBasicBean bob = server.register("bob");
        server.imLogin(ann, 1);
        assertEquals(LoginState.START, next());
        assertEquals(LoginState.SUCCESS, next());

        // bob calls ann while her app is in the background: the call service starts for the call's room
        server.signIn(bob);
        Answer call = new Answer();
        ApiClient.requestCall(ann.getUsercode(), call);
        OnlineCallBean room = JSON.parseObject(call.await().getResult(), OnlineCallBean.class);
        Application app = RuntimeEnvironment.getApplication();
        await(() -> {
            // Started services are read until CallService's intent is found, and any other
            // services started on the way are passed over.
            for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
                if (CallService.class.getName().equals(i.getComponent().getClassName())) {
                    return i;
                }
            }
            return null;
        });
        // The call's room, app id and caller are kept in CallService's static fields.
        assertEquals(room.getRoomid(), CallService.roomId);
        assertEquals(room.getAppid(), CallService.appId);
        assertEquals(bob.getUsercode(), CallService.userCode);

        // bob's other signals of the call go on to the call screens
        ApiClient.sendCallEvent(room.getRoomid(), SignalType.ACCEPT.value(), new Answer());
        // The ACCEPT signal arrives as a SignalingEvent for the same room.
        SignalingBean accepted = (SignalingBean) next();
        assertEquals(SignalType.ACCEPT.value(), accepted.getSignalingType());
        assertEquals(room.getRoomid(), accepted.getCallRoomId());
    }
}
