/*
 * Drives MyProfileEditActivity under Robolectric, with a user that setUp registers and signs in.
 * Each test checks that an edit shows on screen, is kept on the signed-in user or in local
 * storage, and reaches the backend once SyncUserInfoService runs. Dialogs are opened by tapping
 * rows and then found through the fragment manager or ShadowDialog's latest dialog. Lists get a
 * fixed size through layout so that their rows exist before they are clicked. Two tests build
 * AlbumAdapter and SelectAdapter directly to check how a reused row is bound and how multi-select
 * counts.
 */
package com.telritix.hookupmeet.profiles;

import android.app.Dialog;
import android.content.Intent;
import android.core.compat.activity.MyProfileEditActivity;
import android.core.compat.adapter.AlbumAdapter;
import android.core.compat.adapter.SelectAdapter;
import android.core.compat.api.ApiClient;
import android.core.compat.app.App;
import android.core.compat.bean.MediaBean;
import android.core.compat.bean.UserBasicBean;
import android.core.compat.constant.IntentKeys;
import android.core.compat.dialog.ImproveInfoDialog;
import android.core.compat.dialog.LocationChooseDataDialog;
import android.core.compat.dialog.SweetAlertDialog;
import android.core.compat.format.DataItem;
import android.core.compat.holder.AreaViewHolder;
import android.core.compat.service.InitLocalDataService;
import android.core.compat.service.SyncUserInfoService;
import android.core.compat.storage.AreaDataSource;
import android.core.compat.view.OneSidedViewPager;
import android.core.compat.view.TagCloudView;
import android.core.compat.viewholder.AlbumViewHolder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.guoxiaoxing.phoenix.picker.Phoenix;
import com.guoxiaoxing.phoenix.picker.ui.picker.PickerActivity;
import com.telritix.hookupmeet.AppTestRunner;
import com.telritix.hookupmeet.R;
import com.telritix.hookupmeet.ServerRule;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import static com.telritix.hookupmeet.Jobs.await;
import static com.telritix.hookupmeet.Jobs.handle;
import static com.telritix.hookupmeet.Jobs.layout;
import static com.telritix.hookupmeet.Jobs.photo;
import static com.telritix.hookupmeet.Jobs.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Editing my own profile: every change is kept locally and synced to the backend stand-in. */
@RunWith(AppTestRunner.class)
public class MyProfileEditTest {
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * The registered user, whose session id is used to read back what the backend stored.
     */
    private UserBasicBean me;

    @Before
    public void setUp() throws Exception {
        UserBasicBean pending = new UserBasicBean();
        pending.setNickname("Dan");
        pending.setGender(1);
        pending.setAge(35);
        pending.setWant(1);
        pending.setHeight(5);
        pending.setSexual(1);
        pending.setSmoker(1);
        pending.setEthnicity(1);
        pending.setDrinking(1);
        pending.setBodytype(1);
        pending.setMarital(1);
        pending.setEyecolor(1);
        pending.setHaircolor(1);
        pending.setSafesex(1);
        pending.setHivtest(1);
        pending.setAboutme("Hello");
        // Height 5, gender 1 and ethnicity 1 are the starting values; the tests change them or, in
        // the unsaved-dialog test, expect them unchanged.
        me = server.register(pending);
        server.signIn(me);
        // Runs InitLocalDataService once with an empty intent, before any activity of a test is
        // built.
        handle(InitLocalDataService.class, new Intent());
    }

    /** Taps the row of a data dialog's list that shows name. */
    private static void pick(Dialog dialog, int listId, String name) {
        RecyclerView list = dialog.findViewById(listId);
        // Only laid-out rows are searched, so a name whose row falls outside the 1000 by 2000 area
        // is reported as not offered.
        layout(list, 1000, 2000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView row = list.getChildAt(i).findViewById(R.id.tvTitle);
            if (name.equals(row.getText().toString())) {
                row.performClick();
                return;
            }
        }
        throw new AssertionError(name + " not offered");
    }

