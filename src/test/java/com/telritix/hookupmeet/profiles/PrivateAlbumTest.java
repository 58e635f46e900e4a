/*
 * Checks the request flow for another user's private album, opening the profile through
 * UserProfileTest.open and switching between owner and requester with ServerRule. In one test the
 * owner is deleted before the request, so the request fails and the button must offer the request
 * again. In the other, the owner accepts in PriAlbumRequestActivity and the requester's viewer
 * then shows the photo without its lock. Lists are read through reflected fields and awaited,
 * since they fill asynchronously.
 */
package com.telritix.hookupmeet.profiles;

import android.content.Intent;
import android.core.compat.activity.ImagePagerActivity;
import android.core.compat.activity.PriAlbumRequestActivity;
import android.core.compat.api.ApiClient;
import android.core.compat.bean.PrivateAlbumRequestBean;
import android.core.compat.bean.UserBasicBean;
import android.core.compat.constant.ResponseCode;
import android.core.compat.fragment.UserProfileDetailsFragment;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.telritix.hookupmeet.AppTestRunner;
import com.telritix.hookupmeet.Jobs.Answer;
import com.telritix.hookupmeet.R;
import com.telritix.hookupmeet.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static com.telritix.hookupmeet.Jobs.await;
import static com.telritix.hookupmeet.Jobs.layout;
import static com.telritix.hookupmeet.Jobs.photo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A private album: requested from the profile, granted by its owner, then open to the requester. */
@RunWith(AppTestRunner.class)
public class PrivateAlbumTest {
    @Rule
    public ServerRule server = new ServerRule();

    /** The photo grid of a profile page, laid out so that its rows exist. */
    private static RecyclerView photos(UserProfileDetailsFragment page) {
        // The grid gets a 1000 by 2000 size on every call, since holders exist only after layout.
        RecyclerView photos = page.getView().findViewById(R.id.XRVPhotos);
        layout(photos, 1000, 2000);
        return photos;
    }

    @Test
    public void aFailedRequestCanBeSentAgain() throws Exception {
        UserBasicBean ann = server.signUp("Ann");
        // Uploaded with type 6, the value UserProfileTest uses for its private photo, while Ann is
        // still signed in from signUp.
        server.upload(photo(RuntimeEnvironment.getApplication().getCacheDir(), "secret.jpg"), 6);
        UserBasicBean bob = server.signUp("Bob");
        // Opened as Bob while Ann still exists, so the page shows the request button before her
        // account is gone.
        UserProfileDetailsFragment page = UserProfileTest.open(ann);
        // Ann leaves before Bob asks
        server.signIn(ann);
        Answer deleted = new Answer();
        ApiClient.deleteAccount(ann.getSessionid(), deleted);
        assertEquals(ResponseCode.SUCCESS, deleted.await().getStatus());
        // Bob is signed in again so that the request below goes out with his session.
        server.signIn(bob);

        TextView request = photos(page).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvRequestAlbum);
        request.performClick();
        String again = RuntimeEnvironment.getApplication().getString(R.string.myprofile_request_album);
        // The failed request must put the button text back to the request label.
        await(() -> again.equals(request.getText().toString()));
        // Fetched again after a fresh layout, so a rebound row must keep the label too.
        TextView shown = photos(page).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvRequestAlbum);
        assertEquals(again, shown.getText().toString());
    }

    @Test
    public void requestedAlbumOpensOnceTheOwnerAccepts() throws Exception {
        UserBasicBean ann = server.signUp("Ann");
        server.upload(photo(RuntimeEnvironment.getApplication().getCacheDir(), "secret.jpg"), 6);
        UserBasicBean bob = server.signUp("Bob");

        View tile = photos(UserProfileTest.open(ann)).findViewHolderForAdapterPosition(0).itemView;
        TextView request = tile.findViewById(R.id.tvRequestAlbum);
        request.performClick();
        // Checked without waiting, because the label changes to requested as soon as it is tapped.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.myprofile_requested), request.getText().toString());

        server.signIn(ann);
        PriAlbumRequestActivity requests = Robolectric.buildActivity(PriAlbumRequestActivity.class).setup().get();
        // The activity's request list is read through reflection and fills asynchronously, hence
        // the await.
        List<PrivateAlbumRequestBean> rows = ReflectionHelpers.getField(requests, "privateAlbumRequestBeans");
        await(() -> !rows.isEmpty());
        assertEquals(bob.getUsercode(), rows.get(0).getUsercode());
        RecyclerView list = requests.findViewById(R.id.list);
        layout(list, 1000, 2000);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvAccept).performClick();
        // Accepting sets the row's permissions to 2, and the test waits for that before switching
        // users.
        await(() -> rows.get(0).getPermissions() == 2);

        server.signIn(bob);
        // Reopened as Bob so that the page loads with the new permission.
        UserProfileDetailsFragment page = UserProfileTest.open(ann);
        photos(page).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.sdvImage).performClick();
        Intent viewer = shadowOf(page.getActivity()).getNextStartedActivity();
        ImagePagerActivity pager = Robolectric.buildActivity(ImagePagerActivity.class, viewer).setup().get();
        List<Fragment> pages = ReflectionHelpers.getField(pager, "imageDetailFragmentList");
        // The page shown is the pager's current item; it must be the secret photo, with its lock
        // view hidden.
        Fragment shown = pages.get(((ViewPager) pager.findViewById(R.id.pager)).getCurrentItem());
        assertTrue(shown.getArguments().getString("url").endsWith("secret.jpg"));
        assertEquals(View.GONE, shown.getView().findViewById(R.id.fgt_image_lock).getVisibility());
    }
}
