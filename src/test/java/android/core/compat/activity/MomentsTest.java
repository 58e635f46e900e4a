/*
 * Drives the moment screens under Robolectric against the server that ServerRule provides. Each
 * test signs users up or in, seeds moments and likes through ApiClient, then opens a screen and
 * checks both what it shows and what feed() reads back from the server. Server calls report
 * through an Answer whose await() hands back the response, and screen updates are waited for with
 * awaitWithClock, which the tests use both for a condition to turn true and for a value to become
 * non-null. App.unreadNoticeCount and Phoenix.mediaFolder are static and set by some tests, so
 * tearDown puts them back for the next test.
 */
package android.core.compat.activity;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.core.compat.api.ApiClient;
import android.core.compat.app.App;
import android.core.compat.app.BaseActivity;
import android.core.compat.bean.MomentsBean;
import android.core.compat.bean.UnreadBean;
import android.core.compat.bean.UserBasicBean;
import android.core.compat.constant.IntentKeys;
import android.core.compat.constant.ResponseCode;
import android.core.compat.dialog.PermissionRequestDialog;
import android.core.compat.fragment.MomentsFragment;
import android.core.compat.holder.MomentNoticeViewHolder;
import android.core.compat.holder.MomentViewHolder;
import android.core.compat.view.likeview.LikeButton;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.guoxiaoxing.phoenix.picker.Phoenix;
import com.guoxiaoxing.phoenix.picker.ui.picker.PickerActivity;
import com.telritix.hookupmeet.AppTestRunner;
import com.telritix.hookupmeet.Jobs.Answer;
import com.telritix.hookupmeet.R;
import com.telritix.hookupmeet.Screens;
import com.telritix.hookupmeet.ServerRule;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import static com.telritix.hookupmeet.Jobs.awaitWithClock;
import static com.telritix.hookupmeet.Jobs.photo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Moments against the backend stand-in: post, feed, likes, notices, detail, delete, one user's list. */
@RunWith(AppTestRunner.class)
public class MomentsTest {
    /**
     * The tests rely on the latest signUp or signIn deciding which user the ApiClient calls and
     * the opened screens act as.
     */
    @Rule
    public ServerRule server = new ServerRule();
    /**
     * Gives the photo test a fresh folder to put picker images in.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Used to build intents and, through its shadow, to grant the permissions the post screen asks
     * for.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Keeps the host screens a test opens so that tearDown can close them all.
     */
    private final Screens screens = new Screens();

    @After
    public void tearDown() {
        // the feed page leaves EventBus, which outlives the test
        screens.closeAll();
        // Static and set only by the photo test, so a later test would otherwise see that test's
        // deleted temporary folder.
        Phoenix.mediaFolder = null;
        // Static and loaded from the server by the notice tests, so it goes back to 0 and the next
        // test starts with no badge count.
        App.unreadNoticeCount = 0;
    }

    /**
     * Posts a text-only moment as the current user, passing null for the first two arguments, and
     * fails the test at once unless the server answers SUCCESS.
     */
    private static void post(String text) throws Exception {
        Answer a = new Answer();
        ApiClient.postMoment(null, null, text, a);
        assertEquals(ResponseCode.SUCCESS, a.await().getStatus());
    }

    /** A like from the current user. */
    private static void praise(String mtcode) throws Exception {
        Answer a = new Answer();
        // The moment is named by its mtcode, which the tests read from feed(), and a non-SUCCESS
        // status fails the test here.
        ApiClient.praiseMoment(mtcode, a);
        assertEquals(ResponseCode.SUCCESS, a.await().getStatus());
    }

    /** Everyone's moments as the current user sees them. */
    private static List<MomentsBean> feed() throws Exception {
        // Reads page 0 only. The tests expect the newest moment at index 0: after posting "liked"
        // and then "not liked", index 1 is "liked".
        Answer a = new Answer();
        ApiClient.getAllMoments(0, a);
        return JSON.parseArray(a.await().getResult(), MomentsBean.class);
    }

