/*
 * Runs registered users through the chat features in one process. useDeviceOf switches the
 * signed-in user, so each side starts with a cleared message store and a fresh chat-server login.
 * Messages are sent through ChatActivity's input views and checked in the store via
 * AreaDataSource. Incoming ones either come from the chat server or are pushed straight into
 * ConversationObservable by receive. The conversation list lives under MainActivity's third
 * fragment, and rows are read only after a forced layout. setUp and tearDown reset the
 * observables, the store, the picker folder and the chat port, which are static state shared
 * between tests.
 */
package android.core.compat.im.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.core.compat.activity.MainActivity;
import android.core.compat.activity.SplashActivity;
import android.core.compat.bean.UserBasicBean;
import android.core.compat.cache.album.ImManager;
import android.core.compat.chat.holder.ImageMessageItem;
import android.core.compat.chat.holder.MessageItem;
import android.core.compat.chat.holder.TextMessageItem;
import android.core.compat.constant.AppConfig;
import android.core.compat.constant.IntentKeys;
import android.core.compat.constant.PrefKeys;
import android.core.compat.dialog.SweetAlertDialog;
import android.core.compat.dialog.UpgradeDialog;
import android.core.compat.fragment.ConnectionFragment;
import android.core.compat.im.adapter.ConversationListAdapter;
import android.core.compat.im.chat.ChatMessage;
import android.core.compat.im.entity.MessageRecord;
import android.core.compat.im.fragment.MessageFragment;
import android.core.compat.im.manager.SessionManager;
import android.core.compat.im.model.MessageStatus;
import android.core.compat.im.model.MessageType;
import android.core.compat.observe.ConversationObservable;
import android.core.compat.observe.MessageObservable;
import android.core.compat.service.AddContactService;
import android.core.compat.service.LoadDataService;
import android.core.compat.spcache.SpUtils;
import android.core.compat.storage.AreaDataSource;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.guoxiaoxing.phoenix.picker.Phoenix;
import com.guoxiaoxing.phoenix.picker.ui.picker.PickerActivity;
import com.telritix.hookupmeet.AppTestRunner;
import com.telritix.hookupmeet.Jobs;
import com.telritix.hookupmeet.R;
import com.telritix.hookupmeet.Screens;
import com.telritix.hookupmeet.ServerRule;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.xutils.common.task.PriorityExecutor;
import org.xutils.common.util.IOUtil;
import org.xutils.http.HttpTask;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import static com.telritix.hookupmeet.Jobs.await;
import static com.telritix.hookupmeet.Jobs.layout;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The chat screens against the backend stand-in and prosody (stubs/xmpp): ChatActivity sends, MessageFragment
 * lists the conversations. Both users run in this one app, one after the other, each with an empty store as
 * on their own device.
 */
@RunWith(AppTestRunner.class)
public class ChatTest {
    /**
     * withXmpp also starts the chat server, so ImManager.login has something to connect to.
     */
    @Rule
    public ServerRule server = new ServerRule().withXmpp();

    /**
     * Tracks every opened screen, so closeAll can end them on a user switch and after each test.
     */
    private final Screens screens = new Screens();
    /**
     * Saved because one test points IM_PORT at a closed port; tearDown restores this value.
     */
    private final int imPort = AppConfig.IM_PORT;
    /**
     * Set by openMessages. Tests use it to read started activities and to pause and resume the
     * main screen.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        // Both observables are singletons, so observers left by an earlier test's pages would
        // otherwise receive this test's messages.
        ConversationObservable.getInstance().deleteObservers();
        MessageObservable.getInstance().deleteObservers();
        new AreaDataSource().clear();
    }

    @After
    public void tearDown() {
        screens.closeAll();
        ImManager.getInstance().logout();
        Phoenix.mediaFolder = null;
        AppConfig.IM_PORT = imPort;
    }

    /** The user on their own device, the app in the background: signed in, an empty chat store, logged in to the chat server. */
    private void useDeviceOf(UserBasicBean user) throws Exception {
        // the peer lookups the last device still has in flight answer there, not on the next one
        ThreadPoolExecutor http = ((PriorityExecutor) ReflectionHelpers.getStaticField(HttpTask.class, "HTTP_EXECUTOR")).getThreadPoolExecutor();
        // The wait ends only when the xUtils HTTP pool has no running task and nothing queued.
        await(() -> http.getActiveCount() == 0 && http.getQueue().isEmpty());
        // The previous user's screens and chat session are ended before the store is cleared and
        // the next user signs in.
        screens.closeAll();
        ImManager.getInstance().logout();
        new AreaDataSource().clear();
        server.signIn(user);
        ImManager.getInstance().login();
        // Login completes asynchronously, so tests that rely on delivery wait for it here.
        await(() -> ImManager.getInstance().isLoggedIn());
    }

