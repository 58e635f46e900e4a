/*
 * Opens Ann's profile as Bob and checks the fields, tags and photos shown, the recorded visit,
 * blocking in both directions, a block made outside the page, and a report with its reason. setUp
 * registers Ann with set details and one photo of each type, then signs up Bob, who stays signed
 * in. Tests call signIn when they need to act as Ann. open is shared with PrivateAlbumTest and
 * returns only once the page has either loaded a profile or shown the blocked panel.
 */
package com.telritix.hookupmeet.profiles;

import android.content.Intent;
import android.core.compat.activity.BlockedListActivity;
import android.core.compat.activity.UserProfileDetailActivity;
import android.core.compat.api.ApiClient;
import android.core.compat.app.BaseActivity;
import android.core.compat.bean.NearUserBean;
import android.core.compat.bean.ResponseBean;
import android.core.compat.bean.UserBasicBean;
import android.core.compat.bean.UserDetailBean;
import android.core.compat.constant.ResponseCode;
import android.core.compat.dialog.BlockDialog;
import android.core.compat.dialog.ReportBlockDialog;
import android.core.compat.event.BlockEvent;
import android.core.compat.fragment.UserProfileDetailsFragment;
import android.core.compat.service.browse.BrowserService;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.telritix.hookupmeet.AppTestRunner;
import com.telritix.hookupmeet.R;
import com.telritix.hookupmeet.ServerRule;
import com.telritix.hookupmeet.fragment.HUserProfileDetailsFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.telritix.hookupmeet.Jobs.await;
import static com.telritix.hookupmeet.Jobs.handle;
import static com.telritix.hookupmeet.Jobs.layout;
import static com.telritix.hookupmeet.Jobs.photo;
import static com.telritix.hookupmeet.Jobs.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Another user's profile against the backend stand-in. */
@RunWith(AppTestRunner.class)
public class UserProfileTest {
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Both users are built in setUp, and tests act as Bob unless they sign in as Ann.
     */
    private UserBasicBean ann, bob;

    @Before
    public void setUp() throws Exception {
        UserBasicBean pending = new UserBasicBean();
        pending.setNickname("Ann");
        pending.setGender(2);
        pending.setAge(29);
        pending.setBirthday("1996-08-01");
        pending.setHeight(7);
        pending.setBodytype(2);
        pending.setCity("Lyon");
        pending.setAboutme("Coffee and mountains");
        // These values feed the expected text: age 29, gender 2 as Woman, height 7 as 170 cm, body
        // type 2 as Athletic, and the birthday giving Leo.
        ann = server.register(pending);
        server.signIn(ann);
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        // Uploaded while Ann is signed in: public.jpg with type 1 ends up at position 0,
        // private.jpg with type 6 at position 1.
        server.upload(photo(dir, "public.jpg"), 1);
        server.upload(photo(dir, "private.jpg"), 6);
        // Bob, signed up last, is the current user when each test starts.
        bob = server.signUp("Bob");
    }

    /** Opens Ann's profile the way the lists do (BaseActivity.openUserProfilePage) and waits for it. */
    static UserProfileDetailsFragment open(UserBasicBean user) throws Exception {
        BaseActivity list = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // The intent the list screen starts is captured and used to build the detail screen, as a
        // tap in a list would.
        list.openUserProfilePage(user.getUsercode(), user.getNickname(), user.getGender(), true, -1, false);
        Intent intent = shadowOf(list).getNextStartedActivity();
        UserProfileDetailActivity screen = Robolectric.buildActivity(UserProfileDetailActivity.class, intent).setup().get();
        UserProfileDetailsFragment page = (UserProfileDetailsFragment) screen.fragments.get(0);
        // A blocked profile never sets userProfileBasic, so waiting on that alone would never end
        // in the blocked cases.
        await(() -> page.userProfileBasic != null || page.getView().findViewById(R.id.llBlocked).getVisibility() == View.VISIBLE);
        return page;
    }

