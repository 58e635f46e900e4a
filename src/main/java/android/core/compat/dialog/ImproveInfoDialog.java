/*
 * Walks the current user through a pager of profile questions, one page per field that is still
 * unset, with the field named by type always included and placed first. onCreateView binds the
 * views, locks swiping and calls setupItems, which fills three index-aligned lists of fragments,
 * titles and icons and gives the first two to the pager adapter. Pages advance only from code:
 * skip, next and the pages themselves call onDone, and the save button does the same once the
 * about-me text is saved. Past the last page it starts a user info sync, dismisses, and calls the
 * optional finish listener.
 */
package android.core.compat.dialog;

import android.core.compat.adapter.TabPagerAdapter;
import android.core.compat.app.App;
import android.core.compat.app.BaseFragment;
import android.core.compat.event.listener.DoneCallback;
import android.core.compat.fragment.ImproveInfoFrament;
import android.core.compat.service.ServiceLauncher;
import android.core.compat.view.OneSidedViewPager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.telritix.hookupmeet.R;

import java.util.ArrayList;
import java.util.List;

public class ImproveInfoDialog extends DialogFragment implements DoneCallback {

    private OneSidedViewPager pager;
    private TabPagerAdapter adapter;
    /**
     * Kept parallel with the two lists below: entry i of each belongs to pager page i, so every
     * insertion must use the same index in all three.
     */
    private List<BaseFragment> fragments = new ArrayList<>();
    private List<Integer> titleResIds = new ArrayList<>();
    private List<Integer> iconResIds = new ArrayList<>();
    private TextView titleView, skipButton, nextButton, saveButton;
    private ImageView titleIcon, closeButton;
    private View.OnClickListener finishListener;
    /**
     * The page number counts from 1, so it also equals the 0-based index of the next page; it
     * starts at 1 to match page 0 shown at the end of setup.
     */
    int currentPage=1;
    /**
     * One of the field codes used in setupItems, or 7 for about me; that page is added even when
     * the field is filled, and it goes first.
     */
    private int type;

    public ImproveInfoDialog(int type){
        this.type=type;
    }

