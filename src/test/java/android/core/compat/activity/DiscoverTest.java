/*
 * Robolectric tests that drive the discover screens against the in-process backend that ServerRule
 * provides: the suggested list, browse paging and filtering, the likes-me gate, the filter screen,
 * hookup opt-in, the sign pick deck, pages whose view is made again, and the contact pages. Each
 * test registers users through the register helpers. Every registration also signs that user in,
 * so the last one registered is the viewer. Screens open through Screens, and the test waits for
 * their loads with Jobs.await. Queued background services run only when the test calls Jobs.run.
 */
package android.core.compat.activity;

import static com.telritix.hookupmeet.Jobs.await;
import static com.telritix.hookupmeet.Jobs.layout;
import static com.telritix.hookupmeet.Jobs.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.core.compat.api.ApiClient;
import android.core.compat.app.App;
import android.core.compat.bean.UserBasicBean;
import android.core.compat.constant.ResponseCode;
import android.core.compat.dialog.MatchDialog;
import android.core.compat.event.BrowseEvent;
import android.core.compat.event.CountEvent;
import android.core.compat.fragment.BrowseFragment;
import android.core.compat.fragment.HomeFragment;
import android.core.compat.fragment.SuggestedFragment;
import android.core.compat.service.LikeService;
import android.core.compat.app.BaseActivity;
import android.core.compat.service.InitLocalDataService;
import android.core.compat.service.ServiceLauncher;
import android.core.compat.service.SyncUserInfoService;
import android.core.compat.view.UILoadingView;
import android.core.compat.widget.RangeSeekBar;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.telritix.hookupmeet.fragment.HHomeFragment;
import com.telritix.hookupmeet.fragment.HookupFragment;
import com.telritix.hookupmeet.fragment.SignPickFragment;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.telritix.hookupmeet.AppTestRunner;
import com.telritix.hookupmeet.Jobs;
import com.telritix.hookupmeet.R;
import com.telritix.hookupmeet.Screens;
import com.telritix.hookupmeet.ServerRule;

import server.BackendServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.xutils.common.Callback;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The Jobs.Scheduler shadow holds the services the app schedules, so a test can count them with
 * Jobs.pending and run one at the point it chooses with Jobs.run.
 */
@RunWith(AppTestRunner.class)
@Config(shadows = Jobs.Scheduler.class)
public class DiscoverTest {
    /**
     * Backend for every call ApiClient makes; server.server() exposes its base URL and,
     * reflectively, its stored accounts.
     */
    @Rule
    public ServerRule server = new ServerRule();
    /**
     * Keeps each screen the tests open so tearDown can close them all.
     */
    private final Screens screens = new Screens();

    @Before
    public void setUp() {
        // Drops jobs queued by an earlier test, so counts such as the single queued LikeService in
        // the pass test start from zero.
        Jobs.clear();
        // Starts each test with no stored user; the register helpers sign the viewer in.
        App.logout();
    }

    @After
    public void tearDown() {
        screens.closeAll();
    }

    /** Registers a user with a head photo through ApiClient, as the sign-up wizard does; returns it signed in. */
    private UserBasicBean register(String name, String birthday, int hookup) throws Exception {
        // The age bounds 18 and 66 are the filter range the filter test must end strictly inside.
        UserBasicBean pending = new UserBasicBean();
        pending.setNickname(name);
        pending.setGender(2);
        pending.setAge(30);
        pending.setBirthday(birthday);
        pending.setIshookup(hookup);
        pending.setMinage(18);
        pending.setMaxage(66);
        // The head photo path is the server base URL plus "files/<name>.jpg"; for a user named
        // "me" that is the base URL followed by "files/me.jpg".
        pending.setNewheadimg(server.server().getBaseUrl() + "files/" + name + ".jpg");
        // Signing in switches the current user on each call, so a user registered later replaces
        // the earlier one as viewer.
        UserBasicBean user = server.register(pending);
        server.signIn(user);
        return user;
    }