    @Test
    public void heightGenderAndLocationAreSavedAndSynced() throws Exception {
        MyProfileEditActivity edit = Robolectric.buildActivity(MyProfileEditActivity.class).setup().get();
        assertEquals("Dan", ((TextView) edit.findViewById(R.id.tvNickname)).getText().toString());

        tap(edit.findViewById(R.id.llHeight));
        ShadowLooper.idleMainLooper();
        // The improve dialog is a fragment added under the empty tag, and the page shown is the
        // pager's current item.
        ImproveInfoDialog improve = (ImproveInfoDialog) edit.getSupportFragmentManager().findFragmentByTag("");
        OneSidedViewPager pager = improve.getView().findViewById(R.id.dialog_info_vp_list);
        Fragment page = improve.getChildFragmentManager().getFragments().get(pager.getCurrentItem());
        ViewGroup tags = (TagCloudView) page.getView().findViewById(R.id.fgt_improve_list);
        // Child 8, the ninth tag, shows as 180 cm and is stored as height 9, one above its index.
        tags.getChildAt(8).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("180 cm", ((TextView) edit.findViewById(R.id.tvHeight)).getText().toString());

        tap(edit.findViewById(R.id.llGender));
        Dialog gender = ShadowDialog.getLatestDialog();
        pick(gender, R.id.mDataRV, "Woman");
        // Only ivSave applies the picked row; Woman is stored as gender 2.
        gender.findViewById(R.id.ivSave).performClick();
        assertEquals("Woman", ((TextView) edit.findViewById(R.id.tvGender)).getText().toString());

        tap(edit.findViewById(R.id.llCity));
        LocationChooseDataDialog location = (LocationChooseDataDialog) ShadowDialog.getLatestDialog();
        // Each pick moves the same list down a level, from country to state to city, so the three
        // names must be picked in this order.
        pick(location, R.id.locatin_recyclerview, "Canada");
        pick(location, R.id.locatin_recyclerview, "Ontario");
        pick(location, R.id.locatin_recyclerview, "Toronto");
        location.findViewById(R.id.ivSave).performClick();
        // The city row shows the whole chosen path, separated by commas.
        assertEquals("Canada,Ontario,Toronto", ((TextView) edit.findViewById(R.id.tvCity)).getText().toString());

        // Runs the sync service directly with syncType 0 and data 0, then reads the profile back
        // from the backend with the session id from setUp.
        handle(SyncUserInfoService.class, new Intent().putExtra(IntentKeys.syncType, 0).putExtra(IntentKeys.data, 0));
        UserBasicBean synced = JSON.parseObject(ApiClient.getUserInfo(me.getSessionid()).getResult(), UserBasicBean.class);
        assertEquals(9, synced.getHeight());
        assertEquals(2, synced.getGender());
        assertEquals("Toronto", synced.getCity());
        assertEquals("Ontario", synced.getState());
        // The code path string that the backend must hold for this choice.
        assertEquals(",0,CA,ON,1,", synced.getCodepath());
        // The local user holds the same height value as the backend.
        assertEquals(9, App.getCurrentUser().getHeight());
    }

    /** Ethnicity, eye and hair colour have their own page in the improve dialog. */
    @Test
    public void ethnicityIsPickedInTheImproveDialog() throws Exception {
        MyProfileEditActivity edit = Robolectric.buildActivity(MyProfileEditActivity.class).setup().get();
        tap(edit.findViewById(R.id.llEthnicity));
        ShadowLooper.idleMainLooper();
        ImproveInfoDialog improve = (ImproveInfoDialog) edit.getSupportFragmentManager().findFragmentByTag("");
        // Ethnicity opens the dialog on its first page, so page 0 is taken without asking the
        // pager. Child 5 below is the sixth choice, shown as White and stored as 6.
        Fragment page = improve.getChildFragmentManager().getFragments().get(0);
        ((ViewGroup) page.getView().findViewById(R.id.fgt_improve_list)).getChildAt(5).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("White", ((TextView) edit.findViewById(R.id.tvEthnicity)).getText().toString());
        assertEquals(6, App.getCurrentUser().getEthnicity());
    }

    @Test
    public void albumPhotoIsUploadedThenRemoved() throws Exception {
        // The picker reads this static folder, so the photo written here is the one it offers;
        // tearDown resets the folder because a static field outlives the test.
        Phoenix.mediaFolder = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery");
        photo(Phoenix.mediaFolder, "beach.jpg");
        MyProfileEditActivity edit = Robolectric.buildActivity(MyProfileEditActivity.class).setup().get();
        RecyclerView album = edit.findViewById(R.id.rvPublicPhotos);
        layout(album, 1000, 2000);
        // Tapping position 1 of the public album starts the picker for a result.
        album.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rlItem).performClick();

        ShadowActivity.IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
        // The picker is built from the intent the edit screen started, and its result is fed
        // straight back to the edit screen.
        ShadowActivity picker = shadowOf(Robolectric.buildActivity(PickerActivity.class, pick.intent).setup().get());
        shadowOf(edit).receiveResult(pick.intent, picker.getResultCode(), picker.getResultIntent());
        List<MediaBean> shown = ((AlbumAdapter) album.getAdapter()).getItems();
        // The adapter's list grows to two once the upload completes, with the new photo at
        // position 1.
        await(() -> shown.size() == 2);
        assertTrue(shown.get(1).getUrl().endsWith("beach.jpg"));
        // Laid out again so that a holder for the new item exists before its remove button is
        // checked.
        layout(album, 1000, 2000);
        View cell = album.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(View.VISIBLE, cell.findViewById(R.id.btn_remove).getVisibility());