    /**
     * Returns null until the screen has given the list its adapter, which the detail test waits
     * for.
     */
    private static RecyclerView.Adapter<?> rows(View screen) {
        return ((RecyclerView) screen.findViewById(R.id.momentsXRV)).getAdapter();
    }

    /**
     * findViewHolderForAdapterPosition returns null until the list has laid that row out, so this
     * waits for a holder rather than reading one once.
     */
    private static MomentViewHolder row(View screen, int position) throws Exception {
        RecyclerView list = screen.findViewById(R.id.momentsXRV);
        return awaitWithClock(() -> (MomentViewHolder) list.findViewHolderForAdapterPosition(position));
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Whether the view shows on the drawn screen (more than one colour where it lies, not a plain area over it). */
    private static boolean drawn(View view) {
        View root = view.getRootView();
        // The whole window is drawn so that views covering the target also reach the bitmap.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Clips the region to the part inside the root so that getPixels stays within the bitmap.
        // For example, a view 300 wide at x 900 in a 1080-wide root reads 180 columns.
        int width = Math.min(view.getWidth(), root.getWidth() - at[0]), height = Math.min(view.getHeight(), root.getHeight() - at[1]);
        int[] pixels = new int[width * height];
        screen.getPixels(pixels, 0, width, at[0], at[1], width, height);
        Set<Integer> colours = new HashSet<>();
        for (int p : pixels) {
            colours.add(p);
        }
        // A single colour means a plain area lies over the view. A region with no pixels gives
        // zero colours and also counts as not drawn.
        return colours.size() > 1;
    }

    private static MomentsActivity moments(Intent intent) {
        // setup() runs the activity through create, start and resume, so its first load has begun
        // when this returns.
        return Robolectric.buildActivity(MomentsActivity.class, intent).setup().get();
    }

    /** The feed page (Main's second tab) in a host screen. */
    private BaseActivity feedPage() {
        // Passes null to getInstance. Screens.show returns the host activity that the tests read
        // the page's content view from.
        return screens.show(MomentsFragment.getInstance(null));
    }

    @Test
    public void postTwoPhotosAndFindItFirstInTheFeed() throws Exception {
        // Another user's earlier moment, so the feed already holds one row and the new moment must
        // come out on top.
        server.signUp("bob");
        post("older moment");
        server.signUp("ann");
        // The picker lists Phoenix.mediaFolder, so the two photos made there are the only ones it
        // can return.
        Phoenix.mediaFolder = folder.newFolder();
        photo(Phoenix.mediaFolder, "a.jpg");
        photo(Phoenix.mediaFolder, "b.jpg");
        // The feed page is opened before posting so that the test can see it reload by itself.
        View page = feedPage().findViewById(android.R.id.content);
        awaitWithClock(() -> rows(page).getItemCount() == 1);

        PostMomentActivity screen = Robolectric.buildActivity(PostMomentActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.etContext)).setText("Sunny day");
        screen.findViewById(R.id.ivAddPhoto).performClick();
        // first time: the album tip, then the permission dialog, then the picker
        ShadowDialog.getLatestDialog().findViewById(R.id.sweet_confirm).performClick();
        Dialog permission = ShadowDialog.getLatestDialog();
        assertTrue(permission instanceof PermissionRequestDialog);
        // Tapping the dialog's button makes the screen ask for permissions. Robolectric records
        // the request but never answers it, so the next lines grant it and call back.
        permission.findViewById(R.id.dialog_request_btn).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        // A new int array is all zeros, and 0 is PackageManager.PERMISSION_GRANTED, so every
        // requested permission reads as granted.
        int[] granted = new int[asked.requestedPermissions.length];
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);

        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        // The picker is created with the intent the screen started. Its result code and intent go
        // back through receiveResult, as if the user had picked there.
        PickerActivity picker = Robolectric.buildActivity(PickerActivity.class, pick.intent).create().get();
        shadowOf(screen).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The counter shows the two photos from the folder.
        assertEquals("2/9", text(screen.getWindow().getDecorView(), R.id.tvNumber));