    /** A user of this gender and age (see register). */
    private void register(String name, int gender, int age) throws Exception {
        // Registers with the fixed birthday, then overrides gender and age on the current user. It
        // saves them locally and pushes them with syncUserInfo, so the server's listings see the
        // new values.
        register(name, "1990-01-25", 0);
        App.getCurrentUser().setGender(gender);
        App.getCurrentUser().setAge(age);
        App.saveCurrentUser();
        ApiClient.syncUserInfo();
    }

    private MainActivity openMain() {
        // get() returns the created activity; the controller stays with Screens so tearDown can
        // close it.
        return screens.open(MainActivity.class, null).get();
    }

    private static SuggestedFragment suggested(MainActivity main) {
        // The suggested page is the first child page of the first main page, which is a
        // HomeFragment.
        return (SuggestedFragment) ((HomeFragment) main.fragments.get(0)).fragments.get(0);
    }

    /** Rows of the suggested list (the non-gold header row left out). */
    private static int rows(SuggestedFragment f) {
        return f.mSuggestedListAdapter.getItemCount();
    }

    /** The card view of the first suggested user. */
    private static View firstCard(SuggestedFragment f) {
        // A RecyclerView holds no child views until laid out, so the list is given 480 by 4000
        // first. Rows without an ivLike view, such as the header, are skipped.
        layout(f.dataXRV, 480, 4000);
        for (int i = 0; i < f.dataXRV.getChildCount(); i++) {
            View card = f.dataXRV.getChildAt(i);
            if (card.findViewById(R.id.ivLike) != null) {
                return card;
            }
        }
        // Fails the test when no laid-out child is a card.
        throw new AssertionError("no card shown");
    }

    @Test
    public void mainOpensOnHomeWithTheSuggestedList() throws Exception {
        // Three registrations leave the third user as viewer, so the other two are the expected
        // suggested rows.
        register("amy", "1990-01-25", 0);
        register("bea", "1990-05-05", 0);
        register("me", "1990-08-08", 0);
        MainActivity main = openMain();
        SuggestedFragment f = suggested(main);
        await(() -> rows(f) == 2);
        assertEquals(0, main.vpContent.getCurrentItem());
        // The viewer was never made gold, so the upgrade button shows.
        assertEquals(View.VISIBLE, f.btnUpgrade.getVisibility());
    }

    @Test
    public void mainResumesWithNoStoredUser() throws Exception {
        register("me", "1990-08-08", 0);
        ActivityController<MainActivity> main = screens.open(MainActivity.class, null);
        // the stored user is gone (signed out elsewhere) when Main comes back
        App.logout();
        main.pause().resume();
        assertFalse(main.get().isFinishing());
    }

    @Test
    public void homeToolbarTabsHaveASizeOnFirstOpen() throws Exception {
        register("me", "1990-08-08", 0);
        ViewGroup tabs = openMain().findViewById(R.id.toolbar_stl_title);
        // Runs the posted layout work so both tabs have a measured size.
        ShadowLooper.idleMainLooper();
        assertEquals(2, tabs.getChildCount());
        assertTrue(tabs.getChildAt(0).getWidth() > 0 && tabs.getChildAt(1).getHeight() > 0);
    }