        cell.findViewById(R.id.btn_remove).performClick();
        SweetAlertDialog confirm = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        // Confirming the delete must empty both the local media list for type 1 and the list the
        // backend returns.
        confirm.findViewById(R.id.sweet_confirm).performClick();
        await(() -> shown.size() == 1);
        assertTrue(new AreaDataSource().getMediaList(1).isEmpty());
        assertTrue(JSON.parseArray(ApiClient.getMediaList(me.getSessionid()).getResult(), MediaBean.class).isEmpty());
    }

    @Test
    public void anAlbumCellReusedForTheAddCellAndBackKeepsNothingOfTheOther() throws Exception {
        MyProfileEditActivity edit = Robolectric.buildActivity(MyProfileEditActivity.class).setup().get();
        MediaBean pending = new MediaBean();
        pending.setIspass(1);
        List<MediaBean> photos = new ArrayList<>(Collections.singletonList(pending));
        // Built directly with one pending photo (ispass 1) and a limit of 6, so that binding a
        // single holder can be tested without the activity.
        AlbumAdapter adapter = new AlbumAdapter(edit, photos, 6);
        List<Integer> taps = new ArrayList<>();
        adapter.setOnItemClickListener((view, data, position) -> taps.add(position));
        AlbumViewHolder cell = (AlbumViewHolder) adapter.onCreateViewHolder(edit.findViewById(R.id.rvPrivatePhotos), 0);
        adapter.onBindViewHolder(cell, 0);
        assertEquals(View.VISIBLE, cell.item_album_ll_pending.getVisibility());

        // With the list empty, position 0 binds as the add cell and must hide the pending overlay
        // left by the earlier bind.
        photos.clear();
        adapter.onBindViewHolder(cell, 0);
        assertEquals(View.GONE, cell.item_album_ll_pending.getVisibility());
        photos.add(pending);
        adapter.onBindViewHolder(cell, 0);
        // Bound back to the pending photo, the cell must not pass a click to the item listener, so
        // nothing of the add cell's click handling survives the rebind.
        cell.rlItem.performClick();
        assertTrue(taps.isEmpty());
    }

    @Test
    public void aGenderTappedInADialogClosedUnsavedIsNotSavedWithTheNextOne() throws Exception {
        MyProfileEditActivity edit = Robolectric.buildActivity(MyProfileEditActivity.class).setup().get();
        tap(edit.findViewById(R.id.llGender));
        Dialog first = ShadowDialog.getLatestDialog();
        pick(first, R.id.mDataRV, "Woman");
        // Closing with ivClose discards the pick; the second dialog is saved without a pick, and
        // gender must stay 1 from setUp.
        first.findViewById(R.id.ivClose).performClick();

        tap(edit.findViewById(R.id.llGender));
        ShadowDialog.getLatestDialog().findViewById(R.id.ivSave).performClick();
        assertEquals(1, App.getCurrentUser().getGender());
    }

    /** Multi-select, at most two, where "0" (any) clears the others and choosing another clears it; with and without icons. */
    @Test
    public void multiSelectCountsTheAnyItemAsItIsShown() {
        MyProfileEditActivity edit = Robolectric.buildActivity(MyProfileEditActivity.class).setup().get();
        // The public album's RecyclerView serves only as the parent for creating row holders.
        ViewGroup parent = edit.findViewById(R.id.rvPublicPhotos);
        HashMap<String, Integer> icons = new HashMap<>();
        for (boolean withIcons : new boolean[]{false, true}) {
            List<DataItem> items = new ArrayList<>();
            for (String value : new String[]{"0", "1", "2", "4"}) {
                DataItem item = new DataItem();
                item.setValue(value);
                item.setLabel(value);
                items.add(item);
                // Every value gets the same icon, and the icon map is used only in the second
                // pass.
                icons.put(value, R.drawable.icon_add_photo);
            }
            SelectAdapter adapter = withIcons ? new SelectAdapter(edit, items, "", true, icons) : new SelectAdapter(edit, items, "", true);
            adapter.setMaxCount(2);
            // Trace with a maximum of two: tap "0" gives ,0,; tap "1" clears any, giving ,1,; tap
            // "2" gives ,1,2,; tap "4" is refused at the limit; tap "0" clears both back to ,0,;
            // then "1" and "2" rebuild ,1,2,.
            int[] taps = {0, 1, 2, 3, 0, 1, 2};
            String[] shown = {",0,", ",1,", ",1,2,", ",1,2,", ",0,", ",1,", ",1,2,"};
            for (int i = 0; i < taps.length; i++) {
                AreaViewHolder row = (AreaViewHolder) adapter.onCreateViewHolder(parent, 0);
                // A fresh holder for each tap, bound to the tapped position as a scrolling list
                // would supply it; with icons, the click target is the icon rather than the title.
                adapter.onBindViewHolder(row, taps[i]);
                (withIcons ? row.ivIcon : row.tvTitle).performClick();
                StringBuilder selected = new StringBuilder(",");
                for (DataItem item : items) {
                    // An item counts as selected when its selection string is non-empty, and the
                    // values are joined between commas to match shown.
                    if (!TextUtils.isEmpty(item.getSelection())) selected.append(item.getValue()).append(',');
                }
                assertEquals("tap " + i, shown[i], selected.toString());
            }
        }
    }

    @After
    public void tearDown() {
        // Phoenix.mediaFolder is static, so it is reset for the tests that follow.
        Phoenix.mediaFolder = null;
    }
}