    private void setupItems() {
        // Not cancelable, so back press and outside touches don't close it; it closes through the
        // close icon or after the last page.
        setCancelable(false);
        fragments = new ArrayList<>();
        // Each block below follows one pattern: the page is added when the user's value is 0 or
        // type names the field, inserted at index 0 when type names it and appended otherwise.
        // Example: with type 1002 and height already set, the height page still appears, as the
        // first page.
        if (App.getCurrentUser().getWant()==0||type==1019) {
            if(type==1019){
                fragments.add(0,ImproveInfoFrament.getInstance().setType(1019).setClick(this));
                titleResIds.add(0,R.string.myprofile_i_want);
                iconResIds.add(0,R.drawable.icon_dialog_i_want);
            }else {
                fragments.add(ImproveInfoFrament.getInstance().setType(1019).setClick(this));
                titleResIds.add(R.string.myprofile_i_want);
                iconResIds.add(R.drawable.icon_dialog_i_want);
            }
        }

        // Safe sex and HIV test pages also depend on boolean feature resources; with the flag
        // false the page is never added, whatever type is.
        if (getResources().getBoolean(R.bool.features_add_safe_sex))
            if (App.getCurrentUser().getSafesex()==0||type==1029) {
                if(type==1029){
                    fragments.add(0,ImproveInfoFrament.getInstance().setType(1029).setClick(this));
                    titleResIds.add(0,R.string.myprofile_safesex);
                    iconResIds.add(0,R.drawable.icon_dialog_safesex);
                }else {
                    fragments.add(ImproveInfoFrament.getInstance().setType(1029).setClick(this));
                    titleResIds.add(R.string.myprofile_safesex);
                    iconResIds.add(R.drawable.icon_dialog_safesex);
                }
            }


        if (getResources().getBoolean(R.bool.features_add_hiv_test))
            if (App.getCurrentUser().getHivtest()==0||type==1030) {
                if(type==1030){
                    fragments.add(0,ImproveInfoFrament.getInstance().setType(1030).setClick(this));
                    titleResIds.add(0,R.string.myprofile_hivtest);
                    iconResIds.add(0,R.drawable.icon_dialog_hivtest);
                }else {
                    fragments.add(ImproveInfoFrament.getInstance().setType(1030).setClick(this));
                    titleResIds.add(R.string.myprofile_hivtest);
                    iconResIds.add(R.drawable.icon_dialog_hivtest);
                }
            }
        if (App.getCurrentUser().getHeight()==0||type==1002) {
            if(type==1002){
                fragments.add(0,ImproveInfoFrament.getInstance().setType(1002).setClick(this));
                titleResIds.add(0,R.string.myprofile_height);
                iconResIds.add(0,R.drawable.icon_dialog_height);
            }else {
                fragments.add(ImproveInfoFrament.getInstance().setType(1002).setClick(this));
                titleResIds.add(R.string.myprofile_height);
                iconResIds.add(R.drawable.icon_dialog_height);
            }
        }
        if (App.getCurrentUser().getSexual() == 0||type==1015) {
            if(type==1015){
                fragments.add(0,ImproveInfoFrament.getInstance().setType(1015).setClick(this));
                titleResIds.add(0,R.string.myprofile_sexual_orientation);
                iconResIds.add(0,R.drawable.icon_dialog_sexualorientation);
            }else {
                fragments.add(ImproveInfoFrament.getInstance().setType(1015).setClick(this));
                titleResIds.add(R.string.myprofile_sexual_orientation);
                iconResIds.add(R.drawable.icon_dialog_sexualorientation);
            }
        }
        if (App.getCurrentUser().getSmoker() == 0||type==1016) {
            if(type==1016){
                fragments.add(0,ImproveInfoFrament.getInstance().setType(1016).setClick(this));
                titleResIds.add(0,R.string.myprofile_smoking);
                iconResIds.add(0,R.drawable.icon_dialog_smoking);
            }else {
                fragments.add(ImproveInfoFrament.getInstance().setType(1016).setClick(this));
                titleResIds.add(R.string.myprofile_smoking);
                iconResIds.add(R.drawable.icon_dialog_smoking);
            }
        }
        if (App.getCurrentUser().getDrinking() == 0||type==1020) {
            if(type==1020){
                fragments.add(0,ImproveInfoFrament.getInstance().setType(1020).setClick(this));
                titleResIds.add(0,R.string.myprofile_drinking);
                iconResIds.add(0,R.drawable.icon_dialog_drinking);
            }else {
                fragments.add(ImproveInfoFrament.getInstance().setType(1020).setClick(this));
                titleResIds.add(R.string.myprofile_drinking);
                iconResIds.add(R.drawable.icon_dialog_drinking);
            }
        }
        if (App.getCurrentUser().getBodytype() == 0||type==1021) {
            if(type==1021){
                fragments.add(0,ImproveInfoFrament.getInstance().setType(1021).setClick(this));
                titleResIds.add(0,R.string.myprofile_bodytype);
                iconResIds.add(0,R.drawable.icon_dialog_bodytype);
            }else {
                fragments.add(ImproveInfoFrament.getInstance().setType(1021).setClick(this));
                titleResIds.add(R.string.myprofile_bodytype);
                iconResIds.add(R.drawable.icon_dialog_bodytype);
            }
        }
        if (App.getCurrentUser().getMarital() == 0||type==1022) {
            if(type==1022){
                fragments.add(0,ImproveInfoFrament.getInstance().setType(1022).setClick(this));
                titleResIds.add(0,R.string.myprofile_marital);
                iconResIds.add(0,R.drawable.icon_dialog_marital);
            }else {
                fragments.add(ImproveInfoFrament.getInstance().setType(1022).setClick(this));
                titleResIds.add(R.string.myprofile_marital);
                iconResIds.add(R.drawable.icon_dialog_marital);
            }
        }

        // These three fields go through addPage, which applies the same rule as the blocks above.
        addPage(1017, App.getCurrentUser().getEthnicity(), R.string.myprofile_ethnicity, R.drawable.icon_dialog_ethnicity);
        addPage(1026, App.getCurrentUser().getEyecolor(), R.string.myprofile_eyecolor, R.drawable.icon_dialog_eyecolor);
        addPage(1027, App.getCurrentUser().getHaircolor(), R.string.myprofile_haircolor, R.drawable.icon_dialog_haircolor);

        // The about-me check prefers newaboutme and falls back to aboutme when newaboutme is
        // empty.
        String about;
        if(TextUtils.isEmpty(App.getCurrentUser().getNewaboutme()))
            about=App.getCurrentUser().getAboutme();
        else about=App.getCurrentUser().getNewaboutme();
        // This page isn't handed the dialog through setClick; from it, the save button does the
        // advancing, after saveText succeeds.
        if (TextUtils.isEmpty(about)||type==7) {
            if(type==7){
                fragments.add(0,ImproveInfoFrament.getInstance().setType(7));
                titleResIds.add(0,R.string.myprofile_aboutme);
                iconResIds.add(0,R.drawable.icon_dialog_aboutme);
            }else {
                fragments.add(ImproveInfoFrament.getInstance().setType(7));
                titleResIds.add(R.string.myprofile_aboutme);
                iconResIds.add(R.drawable.icon_dialog_aboutme);
            }
        }


        // The adapter takes the titles and fragments in their final order, so every insertion must
        // happen before this point.
        adapter = new TabPagerAdapter(getContext(), getChildFragmentManager(), titleResIds, fragments);
        pager.setAdapter(adapter);



        // This first call reads whatever the title view holds from the layout; the call at the end
        // of setup, after the first title is set, picks the buttons for page 0.
        updateButtons();
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float pos, int posOffsetPixels) {
            }