    @Test
    public void aLikeOnAUserWhoLikedBackShowsTheMatch() throws Exception {
        UserBasicBean amy = register("amy", "1990-01-25", 0);
        UserBasicBean me = register("me", "1990-08-08", 0);
        // Switches the app to the first user so the like below is sent as that user liking the
        // viewer; the next updateUser switches back.
        App.updateUser(amy);
        assertEquals(ResponseCode.SUCCESS, ApiClient.setLikeStatus(me.getUsercode(), 1).getStatus());
        App.updateUser(me);
        MainActivity main = openMain();
        SuggestedFragment f = suggested(main);
        await(() -> rows(f) == 1);

        firstCard(f).findViewById(R.id.ivLike).performClick();
        // A card stays for a short while after its button is tapped, so the looper is advanced one
        // second before the row count is checked.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(0, rows(f));
        // The like is only queued until LikeService runs. Its answer about the earlier like back
        // is what brings up the MatchDialog.
        Jobs.run(LikeService.class);
        ShadowLooper.idleMainLooper();
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown instanceof MatchDialog && shown.isShowing());
    }

    @Test
    public void aPassRemovesTheCardAndIsSentOnce() throws Exception {
        register("amy", "1990-01-25", 0);
        register("me", "1990-08-08", 0);
        MainActivity main = openMain();
        SuggestedFragment f = suggested(main);
        await(() -> rows(f) == 1);

        firstCard(f).findViewById(R.id.ivPass).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(0, rows(f));
        // Exactly one queued LikeService job means the pass is sent once, not once per tap
        // handler.
        assertEquals(1, Jobs.pending().stream().filter(LikeService.class.getName()::equals).count());
        Jobs.run(LikeService.class);
        // After the pass is sent, a refresh must not bring the user back; the empty list is hidden
        // with GONE.
        f.onRefresh();
        // the passed user is not suggested again: the refreshed list is empty
        await(() -> f.dataXRV.getVisibility() == View.GONE);
        assertEquals(0, rows(f));
    }

    @Test
    public void aPassALikeAndAPassWithinASecondRemoveTheirOwnCards() throws Exception {
        for (String name : new String[]{"amy", "bea", "cat", "dee"}) {
            register(name, "1990-01-25", 0);
        }
        register("me", "1990-08-08", 0);
        MainActivity main = openMain();
        SuggestedFragment f = suggested(main);
        await(() -> rows(f) == 4);
        // The fourth user is the one no button is tapped for, so it must be the only row left.
        String kept = f.mSuggestedListAdapter.getItems().get(3).getUsercode();

        // A 20000-pixel-tall layout makes all four cards children, so each tap below reaches its
        // own card.
        layout(f.dataXRV, 480, 20000);
        List<View> cards = new ArrayList<>();
        for (int i = 0; i < f.dataXRV.getChildCount(); i++) {
            if (f.dataXRV.getChildAt(i).findViewById(R.id.ivLike) != null) {
                cards.add(f.dataXRV.getChildAt(i));
            }
        }
        cards.get(0).findViewById(R.id.ivPass).performClick();
        cards.get(1).findViewById(R.id.ivLike).performClick();
        cards.get(2).findViewById(R.id.ivPass).performClick();
        // All three taps land before any removal runs. After one second each removal must take its
        // own card, not a card at a shifted index, leaving 4 − 3 = 1 row.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1, rows(f));
        assertEquals(kept, f.mSuggestedListAdapter.getItems().get(0).getUsercode());
    }

    @Test
    public void browsePagesInTheNext15OnLoadMore() throws Exception {
        for (int i = 0; i < 20; i++) {
            register("user" + i, "1990-01-25", 0);
        }
        register("me", "1990-08-08", 0);
        // Location permission is granted before the browse page is opened.
        grantLocation();
        MainActivity main = openMain();
        // HomePage index 1 is the browse page, the second child page of the HomeFragment.
        main.HomePage.setCurrentItem(1);
        XRecyclerView list = ((HomeFragment) main.fragments.get(0)).fragments.get(1).getView().findViewById(R.id.dataXRV);
        // With 20 other users the first load brings 15.
        await(() -> list.getAdapter().getItemCount() == 15);

        list.scrollToPosition(14);
        layout(list, 480, 4000);
        // Scrolling to the last of the 15 and reporting the list idle triggers the next load,
        // which adds the remaining 5 for 20.
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        await(() -> list.getAdapter().getItemCount() == 20);
    }

    @Test
    public void likesMeIsGatedForNonGoldAndListedForGold() throws Exception {
        UserBasicBean amy = register("amy", "1990-01-25", 0);
        UserBasicBean me = register("me", "1990-08-08", 0);
        App.updateUser(amy);
        // Sent while the first user is current, so the viewer has one like.
        ApiClient.setLikeStatus(me.getUsercode(), 1);
        App.updateUser(me);
        MainActivity main = openMain();
        main.vpContent.setCurrentItem(2);
        View gate = main.findViewById(R.id.llViewBg);
        UILoadingView state = (UILoadingView) main.findViewById(R.id.fgt_like_me_xrec).getParent();
        // non-gold: the list comes back as a teaser under the upgrade overlay (or, when it cannot be blurred, the upgrade page)
        await(() -> gate.getVisibility() == View.VISIBLE || state.getChildCount() > 1);
        ShadowLooper.idleMainLooper();
        // Picks the upgrade control from whichever outcome appeared: the overlay's btnView or the
        // last child of the loading view.
        View upgrade = gate.getVisibility() == View.VISIBLE ? gate.findViewById(R.id.btnView) : state.getChildAt(state.getChildCount() - 1);
        upgrade.performClick();
        assertEquals(PaymentActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Gold is set on both the server account and the app user, then a fresh main screen is
        // opened, so the list loads with the new status.
        setGold(me);
        MainActivity gold = openMain();
        gold.vpContent.setCurrentItem(2);
        RecyclerView likes = gold.findViewById(R.id.fgt_like_me_xrec);
        await(() -> likes.getAdapter().getItemCount() == 1 && likes.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, gold.findViewById(R.id.llViewBg).getVisibility());
    }

    @Test
    public void filterSavesAgeRangeAndLocationAndSyncsThem() throws Exception {
        UserBasicBean me = register("me", "1990-08-08", 0);
        // Fills the local data the location picker reads; the service only does its work once
        // Jobs.run runs it.
        ServiceLauncher.startInitLocalData();
        Jobs.run(InitLocalDataService.class);
        MainActivity main = openMain();
        main.HomePage.setCurrentItem(1);
        tap(main.findViewById(R.id.toolbar_rl_left_filter));
        FilterActivity filter = screens.open(FilterActivity.class, shadowOf(main).getNextStartedActivity()).get();

        RangeSeekBar ages = filter.findViewById(R.id.rsb_age_range);
        layout(filter.getWindow().getDecorView(), 480, 4000);
        // Moves the left thumb from the start to a third of the width, and the next drag moves the
        // right thumb from the end to two thirds. Both ends therefore move inside the 18 to 66
        // range set at registration.
        drag(ages, 0, ages.getWidth() / 3f);
        drag(ages, ages.getWidth(), ages.getWidth() * 2 / 3f);
        int min = Integer.parseInt(((TextView) filter.findViewById(R.id.tvMinAge)).getText().toString());
        int max = Integer.parseInt(((TextView) filter.findViewById(R.id.tvMaxAge)).getText().toString());
        assertTrue(min > 18 && max > min && max < 66);

        tap(filter.findViewById(R.id.ll_location));
        Dialog picker = ShadowDialog.getLatestDialog();
        RecyclerView countries = picker.findViewById(R.id.locatin_recyclerview);
        layout(countries, 480, 4000);
        // Picks the first country row; the picker's country label then holds the name the filter
        // must show after save.
        countries.getChildAt(0).findViewById(R.id.tvTitle).performClick();
        String country = ((TextView) picker.findViewById(R.id.locatin_country_tv)).getText().toString();
        picker.findViewById(R.id.ivSave).performClick();
        assertEquals(country, ((TextView) filter.findViewById(R.id.tv_location)).getText().toString());

        tap(filter.findViewById(R.id.toolbar_rl_save));
        assertTrue(filter.isFinishing());
        // Saving only queues the sync; running SyncUserInfoService sends it before the server copy
        // is read back.
        Jobs.run(SyncUserInfoService.class);
        UserBasicBean synced = JSON.parseObject(ApiClient.getUserInfo(me.getSessionid()).getResult(), UserBasicBean.class);
        assertEquals(min, synced.getMinage());
        assertEquals(max, synced.getMaxage());
        assertEquals(App.getCurrentUser().getLookcodepath(), synced.getLookcodepath());
        // The saved location path must have three comma-separated parts.
        assertTrue(synced.getLookcodepath().split(",").length == 3);
    }

    @Test
    public void browseListsOnlyTheGendersAndAgesOfTheSavedFilter() throws Exception {
        // Users of different gender and age, so the filter must drop any user outside the chosen
        // gender or age.
        register("amy", 2, 30);
        register("bob", 1, 30);
        register("dee", 2, 60);
        register("me", "1990-08-08", 0);
        grantLocation();
        FilterActivity filter = screens.open(FilterActivity.class, null).get();
        tap(filter.findViewById(R.id.tvGenderMan));
        RangeSeekBar ages = filter.findViewById(R.id.rsb_age_range);
        layout(filter.getWindow().getDecorView(), 480, 4000);
        // Pulls the upper age bound from the end to the middle of the bar. After saving, the
        // single expected browse row is the one user matching both gender and age.
        drag(ages, ages.getWidth(), ages.getWidth() / 2f);
        tap(filter.findViewById(R.id.toolbar_rl_save));
        Jobs.run(SyncUserInfoService.class);

        MainActivity main = openMain();
        main.HomePage.setCurrentItem(1);
        XRecyclerView list = ((HomeFragment) main.fragments.get(0)).fragments.get(1).getView().findViewById(R.id.dataXRV);
        await(() -> list.getAdapter().getItemCount() == 1);
    }

    @Test
    public void theHookupListLoadsOnceTheUserOptsIn() throws Exception {
        register("amy", "1990-01-25", 1);
        register("bea", "1990-05-05", 1);
        register("cat", "1990-08-08", 0);
        register("me", "1990-08-08", 0);
        grantLocation();
        // Shows the fragment in a host activity from Screens, so its views are looked up through
        // the host.
        BaseActivity host = screens.show(HHomeFragment.getInstance());
        View optIn = host.findViewById(R.id.llStartHookup);
        assertEquals(View.VISIBLE, optIn.getVisibility());

        // Opting in loads the list and sets ishookup to 1 on the current user. Only the two users
        // registered with hookup 1 are listed, plus one header row.
        tap(host.findViewById(R.id.btnOk));
        RecyclerView list = ((View) optIn.getParent()).findViewById(R.id.dataXRV);
        // two hookup users under the header row
        await(() -> list.getAdapter().getItemCount() == 3);
        assertEquals(View.GONE, optIn.getVisibility());
        assertEquals(1, App.getCurrentUser().getIshookup());
    }

    @Test
    public void theSignPickDeckLoadsAndShowsTheFourPicks() throws Exception {
        register("amy", "1990-01-25", 0);
        register("bea", "1990-05-05", 0);
        register("cat", "1990-08-08", 0);
        register("me", "1990-08-08", 0);
        grantLocation();
        BaseActivity host = screens.show(SignPickFragment.getInstance());
        View board = host.findViewById(R.id.clConnect);
        await(() -> board.isShown());

        // Taps four tiles of the board; the reshuffle text is then expected with the count 3.
        for (int tile : new int[]{R.id.sdvH1, R.id.sdvH2, R.id.sdvH4, R.id.sdvH7}) {
            tap(host.findViewById(tile));
        }
        assertEquals(View.VISIBLE, host.findViewById(R.id.clShowConnect).getVisibility());
        assertEquals(View.VISIBLE, host.findViewById(R.id.llShowC1).getVisibility());
        assertEquals(View.GONE, host.findViewById(R.id.llShowC2).getVisibility());
        assertEquals(View.VISIBLE, host.findViewById(R.id.llShowC3).getVisibility());
        assertEquals(View.VISIBLE, host.findViewById(R.id.llShowC4).getVisibility());
        assertEquals(host.getString(R.string.sign_reshuffle, 3), ((TextView) host.findViewById(R.id.btnReshuffle)).getText().toString());
    }

    @Test
    public void pagesStillTakeTheirEventsWhenTheirViewIsMadeAgain() throws Exception {
        register("amy", "1990-01-25", 1);
        UserBasicBean me = register("me", "1990-08-08", 1);
        grantLocation();
        // Each page is shown on its own host, so its list loads before its view is made again.
        SuggestedFragment suggested = SuggestedFragment.getInstance();
        BrowseFragment browse = BrowseFragment.getInstance();
        HookupFragment hookup = HookupFragment.getInstance();
        screens.show(suggested);
        screens.show(browse);
        screens.show(hookup);
        // Counts include header rows: one row on the hookup page is its header.
        await(() -> rows(suggested) == 1 && items(browse) == 1 && items(hookup) == 2);
        for (Fragment page : new Fragment[]{suggested, browse, hookup}) {
            // the view goes and comes back while the page is kept, as a pager or the back stack does it
            page.getFragmentManager().beginTransaction().detach(page).commitNow();
            page.getFragmentManager().beginTransaction().attach(page).commitNow();
        }

        // the suggested page shows its list again, and a pass from a profile opened from it drops the user
        await(() -> suggested.dataXRV.getVisibility() == View.VISIBLE);
        EventBus.getDefault().post(new BrowseEvent(0, 5));
        assertEquals(0, rows(suggested));
        // a saved filter reloads the browse and hookup lists, which now find bea too
        register("bea", "1990-05-05", 1);
        server.signIn(me);
        EventBus.getDefault().post(new CountEvent(0));
        // The reload must list the newly registered user on both pages: 1 + 1 on browse, and 2 + 1
        // on hookup.
        Jobs.awaitWithClock(() -> items(browse) == 2 && items(hookup) == 3);
    }

    /** Rows of a page's list, with its header rows. */
    private static int items(Fragment page) {
        // Counts every adapter row, header rows included, unlike rows().
        return ((RecyclerView) page.getView().findViewById(R.id.dataXRV)).getAdapter().getItemCount();
    }

    @Test
    public void leavingTheContactsCancelsTheirRequests() throws Exception {
        register("me", "1990-08-08", 0);
        // Built directly rather than through Screens, so the test can end the lifecycle itself
        // right after setup.
        ActivityController<ContactActivity> contacts = Robolectric.buildActivity(ContactActivity.class).setup();
        List<Fragment> pages = contacts.get().getSupportFragmentManager().getFragments();
        assertEquals(3, pages.size());
        // the user leaves at once, the three lists still loading
        contacts.pause().stop().destroy();
        for (Fragment page : pages) {
            // Each page keeps its request in a private field named cancelable, read here by
            // reflection; destroying the activity must have cancelled all three.
            assertTrue(((Callback.Cancelable) ReflectionHelpers.getField(page, "cancelable")).isCancelled());
        }
    }

    private static void grantLocation() {
        // Grants the permissions the app lists as its location permissions to the application
        // shadow.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(App.getInstance().getLocationPermissions());
    }

    private static void drag(View v, float from, float to) {
        long t = SystemClock.uptimeMillis();
        float y = v.getHeight() / 2f;
        // Sends down, move and up 10 ms apart at the vertical middle, so the bar sees one
        // horizontal drag from `from` to `to`.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, to, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, to, y, 0));
    }

    /** Premium for this user on the server and in the app: test code only. */
    private void setGold(UserBasicBean user) throws Exception {
        // Reaches the server's private account store, then its users map keyed by usercode. If the
        // usercode is not in the map, the lookup yields null and the call throws
        // NullPointerException.
        Field accounts = BackendServer.class.getDeclaredField("accounts");
        accounts.setAccessible(true);
        Object serverAccounts = accounts.get(server.server());
        Field users = serverAccounts.getClass().getDeclaredField("users");
        users.setAccessible(true);
        ((Map<String, UserBasicBean>) users.get(serverAccounts)).get(user.getUsercode()).setIsgold(1);
        // The app's own copy is changed too, so the next screen sees gold without a sync.
        App.getCurrentUser().setIsgold(1);
    }
}