        // Sends the moment, and the screen finishes only once the post has gone through.
        screen.findViewById(R.id.toolbar_rl_none).performClick();
        awaitWithClock(screen::isFinishing);

        // the feed page reloads once the moment is posted
        awaitWithClock(() -> rows(page).getItemCount() == 2);
        MomentViewHolder first = row(page, 0);
        assertEquals("Sunny day", first.tvContent.getText().toString());
        // Checks both the row's image grid and the server's mtimage, a comma-separated list, for
        // the two photos.
        assertEquals(2, first.rvImages.getAdapter().getItemCount());
        assertEquals(2, feed().get(0).getMtimage().split(",").length);
    }

    @Test
    public void textWithACensoredWordIsPostedCensored() throws Exception {
        // Posted through the post screen rather than the post() helper, so the text passes through
        // the screen's own send path.
        server.signUp("ann");
        PostMomentActivity screen = Robolectric.buildActivity(PostMomentActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.etContext)).setText("add me on Snapchat");
        screen.findViewById(R.id.toolbar_rl_none).performClick();
        awaitWithClock(screen::isFinishing);
        // The stored content has the word masked, and feed() index 0 is this only moment.
        assertEquals("add me on s**pchat", feed().get(0).getMtcontent());
    }

    @Test
    public void likeFromAnotherUserShowsCountLikerAndNoticeForTheAuthor() throws Exception {
        // The author posts, and the liker then signs up and becomes the current user.
        UserBasicBean ann = server.signUp("ann");
        post("Beach walk");
        server.signUp("bob");
        View page = feedPage().findViewById(android.R.id.content);
        row(page, 0).ivPraise.performClick();
        // The holder is looked up again because tapping like may rebind the row.
        MomentViewHolder liked = row(page, 0);
        // The count and liker list change on screen at once, before the server has answered.
        assertEquals("1", liked.tvPraiseNum.getText().toString());
        assertEquals(1, liked.rvPraiseList.getAdapter().getItemCount());
        // The server's copy updates later, so this waits until the newest moment has one like and
        // returns that bean.
        MomentsBean onServer = awaitWithClock(() -> feed().get(0).getPraise() == 1 ? feed().get(0) : null);
        assertEquals("bob", onServer.getRTpraises().get(0).getNickname());

        // the author: a notice counted, listed on the notice page from My moments, then the count is reset
        server.signIn(ann);
        // The badge reads App.unreadNoticeCount, so it is loaded here from the momentnum of
        // getUnreadCount's first entry, called synchronously, before the screen opens.
        App.unreadNoticeCount = JSON.parseArray(ApiClient.getUnreadCount().getResult(), UnreadBean.class).get(0).getMomentnum();
        // With no user extras, MomentsActivity shows the current user's own moments, and the
        // author's toolbar carries the notice badge.
        MomentsActivity mine = moments(new Intent(app, MomentsActivity.class));
        assertEquals("1", text(mine.getWindow().getDecorView(), R.id.tvMtNoticeNum));
        mine.findViewById(R.id.toolbar_rl_notice).performClick();
        // The notice button starts an activity, and its captured intent is used to build the
        // notice page.
        Intent open = shadowOf(mine).getNextStartedActivity();
        MyMomentsNoticeActivity notices = Robolectric.buildActivity(MyMomentsNoticeActivity.class, open).setup().get();
        RecyclerView list = notices.findViewById(R.id.momentsXRV);
        MomentNoticeViewHolder notice = awaitWithClock(() -> (MomentNoticeViewHolder) list.findViewHolderForAdapterPosition(0));
        assertEquals("bob", notice.tvUsername.getText().toString());
        assertEquals(View.VISIBLE, notice.ivPraised.getVisibility());
        // Opening the notice page sets the static count back to 0.
        assertEquals(0, App.unreadNoticeCount);
    }

    @Test
    public void aRowReusedForAMomentIAlreadyLikedDoesNotLikeItsFormerMoment() throws Exception {
        server.signUp("ann");
        post("liked");
        post("not liked");
        // Index 1 is the older moment, "liked", because the feed lists the newest first.
        String liked = feed().get(1).getMtcode();
        server.signUp("bob");
        // Liked through the API, so the feed page loads it already liked by the current user.
        praise(liked);
        View page = feedPage().findViewById(android.R.id.content);
        awaitWithClock(() -> rows(page).getItemCount() == 2);
        @SuppressWarnings("unchecked")
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) rows(page);
        // A holder made outside the list can be bound to two positions in turn, as a recycled row
        // is.
        MomentViewHolder row = (MomentViewHolder) adapter.onCreateViewHolder(page.findViewById(R.id.momentsXRV), 0);
        // Position 0 is "not liked" with 0 likes and position 1 is "liked". The tap is made while
        // the holder shows position 1, and rebinding position 0 must still show 0 likes, so the
        // tap acts on the moment last bound.
        adapter.onBindViewHolder(row, 0);
        adapter.onBindViewHolder(row, 1);
        row.tvPraiseNum.performClick();
        adapter.onBindViewHolder(row, 0);
        assertEquals("0", row.tvPraiseNum.getText().toString());
    }

    @Test
    public void mainsBellKeepsTheUnreadLikesBadgeAfterATabSwitch() throws Exception {
        UserBasicBean ann = server.signUp("ann");
        post("Sunset");
        String mtcode = feed().get(0).getMtcode();
        // Two other users like the same moment, so the author's unread count from the server is 2.
        for (String fan : new String[]{"bob", "cat"}) {
            server.signUp(fan);
            praise(mtcode);
        }
        server.signIn(ann);
        App.unreadNoticeCount = JSON.parseArray(ApiClient.getUnreadCount().getResult(), UnreadBean.class).get(0).getMomentnum();
        MainActivity main = screens.open(MainActivity.class, null).get();
        // Switches Main to its second tab, the feed page. The badge must be shown and read 2 after
        // the switch.
        main.vpContent.setCurrentItem(1);
        assertTrue(main.findViewById(R.id.tvMtNoticeNum).isShown());
        assertEquals("2", text(main.findViewById(R.id.toolbar_rl_notice), R.id.tvMtNoticeNum));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void detailShowsAndPagesItsLikers() throws Exception {
        UserBasicBean ann = server.signUp("ann");
        post("Party");
        String mtcode = feed().get(0).getMtcode();
        // Seventeen likers, each a new user, which is more than one page of likers.
        for (int i = 0; i < 17; i++) {
            server.signUp("fan" + i);
            praise(mtcode);
        }
        server.signIn(ann);
        MomentDetailsActivity screen = Robolectric.buildActivity(MomentDetailsActivity.class,
                new Intent(app, MomentDetailsActivity.class).putExtra(IntentKeys.data, mtcode)).setup().get();
        // the list gets its adapter once the moment has loaded
        RecyclerView.Adapter<?> rows = awaitWithClock(() -> rows(screen.getWindow().getDecorView()));
        // the header, the first page that came with the moment, and the next page
        awaitWithClock(() -> rows.getItemCount() == 1 + 17);
        assertEquals("17", text(screen.getWindow().getDecorView(), R.id.tvPraiseNum));
        RecyclerView list = screen.findViewById(R.id.momentsXRV);
        // Both the count and the first liker row must actually show on the drawn screen, not just
        // exist.
        assertTrue(drawn(screen.findViewById(R.id.tvPraiseNum)));
        assertTrue(drawn(awaitWithClock(() -> list.findViewHolderForAdapterPosition(1)).itemView));
        // A refresh keeps only the first page, the header plus 15 likers, which shows that a page
        // holds 15.
        screen.onRefresh();
        awaitWithClock(() -> rows.getItemCount() == 1 + 15);
        // Loading more adds the other 2 likers, giving the header plus 17.
        screen.onLoadMore();
        awaitWithClock(() -> rows.getItemCount() == 1 + 17);
        // With every liker already loaded, one more load must add nothing. The main looper is run
        // for 500 ms so that any late answer would land before the count is checked.
        screen.onLoadMore();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(1 + 17, rows.getItemCount());
    }

    @Test
    public void deleteFromMyMomentsAndItIsGone() throws Exception {
        // Another user's moment, which must stay in the feed after the delete.
        server.signUp("bob");
        post("bob's");
        server.signUp("ann");
        post("keep");
        post("drop");
        MomentsActivity mine = moments(new Intent(app, MomentsActivity.class));
        View screen = mine.getWindow().getDecorView();
        // My moments lists only the current user's two moments, newest first.
        awaitWithClock(() -> rows(screen).getItemCount() == 2);
        // Row 0 is "drop", the newer one. The delete asks for confirmation in a dialog.
        row(screen, 0).ivDelete.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sweet_confirm).performClick();
        awaitWithClock(() -> rows(screen).getItemCount() == 1);
        assertEquals("keep", row(screen, 0).tvContent.getText().toString());
        // The server still holds the other user's moment and "keep", with "keep" first as the
        // newer.
        List<MomentsBean> left = feed();
        assertEquals(2, left.size());
        assertEquals("keep", left.get(0).getMtcontent());
    }

    @Test
    public void aUsersMomentsListShowsOnlyTheirs() throws Exception {
        UserBasicBean bob = server.signUp("bob");
        post("bob's");
        server.signUp("ann");
        post("ann's");
        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Opening another user's list goes through openMomentsActivity with their usercode and
        // nickname. Its started intent is captured from the plain host and used to build the
        // screen.
        MomentsActivity.openMomentsActivity(from, bob.getUsercode(), "bob");
        MomentsActivity his = moments(shadowOf(from).getNextStartedActivity());
        View screen = his.getWindow().getDecorView();
        awaitWithClock(() -> rows(screen).getItemCount() == 1);
        assertEquals("bob's", row(screen, 0).tvContent.getText().toString());
        // The message button shows on the rows because the viewer is not the author.
        assertEquals(View.VISIBLE, row(screen, 0).ivMessage.getVisibility());
    }

    @Test
    public void refusedLikeOnTheDetailIsUndone() throws Exception {
        UserBasicBean ann = server.signUp("ann");
        post("Gone soon");
        String mtcode = feed().get(0).getMtcode();
        UserBasicBean bob = server.signUp("bob");
        // The liker opens the detail while the moment still exists, so the header and its like
        // button load.
        MomentDetailsActivity screen = Robolectric.buildActivity(MomentDetailsActivity.class,
                new Intent(app, MomentDetailsActivity.class).putExtra(IntentKeys.data, mtcode)).setup().get();
        View head = screen.getWindow().getDecorView();
        LikeButton like = awaitWithClock(() -> (LikeButton) head.findViewById(R.id.ivPraise));
        // The author deletes the moment behind the open screen, and the liker becomes the current
        // user again.
        server.signIn(ann);
        Answer deleted = new Answer();
        ApiClient.deleteMoment(mtcode, deleted);
        assertEquals(ResponseCode.SUCCESS, deleted.await().getStatus());
        server.signIn(bob);

        like.performClick();
        // The click adds the liker row at once: the header plus one liker.
        assertEquals(2, rows(head).getItemCount());
        // The button is disabled while the like is in flight. Once it is enabled again the refused
        // like has been undone: the count is back to 0 and only the header row is left.
        awaitWithClock(() -> like.isEnabled());
        assertEquals("0", text(head, R.id.tvPraiseNum));
        assertEquals(1, rows(head).getItemCount());
    }

    @Test
    public void videoPlayerIsMadeOnce() {
        ActivityController<VideoPlayActivity> player = Robolectric.buildActivity(VideoPlayActivity.class,
                new Intent(app, VideoPlayActivity.class).putExtra(IntentKeys.showVideoUrl, "http://127.0.0.1/v.mp4")).setup();
        ViewGroup video = player.get().findViewById(R.id.att_video_play_fvv_video);
        // The number of players in the container after setup. A pause and resume must not add
        // another.
        int views = video.getChildCount();
        player.pause().resume();
        assertEquals(views, video.getChildCount());
    }
}