            @Override
            public void onPageSelected(int i) {
                titleView.setText(titleResIds.get(i));
                titleIcon.setBackground(ContextCompat.getDrawable(getContext(), iconResIds.get(i)));
                // Converts the pager's 0-based index to the 1-based counter that onDone and the
                // save button compare with the page count.
                currentPage = i + 1;
                updateButtons();
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }

        });

        // Skip and next behave the same: both just call onDone.
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onDone();
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onDone();
            }
        });
        // The close icon may be absent from the layout, hence the null check; closing this way
        // skips both the sync and the finish listener.
        if (closeButton != null)
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ImproveInfoDialog.this.dismiss();
                }
            });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The about-me page is recognized by comparing the shown title with the about-me
                // string. If saveText returns false, the click is ignored and the page stays.
                if (titleView.getText().toString().equals(getContext().getResources()
                        .getString(R.string.myprofile_aboutme))) {
                    if (!((ImproveInfoFrament) fragments.get(currentPage - 1)).saveText())
                        return;
                }

                if (currentPage < adapter.getCount()) {
                    pager.setCurrentItem(currentPage);
                } else {
                    ServiceLauncher.startSyncUserInfo(0);
                    ImproveInfoDialog.this.dismiss();
                    if (finishListener != null)
                        finishListener.onClick(null);
                }
            }
        });
        // Title and icon for page 0 are set by hand because setCurrentItem(0) on a pager already
        // at item 0 does not fire onPageSelected. At least one page is required, since index 0 is
        // read.
        titleView.setText(titleResIds.get(0));
        titleIcon.setBackground(ContextCompat.getDrawable(getContext(), iconResIds.get(0)));
        pager.setCurrentItem(0);
        updateButtons();
    }

    /**
     * Adds the page of one field as the blocks above do: when it is unset (0), or first when type
     * names it.
     */
    private void addPage(int field, int value, int titleResId, int iconResId) {
        // Example: type 1026 with eye color set passes this check and the page goes to index 0;
        // with type 7 and eye color 0, it is appended after the pages already added.
        if (value != 0 && type != field) return;
        int index = type == field ? 0 : fragments.size();
        fragments.add(index, ImproveInfoFrament.getInstance().setType(field).setClick(this));
        titleResIds.add(index, titleResId);
        iconResIds.add(index, iconResId);
    }

    private void updateButtons() {
        // The page is detected by its title text, so this must run after titleView shows the
        // current page's title. Save appears only on about me, and next stays hidden on every
        // page.
        if (titleView.getText().toString().equals(getContext().getResources().getString(R.string.myprofile_aboutme))) {
            saveButton.setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.GONE);
        } else {
            saveButton.setVisibility(View.GONE);
            nextButton.setVisibility(View.GONE);
        }
    }


    @Override
    public void onDone() {
        // Example with 3 pages: on page 1 currentPage is 1, so item 1 (the second page) is shown.
        // On page 3, 3 is not below 3, so the sync starts, the dialog closes, and the finish
        // listener gets a null view.
        if (currentPage < adapter.getCount())
            pager.setCurrentItem(currentPage);
        else {
            ServiceLauncher.startSyncUserInfo(0);
            ImproveInfoDialog.this.dismiss();
            if (finishListener != null)
                finishListener.onClick(null);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate, before the dialog is built, so the no-title style and
        // theme take effect.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.StarsDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the XML root's layout params aren't applied; the size
        // comes from the window settings in onResume.
        View view = inflater.inflate(R.layout.dialog_improve_info, null);
        pager = view.findViewById(R.id.dialog_info_vp_list);
        titleView = view.findViewById(R.id.dialog_title);
        titleIcon= view.findViewById(R.id.ivTitleIcon);
        saveButton = view.findViewById(R.id.dialog_save);
        nextButton = view.findViewById(R.id.dialog_next);
        skipButton = view.findViewById(R.id.dialog_skip);
        closeButton = view.findViewById(R.id.ivClose);
        // Swiping is disabled, so pages change only through setCurrentItem calls in code.
        pager.setAllowedSwipeDirection(OneSidedViewPager.SwipeDirection.none);
        // setupItems uses every view found above, so it must run after them and before the view is
        // returned.
        setupItems();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        int width = getContext().getResources().getDisplayMetrics().widthPixels;
        // The width is 80% of the screen, overriding the MATCH_PARENT set above: a 1080-pixel-wide
        // screen gives 864 pixels. This is done in onResume because the dialog window exists by
        // then.
        wlp.width = (int) (width * 0.8);
        window.setAttributes(wlp);
        window.setBackgroundDrawableResource(R.drawable.bg_null);
    }


    /**
     * Returns this for chaining. The listener runs after the last page with a null view, so it
     * must not use its argument.
     */
    public ImproveInfoDialog setOnFinishListener(View.OnClickListener finishListener) {
        this.finishListener = finishListener;
        return this;
    }
}
