/*
 * Robolectric tests of the feedback screens against the ServerRule backend: sending with a
 * picture, listing and opening a thread, replying, a thread that fails to load, reuse of the
 * picture cell, and a guest's post. A picture is offered by writing a photo into a TemporaryFolder
 * and pointing the static Phoenix.mediaFolder at it. The picker activity is then built from the
 * intent the send screen started, and its result is fed back. The guest test checks the post
 * through the server's private stores.
 */
package android.core.compat.activity;

import android.app.Dialog;
import android.content.Intent;
import android.core.compat.app.App;
import android.core.compat.bean.FeedbackBean;
import android.core.compat.constant.IntentKeys;
import android.core.compat.dialog.PostReplyDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.guoxiaoxing.phoenix.picker.Phoenix;
import com.guoxiaoxing.phoenix.picker.ui.picker.PickerActivity;
import com.telritix.hookupmeet.AppTestRunner;
import com.telritix.hookupmeet.R;
import com.telritix.hookupmeet.ServerRule;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;

import static com.telritix.hookupmeet.Jobs.awaitWithClock;
import static com.telritix.hookupmeet.Jobs.layout;
import static com.telritix.hookupmeet.Jobs.photo;
import static com.telritix.hookupmeet.Jobs.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Feedback: send it with a picture, find it in my list, reply in its thread; a guest's "Contact us". */
@RunWith(AppTestRunner.class)
public class FeedbackJobTest {
    @Rule
    public ServerRule server = new ServerRule();
    /**
     * Gives each test a fresh folder for the photo the picker offers.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() {
        // mediaFolder is static, so it is cleared after each test; otherwise the next one would
        // start with the last test's folder still set.
        Phoenix.mediaFolder = null;
    }

    private static View row(RecyclerView list, int position) {
        // A list has no row views until laid out; findViewByPosition returns null for a position
        // that is not laid out.
        layout(list, 1080, 1920);
        return list.getLayoutManager().findViewByPosition(position);
    }

    /** Taps the add tile of the screen's pictures and takes the picture that the picker offers. */
    private static void pickPicture(FeedbackActivity send) {
        // With no pictures yet, position 0 is the add tile.
        row(send.findViewById(R.id.rvImages), 0).findViewById(R.id.item_album_url).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(send).getNextStartedActivityForResult();
        PickerActivity picker = Robolectric.buildActivity(PickerActivity.class, pick.intent).setup().get();
        // Delivers the picker's result code and intent to the send screen, as the system would on
        // return.
        shadowOf(send).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void sendWithAPictureSeeItInTheListAndReplyInTheThread() throws Exception {
        server.signUp("gil");
        photo(folder.getRoot(), "screen.jpg");
        Phoenix.mediaFolder = folder.getRoot();

        FeedbackActivity send = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) send.findViewById(R.id.att_feedback_title)).setText("Photos");
        ((EditText) send.findViewById(R.id.att_feedback_connect)).setText("My photo does not show");
        pickPicture(send);
        // One picked picture makes the counter read 1/3.
        assertEquals("1/3", ((TextView) send.findViewById(R.id.tvNumber)).getText().toString());
        send.findViewById(R.id.toolbar_btn_none).performClick();
        // The screen finishes once the server accepts the post.
        awaitWithClock(send::isFinishing);

        FeedbackListActivity list = Robolectric.buildActivity(FeedbackListActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.list);
        awaitWithClock(() -> rows.getAdapter().getItemCount() == 1);
        View first = row(rows, 0);
        assertEquals("Photos", ((TextView) first.findViewById(R.id.tvTitle)).getText().toString());
        first.findViewById(R.id.rlItem).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        // The row opens the thread, passing its id as a positive selectKey extra.
        assertTrue(open.getIntExtra(IntentKeys.selectKey, -1) > 0);