    private ChatActivity openChat(UserBasicBean peer) {
        // ChatActivity reads the peer's code and display name from these two extras.
        return openChat(new Intent().putExtra(IntentKeys.userProfileBasicCode, peer.getUsercode())
                .putExtra(IntentKeys.userProfileBasicName, peer.getNickname()));
    }

    private ChatActivity openChat(Intent intent) {
        return screens.open(ChatActivity.class, intent).get();
    }

    private static void sendText(ChatActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.chat_input_text)).setText(text);
        chat.findViewById(R.id.chat_input_send).performClick();
    }

    private static MessageRecord lastStored(UserBasicBean peer) {
        return new AreaDataSource().findLastMessage(peer.getUsercode());
    }

    private MessageFragment openMessages() {
        main = screens.open(MainActivity.class, null);
        // Index 2 of MainActivity's fragments is the connections page. The message list is one of
        // its child fragments, found by type; if none is there, the test fails.
        ConnectionFragment connections = (ConnectionFragment) main.get().fragments.get(2);
        for (Fragment f : connections.getChildFragmentManager().getFragments()) {
            if (f instanceof MessageFragment) {
                return (MessageFragment) f;
            }
        }
        throw new AssertionError("no message page");
    }

    /** The rows of the conversation list, laid out. */
    private static List<View> rows(MessageFragment f) {
        RecyclerView list = f.getView().findViewById(R.id.list);
        // Forces a measure and layout at 480 by 2000 pixels, so the RecyclerView has created child
        // views to read.
        layout(list, 480, 2000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only children that contain a name view count as conversation rows; any other child
            // is skipped.
            if (list.getChildAt(i).findViewById(R.id.tvName) != null) {
                rows.add(list.getChildAt(i));
            }
        }
        return rows;
    }

    /** The rows of the chat, laid out. */
    private static List<View> chatRows(ChatActivity chat) {
        ListView list = chat.findViewById(R.id.list);
        layout(list, 480, 2000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Unlike rows, every child of the chat list is kept, so index 0 is the first laid-out
            // message row.
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    private static MessageItem chatItem(ChatActivity chat, int position) {
        ListView list = chat.findViewById(R.id.list);
        // Reads the adapter's item rather than a row view, so it does not depend on layout.
        return (MessageItem) list.getAdapter().getItem(position);
    }

    private static int chatCount(ChatActivity chat) {
        return ((ListView) chat.findViewById(R.id.list)).getAdapter().getCount();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void aTextReachesThePeersListAndChatWithAnUnreadMarkThatClearsOnOpen() throws Exception {
        UserBasicBean ann = server.register("ann");
        UserBasicBean bob = server.register("bob");
        // Marks ann as gold, unlike the last test, where an account without it hits the
        // free-message limit.
        ann.setIsgold(1);
        useDeviceOf(ann);
        ChatActivity chat = openChat(bob);
        sendText(chat, "hello bob");
        // Sending is asynchronous. The stored record only reaches SendSucc once the chat server
        // has accepted it.
        await(() -> lastStored(bob) != null && lastStored(bob).getStatus() == MessageStatus.SendSucc.value());
        assertEquals("hello bob", lastStored(bob).getBody());
        // a message to someone else stays out of this chat
        UserBasicBean cat = server.register("cat");
        ChatActivity catsChat = openChat(cat);
        sendText(catsChat, "hello cat");
        await(() -> lastStored(cat) != null && lastStored(cat).getStatus() == MessageStatus.SendSucc.value());
        // Each open chat lists only messages with its own peer, so both counts stay at 1.
        assertEquals(1, chatCount(catsChat));
        assertEquals(1, chatCount(chat));
        // the first message puts bob in ann's roster
        JobScheduler jobs = (JobScheduler) RuntimeEnvironment.getApplication().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Only checked as pending: the job is scheduled under id 99994 and not run here.
        assertEquals(AddContactService.class.getName(), shadowOf(jobs).getPendingJob(99994).getService().getClassName());

        // bob, his app in the background, gets it when he logs in, with a notification that opens the app
        useDeviceOf(bob);
        // Bob's login delivers the message the chat server held for him, and it is stored under
        // ann's code.
        await(() -> lastStored(ann) != null);
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        await(() -> shadowOf(nm).getAllNotifications().size() == 1);
        // The notification's PendingIntent is unwrapped to its saved intent to see which screen a
        // tap opens.
        Intent tap = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());

        MessageFragment messages = openMessages();
        // The wait covers both the row and its name, which can be filled in after the row itself
        // appears.
        await(() -> rows(messages).size() == 1 && "ann".equals(text(rows(messages).get(0), R.id.tvName)));
        View row = rows(messages).get(0);
        assertEquals("hello bob", text(row, R.id.lastMessage));
        assertEquals(View.VISIBLE, row.findViewById(R.id.unread).getVisibility());
        assertEquals("1", text(row, R.id.unread));

        row.performClick();
        // The tap only records the start of ChatActivity, so the test builds the chat itself from
        // that intent.
        Intent open = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), open.getComponent().getClassName());
        // Pausing main while the chat is open and resuming it afterwards mirrors leaving for the
        // chat and coming back. The unread mark is checked after the return.
        main.pause();
        ChatActivity bobsChat = openChat(open);
        await(() -> chatCount(bobsChat) == 1);
        assertTrue(chatItem(bobsChat, 0) instanceof TextMessageItem);
        assertEquals("hello bob", chatItem(bobsChat, 0).getMessage().getEntity().getBody());
        main.resume();
        // The mark is hidden with INVISIBLE rather than GONE, and the stored user's unread count
        // is also back to 0.
        assertEquals(View.INVISIBLE, rows(messages).get(0).findViewById(R.id.unread).getVisibility());
        assertEquals(0, new AreaDataSource().findUser(ann.getUsercode()).getUnReadNum());
    }

    @Test
    public void aPhotoArrivesAsAnImageItemWithTheUploadedUrl() throws Exception {
        UserBasicBean ann = server.register("ann");
        UserBasicBean bob = server.register("bob");
        ann.setIsgold(1);
        useDeviceOf(ann);
        File folder = Files.createTempDirectory("pick").toFile();
        byte[] photo = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 1, 2, 3, 4};
        Files.write(new File(folder, "photo.jpg").toPath(), photo);
        // Points the picker at this folder, which holds only the one file; tearDown resets it.
        Phoenix.mediaFolder = folder;

        ChatActivity chat = openChat(bob);
        // The photo action sits behind the more button, so both clicks are needed.
        chat.findViewById(R.id.chat_input_more).performClick();
        chat.findViewById(R.id.chat_input_photo).performClick();
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        // The picker started for a result is built from the captured intent, and its result is fed
        // back to the chat by hand.
        Activity picker = Robolectric.buildActivity(PickerActivity.class, pick).setup().get();
        shadowOf(chat).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        await(() -> lastStored(bob) != null && lastStored(bob).getStatus() == MessageStatus.SendSucc.value());
        String url = lastStored(bob).getImageUrl();
        assertTrue(url, url.startsWith(server.server().getBaseUrl()));
        // Fetching the URL shows the server holds exactly the bytes that were picked.
        HttpURLConnection get = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = get.getInputStream()) {
            assertArrayEquals(photo, IOUtil.readBytes(in));
        }

        useDeviceOf(bob);
        await(() -> lastStored(ann) != null);
        ChatActivity bobsChat = openChat(ann);
        await(() -> chatCount(bobsChat) == 1);
        // On bob's side an image message becomes an ImageMessageItem carrying the same URL.
        assertTrue(chatItem(bobsChat, 0) instanceof ImageMessageItem);
        assertEquals(url, chatItem(bobsChat, 0).getMessage().getEntity().getImageUrl());
    }

    @Test
    public void aTextNotSentWhileTheChatServerIsDownIsResentFromItsRow() throws Exception {
        UserBasicBean ann = server.register("ann");
        UserBasicBean bob = server.register("bob");
        ann.setIsgold(1);
        useDeviceOf(ann);
        // Logging out first makes the next login use the changed port.
        ImManager.getInstance().logout();
        AppConfig.IM_PORT = closedPort();
        ImManager.getInstance().login();
        ChatActivity chat = openChat(bob);
        // llLoading stays visible while the chat has no server connection.
        assertEquals(View.VISIBLE, chat.findViewById(R.id.llLoading).getVisibility());
        sendText(chat, "are you there");
        // The message is still listed and stored, marked SendFail, and its row shows the error
        // mark.
        await(() -> chatCount(chat) == 1);
        assertEquals(MessageStatus.SendFail.value(), lastStored(bob).getStatus());
        View error = chatRows(chat).get(0).findViewById(R.id.sendError);
        assertEquals(View.VISIBLE, error.getVisibility());

        // the server is back
        AppConfig.IM_PORT = imPort;
        ImManager.getInstance().login();
        // The loading bar hides once the login on the restored port completes. Only after that can
        // a resend succeed.
        await(() -> chat.findViewById(R.id.llLoading).getVisibility() == View.GONE);
        // Tapping the error mark resends the stored message. Its status becomes SendSucc and the
        // mark hides.
        error.performClick();
        await(() -> lastStored(bob).getStatus() == MessageStatus.SendSucc.value());
        assertEquals(View.GONE, chatRows(chat).get(0).findViewById(R.id.sendError).getVisibility());

        useDeviceOf(bob);
        await(() -> lastStored(ann) != null);
        assertEquals("are you there", lastStored(ann).getBody());
    }

    private static int closedPort() throws Exception {
        // Port 0 asks the system for a free loopback port. Closing the socket at the end of the
        // try leaves nothing listening on it.
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return s.getLocalPort();
        }
    }

    @Test
    public void deletingAConversationRemovesItAndItsMessages() throws Exception {
        UserBasicBean ann = server.register("ann");
        UserBasicBean bob = server.register("bob");
        UserBasicBean cat = server.register("cat");
        // Only signIn, with no chat login, so messages arrive through receive rather than from the
        // chat server.
        server.signIn(bob);
        receive(ann, bob, "hi");
        receive(cat, bob, "hi");
        MessageFragment messages = openMessages();
        await(() -> rows(messages).size() == 2 && !TextUtils.isEmpty(text(rows(messages).get(0), R.id.tvName))
                && !TextUtils.isEmpty(text(rows(messages).get(1), R.id.tvName)));
        // Row order is not fixed, so ann's row is picked by its name.
        View annsRow = "ann".equals(text(rows(messages).get(0), R.id.tvName)) ? rows(messages).get(0) : rows(messages).get(1);

        // The long click opens the delete question, whose delete action is wired to the cancel
        // button.
        annsRow.performLongClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.sweet_cancel).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, rows(messages).size());
        assertEquals("cat", text(rows(messages).get(0), R.id.tvName));
        // Deleting removes the peer from the store along with all of its messages.
        assertNull(new AreaDataSource().findUser(ann.getUsercode()));
        assertTrue(new AreaDataSource().getMessages(ann.getUsercode()).isEmpty());

        // it stays gone when the list changes again
        receive(cat, bob, "still there?");
        // A new message from cat refreshes the list; ann's row must not come back.
        ShadowLooper.idleMainLooper();
        assertEquals(1, rows(messages).size());
        assertEquals("still there?", text(rows(messages).get(0), R.id.lastMessage));
    }

    /** A text message handed on as StanzaNotifier does with an incoming one. */
    private static void receive(UserBasicBean from, UserBasicBean to, String text) {
        receive(from, to, text, MessageType.Text);
    }

    private static void receive(UserBasicBean from, UserBasicBean to, String text, MessageType type) {
        MessageRecord record = new MessageRecord();
        record.setMessageId(UUID.randomUUID().toString());
        record.setType(type.value());
        record.setBody(text);
        record.setSenderId(from.getUsercode());
        record.setReceiverId(to.getUsercode());
        record.setTime(System.currentTimeMillis());
        record.setStatus(MessageStatus.SendSucc.value());
        // The second argument is passed as it would be for an incoming stanza; observers update
        // the store and the open screens from this call.
        ConversationObservable.getInstance().onMessage(new ChatMessage(from.getUsercode(), record), true);
    }

    /** A finger held on the view past the long-press time, then lifted. */
    private static void longPress(View v) {
        // Both events share the down time t. The looper is advanced past the tap timeout and then
        // past the long-press timeout, so the view's long-press check runs before the up event.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        ShadowLooper.idleMainLooper(ViewConfiguration.getTapTimeout() + 10, TimeUnit.MILLISECONDS);
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 10, TimeUnit.MILLISECONDS);
        v.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aLongPressOffersToDeleteOnlyAChatAndOpensNothing() throws Exception {
        UserBasicBean ann = server.register("ann");
        UserBasicBean bob = server.register("bob");
        server.signIn(bob);
        // the feedback and access rows
        Jobs.handle(LoadDataService.class, new Intent());
        receive(ann, bob, "hi");
        MessageFragment messages = openMessages();
        // Three rows: ann's row plus the two added by the data load, with ann first.
        await(() -> rows(messages).size() == 3 && "ann".equals(text(rows(messages).get(0), R.id.tvName)));
        View annsRow = rows(messages).get(0);
        // Drains the activities the page started while opening, so a null later shows the long
        // press started nothing.
        while (shadowOf(main.get()).getNextStartedActivity() != null) {
            // what the page started on its own
        }

        longPress(annsRow);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm instanceof SweetAlertDialog && confirm.isShowing());
        assertNull(shadowOf(main.get()).getNextStartedActivity());
        confirm.dismiss();

        // ann's row, recycled for the feedback row, offers no delete
        ConversationListAdapter adapter = ReflectionHelpers.getField(messages, "adapter");
        int feedback = 0;
        while (!"feedback_message".equals(adapter.getItems().get(feedback).getKey())) {
            feedback++;
        }
        RecyclerView list = messages.getView().findViewById(R.id.list);
        // Binding the feedback item into ann's holder reuses the row. A long click must then open
        // no new dialog, so the latest one is still the earlier confirm.
        adapter.onBindViewHolder(list.getChildViewHolder(annsRow), feedback);
        annsRow.performLongClick();
        assertSame(confirm, ShadowDialog.getLatestDialog());

        // the page leaves no observer behind
        screens.closeAll();
        // Closing the page must remove its observer from the singleton.
        assertEquals(0, ConversationObservable.getInstance().countObservers());
    }

    @Test
    public void aDeletedMessageStaysGoneAndTheOpenChatCountsNothingUnread() throws Exception {
        UserBasicBean ann = server.register("ann");
        UserBasicBean bob = server.register("bob");
        server.signIn(bob);
        ChatActivity chat = openChat(ann);
        receive(ann, bob, "first");
        receive(ann, bob, "second");
        // Messages for the open chat are added to it at once, and the unread count stays 0 both in
        // the store and in the session.
        assertEquals(2, chatCount(chat));
        assertEquals(0, new AreaDataSource().findUser(ann.getUsercode()).getUnReadNum());
        assertEquals(0, SessionManager.getSession(ann.getUsercode()).getUnReadNum());

        // Delete in the first row's menu
        chatRows(chat).get(0).performLongClick();
        ShadowLooper.idleMainLooper();
        Dialog menu = ShadowDialog.getLatestDialog();
        ListView items = ((AlertDialog) menu).getListView();
        // Item 0 of the row's menu is Delete.
        items.performItemClick(items.getChildAt(0), 0, 0);
        ShadowLooper.idleMainLooper();
        assertEquals(1, chatCount(chat));

        // A new message must not bring the deleted one back: two rows, with second now first.
        receive(ann, bob, "third");
        assertEquals(2, chatCount(chat));
        assertEquals("second", chatItem(chat, 0).getMessage().getEntity().getBody());
    }

    @Test
    public void aRecycledRowShowsOnlyItsOwnMessage() throws Exception {
        UserBasicBean ann = server.register("ann");
        UserBasicBean bob = server.register("bob");
        server.signIn(bob);
        receive(ann, bob, "hello");
        ChatActivity chat = openChat(ann);
        await(() -> chatCount(chat) == 1);
        // A Custom message with empty text, whose row should draw no message content.
        receive(ann, bob, "", MessageType.Custom);
        assertEquals(2, chatCount(chat));
        // the list hands the text's row to the message that shows nothing
        ListView list = chat.findViewById(R.id.list);
        // Passing the text row as convertView makes the adapter reuse it for position 1. The left
        // container must come back empty rather than still holding hello.
        View row = list.getAdapter().getView(1, chatRows(chat).get(0), list);
        assertEquals(0, ((ViewGroup) row.findViewById(R.id.leftMessage)).getChildCount());
    }

    @Test
    public void aMemberWithoutPremiumPastTheFreeCountGetsTheUpgradeDialogInsteadOfSending() throws Exception {
        UserBasicBean ann = server.register("ann");
        UserBasicBean bob = server.register("bob");
        server.signIn(ann);
        // FREE_COUNT 1 lets a member without gold send one message.
        SpUtils.getInstance().setInt(PrefKeys.FREE_COUNT, 1);
        ChatActivity chat = openChat(bob);
        sendText(chat, "first");
        await(() -> chatCount(chat) == 1);
        // The first send goes through with no upgrade dialog.
        assertFalse(ShadowDialog.getLatestDialog() instanceof UpgradeDialog);

        sendText(chat, "second");
        // Idling lets the dialog show. The second message must be neither stored nor listed.
        ShadowLooper.idleMainLooper();
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown instanceof UpgradeDialog && shown.isShowing());
        assertEquals(1, new AreaDataSource().getMessages(bob.getUsercode()).size());
        assertEquals(1, chatCount(chat));
    }
}