    @Test
    public void showsTheFieldsAndPhotosAndRecordsTheVisit() throws Exception {
        UserProfileDetailsFragment page = open(ann);
        assertTrue(page instanceof HUserProfileDetailsFragment);
        View v = page.getView();
        // The name is shown with a trailing comma.
        assertEquals("Ann,", ((TextView) v.findViewById(R.id.tvUsername)).getText().toString());
        assertEquals("29", ((TextView) v.findViewById(R.id.tvAge)).getText().toString());
        assertEquals("Woman", ((TextView) v.findViewById(R.id.tvGender)).getText().toString());
        assertEquals("Lyon", ((TextView) v.findViewById(R.id.tvAddress)).getText().toString());
        StringBuilder tags = new StringBuilder();
        for (UserDetailBean tag : page.userDetailBeans) tags.append(tag.getText()).append('|');
        // Tags in the order the page builds them, joined with bars.
        assertEquals("Leo|170 cm|Athletic|", tags.toString());

        RecyclerView photos = v.findViewById(R.id.XRVPhotos);
        layout(photos, 1000, 2000);
        List<?> media = page.userProfileBasic.getRTimages();
        assertEquals(2, media.size());
        View privatePhoto = photos.findViewHolderForAdapterPosition(1).itemView;
        // Only the private photo shows the private overlay.
        assertEquals(View.VISIBLE, privatePhoto.findViewById(R.id.rlPrivateBg).getVisibility());
        assertEquals(View.GONE, photos.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rlPrivateBg).getVisibility());

        // The visit goes through the browse queue; Ann then finds Bob among her visitors. The
        // service's record of codes already sent outlives a test, so it starts empty here.
        ReflectionHelpers.setStaticField(BrowserService.class, "recentCodes", new HashMap<String, String>());
        // Runs the browse queue directly with an empty intent; the visit reaches the backend only
        // after this.
        handle(BrowserService.class, new Intent());
        server.signIn(ann);
        ResponseBean viewers = ApiClient.getViewMe();
        List<NearUserBean> list = JSON.parseArray(viewers.getResult(), NearUserBean.class);
        // The first visitor Ann sees is Bob.
        assertEquals(bob.getUsercode(), list.get(0).getUsercode());
    }

    @Test
    public void blockingPutsTheUserInMyBlockedListAndHidesMeFromThem() throws Exception {
        tap(open(ann).getView().findViewById(R.id.tvReport));
        BlockDialog dialog = (BlockDialog) ShadowDialog.getLatestDialog();
        // Blocks from the report dialog; the blocked-list screen then loads its rows
        // asynchronously from the backend.
        dialog.findViewById(R.id.tvBlock).performClick();

        BlockedListActivity blocked = Robolectric.buildActivity(BlockedListActivity.class).setup().get();
        List<NearUserBean> rows = ReflectionHelpers.getField(blocked, "nearUserBeans");
        await(() -> !rows.isEmpty());
        assertEquals(ann.getUsercode(), rows.get(0).getUsercode());

        server.signIn(ann);
        View page = open(bob).getView();
        // Ann sees the blocked panel in place of the profile.
        assertEquals(View.VISIBLE, page.findViewById(R.id.llBlocked).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.llRoot).getVisibility());
    }

    @Test
    public void aBlockMadeElsewhereLeavesAProfileThatDidNotLoadAsItIs() throws Exception {
        // Uses Ann's session without signing in as her, so Bob stays current and opens a profile
        // that is already blocked.
        assertEquals(ResponseCode.SUCCESS, ApiClient.blockUser(ann.getSessionid(), bob.getUsercode()).getStatus());
        UserProfileDetailsFragment page = open(ann);
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.llBlocked).getVisibility());
        // Bob blocks someone else, in a chat say, while this page is open
        page.onRefreshUserProfileUI(new BlockEvent(true));
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.llBlocked).getVisibility());
    }

    @Test
    public void reportGoesOutWithItsReason() throws Exception {
        tap(open(ann).getView().findViewById(R.id.tvReport));
        // The block-and-report choice replaces the first dialog with the report dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvBlockAndReport).performClick();
        ReportBlockDialog report = (ReportBlockDialog) ShadowDialog.getLatestDialog();
        // The row for report type 6, whose number must come back as reporttype.
        report.findViewById(R.id.llReportItemType6).performClick();
        ((EditText) report.findViewById(R.id.etReportReason)).setText("Rude messages");
        report.findViewById(R.id.btnSubmit).performClick();

        // The backend's stored reports, read by reflection from its people object; sending is
        // asynchronous, hence the await.
        List<Map<String, String>> reports = ReflectionHelpers.getField(
                ReflectionHelpers.getField(server.server(), "people"), "reports");
        await(() -> !reports.isEmpty());
        Map<String, String> sent = reports.get(0);
        assertEquals(ann.getUsercode(), sent.get("targetid"));
        assertEquals("1", sent.get("targettype"));
        assertEquals("6", sent.get("reporttype"));
        assertEquals("Rude messages", sent.get("content"));
    }
}