        FeedbackDetailsActivity thread = Robolectric.buildActivity(FeedbackDetailsActivity.class, open).setup().get();
        RecyclerView replies = thread.findViewById(R.id.momentsXRV);
        awaitWithClock(() -> replies.getAdapter() != null);
        View head = row(replies, 0);
        assertEquals("My photo does not show", ((TextView) head.findViewById(R.id.tvContent)).getText().toString());
        // The thread's head row shows the content with its one picture.
        assertEquals(1, ((RecyclerView) head.findViewById(R.id.rvImages)).getAdapter().getItemCount());

        thread.findViewById(R.id.btnReply).performClick();
        Dialog reply = ShadowDialog.getLatestDialog();
        ((EditText) reply.findViewById(R.id.etContext)).setText("It shows now, thanks");
        reply.findViewById(R.id.btnSend).performClick();
        // Two rows: the head plus the new reply.
        awaitWithClock(() -> replies.getAdapter().getItemCount() == 2);

        // Opening the thread again from the same intent shows whether the reply was stored on the
        // server, not only added to the open screen.
        FeedbackDetailsActivity again = Robolectric.buildActivity(FeedbackDetailsActivity.class, open).setup().get();
        RecyclerView stored = again.findViewById(R.id.momentsXRV);
        awaitWithClock(() -> stored.getAdapter() != null);
        assertEquals("It shows now, thanks", ((TextView) row(stored, 1).findViewById(R.id.tvConnect)).getText().toString());
    }

    @Test
    public void aThreadThatDidNotLoadOffersNoReply() throws Exception {
        server.signUp("hal");
        // An id with no stored feedback, so the thread load fails and a toast shows.
        Intent open = new Intent().putExtra(IntentKeys.selectKey, 404);
        FeedbackDetailsActivity thread = Robolectric.buildActivity(FeedbackDetailsActivity.class, open).setup().get();
        awaitWithClock(() -> toast(thread) != null);
        thread.findViewById(R.id.btnReply).performClick();
        assertFalse(ShadowDialog.getLatestDialog() instanceof PostReplyDialog);
    }

    @Test
    public void aPickedPictureInTheAddTilesFormerCellDoesNotOpenThePicker() throws Exception {
        server.signUp("gil");
        photo(folder.getRoot(), "screen.jpg");
        Phoenix.mediaFolder = folder.getRoot();
        FeedbackActivity send = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        RecyclerView pictures = send.findViewById(R.id.rvImages);
        pickPicture(send);

        // one cell shows the add tile (now last), then the picked picture
        RecyclerView.ViewHolder cell = pictures.getAdapter().onCreateViewHolder(pictures, 0);
        pictures.getAdapter().onBindViewHolder(cell, 1);
        pictures.getAdapter().onBindViewHolder(cell, 0);
        cell.itemView.findViewById(R.id.item_album_url).performClick();
        assertNull(shadowOf(send).getNextStartedActivityForResult());
    }

    @Test
    public void aGuestsPostIsKeptWithTheEmailItCameWith() throws Exception {
        App.logout();
        FeedbackActivity send = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) send.findViewById(R.id.att_feedback_email)).setText("guest.rhea@example.com");
        ((EditText) send.findViewById(R.id.att_feedback_title)).setText("Cannot sign up");
        ((EditText) send.findViewById(R.id.att_feedback_connect)).setText("The email step does not go on");
        send.findViewById(R.id.toolbar_btn_none).performClick();
        awaitWithClock(send::isFinishing);

        // The server keeps feedback in a private list and each post's owner in a map keyed by
        // feedback id, both read by reflection.
        Object moments = ReflectionHelpers.getField(server.server(), "moments");
        List<FeedbackBean> kept = ReflectionHelpers.getField(moments, "feedback");
        Map<Integer, String> owners = ReflectionHelpers.getField(moments, "feedbackOwner");
        assertEquals("Cannot sign up", kept.get(0).getTitle());
        // A guest has no account, so the email typed on the form is the owner stored for the post.
        assertEquals("guest.rhea@example.com", owners.get(kept.get(0).getId()));
    }
}
