/*
 * Lets the user edit feed filters and sort order. onCreate copies age range, looked-for genders
 * and location path from App.getCurrentUser() into tempUser. init then paints the age bar, gender
 * chips and location label from that copy and attaches their listeners. OnClick changes only
 * tempUser until save writes the four fields back, persists and syncs them and posts a CountEvent.
 * onResume repaints the sort checkmark from AppPrefs, and distance sort and the verified-only
 * switch require getIsgold() == 1, otherwise the payment page opens.
 */
package android.core.compat.activity;

import android.core.compat.app.App;
import android.core.compat.app.BaseActivity;
import android.core.compat.bean.UserBasicBean;
import android.core.compat.constant.IntentKeys;
import android.core.compat.config.filter.SortType;
import android.core.compat.storage.AreaDataSource;
import android.core.compat.event.listener.LifecycleCallback;
import android.core.compat.dialog.LocationChooseDataDialog;
import android.core.compat.event.CountEvent;
import android.core.compat.format.TemplateLoader;
import android.core.compat.openpage.OpenPageManager;
import android.core.compat.service.ServiceLauncher;
import android.core.compat.util.AppPrefs;
import android.core.compat.util.CommaListUtils;
import android.core.compat.widget.RangeSeekBar;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.kyleduo.switchbutton.SwitchButton;
import com.telritix.hookupmeet.R;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Edits a working copy of the user's filter (age range, looked-for genders, location path) in
 * tempUser. These reach App.getCurrentUser() only on save. Sort order and the verified-only switch are
 * written to AppPrefs at once and are not undone by back.
 */
@ContentView(R.layout.activity_filter)
public class FilterActivity extends BaseActivity {
    @ViewInject(R.id.iv_newest)
    private ImageView iv_newest;
    @ViewInject(R.id.iv_last_online)
    private ImageView iv_last_online;
    @ViewInject(R.id.iv_distance)
    private ImageView iv_distance;
    @ViewInject(R.id.tvMinAge)
    private TextView tvMinAge;
    @ViewInject(R.id.tvMaxAge)
    private TextView tvMaxAge;
    @ViewInject(R.id.tvGenderMan)
    private TextView tvGenderMan;
    @ViewInject(R.id.tvGenderWoman)
    private TextView tvGenderWoman;
    @ViewInject(R.id.tvGenderCouple)
    private TextView tvGenderCouple;
    @ViewInject(R.id.tv_location)
    private TextView tv_location;
    @ViewInject(R.id.tv_age_range)
    private TextView tv_age_range;
    @ViewInject(R.id.rsb_age_range)
    private RangeSeekBar rsb_age_range;
    @ViewInject(R.id.sbVerifiedOnly)
    SwitchButton sbVerifiedOnly;

    private int sumGender = 127;
    private UserBasicBean tempUser = new UserBasicBean();
    private AreaDataSource dbDao = new AreaDataSource();
    /**
     * Comma-joined country, state and city names of the chosen location, passed to the location
     * dialog together with the path code. It is set in init and again in the dialog's onSave.
     */
    private String pathString;
    /**
     * Read from the launching intent's inputType extra (0 if absent) and sent in the CountEvent
     * posted on save.
     */
    private int type;

    @Event({R.id.toolbar_rl_back, R.id.ll_newest, R.id.ll_last_online,
            R.id.ll_distance, R.id.toolbar_rl_save, R.id.tvGenderMan,
            R.id.tvGenderWoman, R.id.tvGenderCouple, R.id.ll_location})
    private void OnClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_rl_back:
                finish();
                break;
            // Non-gold users get the payment page instead, and both the stored sort order and the
            // checkmarks stay as they were.
            case R.id.ll_distance:
                if (App.getCurrentUser().getIsgold() == 1 ) {
                    iv_newest.setVisibility(View.GONE);
                    iv_last_online.setVisibility(View.GONE);
                    iv_distance.setVisibility(View.VISIBLE);
                    AppPrefs.setSortOrder(SortType.DISTANCE);
                } else {
                    OpenPageManager.getInstance().openPayment(mContext);

                }
                break;
            case R.id.ll_newest:
                iv_newest.setVisibility(View.VISIBLE);
                iv_last_online.setVisibility(View.GONE);
                iv_distance.setVisibility(View.GONE);
                AppPrefs.setSortOrder(SortType.NEWEST);
                break;
            case R.id.ll_last_online:
                iv_newest.setVisibility(View.GONE);
                iv_last_online.setVisibility(View.VISIBLE);
                iv_distance.setVisibility(View.GONE);
                AppPrefs.setSortOrder(SortType.LAST_ONLINE);
                break;
            // Looked-for genders are a bit sum: man 1, woman 2, couple 4. A chip's bit is
            // subtracted only if another chip is still selected, so at least one gender always
            // stays chosen. For example, with lookfor 3 (man and woman), tapping woman gives 1;
            // tapping man after that returns early and leaves 1. The arithmetic relies on each
            // chip's selected state matching its bit, which init sets up.
            case R.id.tvGenderMan:
                if (tvGenderMan.isSelected()) {
                    if (tvGenderWoman.isSelected() || tvGenderCouple.isSelected()) {
                        tvGenderMan.setTextColor(ContextCompat.getColor(mContext,
                                R.color.text_color_vice));
                        tempUser.setLookfor(tempUser.getLookfor() - 1);
                    } else {
                        return;
                    }
                } else {
                    tvGenderMan.setTextColor(ContextCompat.getColor(mContext,
                            R.color.text_color));
                    tempUser.setLookfor(tempUser.getLookfor() + 1);
                }
                // Selection flips only after the sum has been adjusted. The early return above
                // skips this, so the last selected chip stays selected.
                tvGenderMan.setSelected(!tvGenderMan.isSelected());
                break;
            case R.id.tvGenderWoman:
                if (tvGenderWoman.isSelected()) {
                    if (tvGenderMan.isSelected() || tvGenderCouple.isSelected()) {
                        tvGenderWoman.setTextColor(ContextCompat.getColor(mContext,
                                R.color.text_color_vice));
                        tempUser.setLookfor(tempUser.getLookfor() - 2);
                    } else {
                        return;
                    }
                } else {
                    tvGenderWoman.setTextColor(ContextCompat.getColor(mContext,
                            R.color.text_color));
                    tempUser.setLookfor(tempUser.getLookfor() + 2);
                }
                tvGenderWoman.setSelected(!tvGenderWoman.isSelected());
                break;
            case R.id.tvGenderCouple:
                if (tvGenderCouple.isSelected()) {
                    if (tvGenderMan.isSelected() || tvGenderWoman.isSelected()) {
                        tvGenderCouple.setTextColor(ContextCompat.getColor(mContext,
                                R.color.text_color_vice));
                        tempUser.setLookfor(tempUser.getLookfor() - 4);
                    } else {
                        return;
                    }
                } else {
                    tvGenderCouple.setTextColor(ContextCompat.getColor(mContext,
                            R.color.text_color));
                    tempUser.setLookfor(tempUser.getLookfor() + 4);
                }
                tvGenderCouple.setSelected(!tvGenderCouple.isSelected());
                break;
            // Only here do tempUser's values reach the current user. The user is then saved
            // locally, a sync is started, and a CountEvent carrying type is posted before the
            // screen closes.
            case R.id.toolbar_rl_save:
                App.getCurrentUser().setMinage(tempUser.getMinage());
                App.getCurrentUser().setMaxage(tempUser.getMaxage());
                App.getCurrentUser().setLookfor(tempUser.getLookfor());
                App.getCurrentUser().setLookcodepath(tempUser.getLookcodepath());
                App.saveCurrentUser();
                ServiceLauncher.startSyncUserInfo(0);
                EventBus.getDefault().post(new CountEvent(type));
                finish();
                break;

            case R.id.ll_location:
                final LocationChooseDataDialog locationChooseDataDialog = new LocationChooseDataDialog(
                        mContext, tempUser.getLookcodepath(),pathString, false);
                locationChooseDataDialog.setIncludeAll(true);
                locationChooseDataDialog.setCallback(new LifecycleCallback() {
                    @Override
                    public void onClose() {
                    }

                    @Override
                    public void onSave(Bundle savedInstanceState) {
                        // Only tempUser changes here; the current user is untouched until save.
                        tempUser.setLookcodepath(savedInstanceState.getString(IntentKeys.mapPathCode));
                        String country = savedInstanceState.getString(IntentKeys.mapCountry);
                        String state = savedInstanceState.getString(IntentKeys.mapState);
                        String city = savedInstanceState.getString(IntentKeys.mapCity);
                        // The raw comma form is kept for the next dialog, while the label gets the
                        // cleaned text built below.
                        pathString = country + "," + state + "," + city;
                        String showLocation = withComma(country)+withComma(state)+withComma(city);
                        showLocation = CommaListUtils.removeSpacesAndTrailingComma(showLocation);
                        tv_location.setText(showLocation);
                    }
                });
                locationChooseDataDialog.show();
                break;

            default:
                break;
        }
    }

    /**
     * Must run after onCreate has filled tempUser, because every widget here is initialised from
     * it.
     */
    private void init() {
        // The initial state is set before the change listener is attached at the end of init, so
        // restoring the saved value does not run the gold check or open the payment page.
        sbVerifiedOnly.setChecked(AppPrefs.isVerifiedOnly());
        // Stored maximum ages above 65 mean 65-plus. For example, minage 18 with maxage 66 shows
        // as "18 - 65+".
        int shownMaxAge = tempUser.getMaxage() > 65 ? 65 : tempUser.getMaxage();
        if (tv_age_range != null) {
            tv_age_range.setText(tempUser.getMinage() + " - " + shownMaxAge
                    + (tempUser.getMaxage() > 65 ? "+" : ""));
        }
        if (tvMaxAge != null && tvMinAge != null) {
            tvMaxAge.setText(tempUser.getMaxage() + "");
            tvMinAge.setText(tempUser.getMinage() + "");
        }
        rsb_age_range.setValue(tempUser.getMinage(), tempUser.getMaxage());
        rsb_age_range.setOnRangeChangedListener(new RangeSeekBar.OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float min, float max,
                                       boolean isFromUser) {
                // Values below 18 are raised to 18 before they are shown and stored.
                if (min < 18) {
                    min = 18;
                }
                // Only drags by the user update tempUser; programmatic changes such as the
                // setValue call above are ignored.
                if (isFromUser) {
                    if (tv_age_range != null) {
                        tv_age_range.setText((int) min
                                + " - " + (max > 65 ? "65+" : ((int) max)));
                    }
                    tempUser.setMinage((int) min);
                    // Any maximum past 65 is stored as 66, which init later shows as 65+. For
                    // example, max 70.4 stores 66 and shows "65+", while max 40.7 stores 40.
                    tempUser.setMaxage((int) (max > 65 ? 66 : max));
                    if (tvMaxAge != null && tvMinAge != null) {
                        tvMaxAge.setText(tempUser.getMaxage() <= 65 ? (int) max + "" : "65+");
                        tvMinAge.setText(tempUser.getMinage() + "");
                    }
                }
            }

            @Override
            public boolean onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {
                return true;
            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }
        });

        // Chip selection mirrors the lookfor bits, so the add and subtract steps in OnClick stay
        // in step with the sum.
        if (TemplateLoader.hasFlag(tempUser.getLookfor(), 1)) {
            tvGenderMan.setTextColor(ContextCompat.getColor(mContext,
                    R.color.text_color));
            tvGenderMan.setSelected(true);
        } else {
            tvGenderMan.setTextColor(ContextCompat.getColor(mContext,
                    R.color.text_color_vice));
            tvGenderMan.setSelected(false);
        }
        if (TemplateLoader.hasFlag(tempUser.getLookfor(), 2)) {
            tvGenderWoman.setTextColor(ContextCompat.getColor(mContext,
                    R.color.text_color));
            tvGenderWoman.setSelected(true);
        } else {
            tvGenderWoman.setTextColor(ContextCompat.getColor(mContext,
                    R.color.text_color_vice));
            tvGenderWoman.setSelected(false);
        }

        if (TemplateLoader.hasFlag(tempUser.getLookfor(), 4)) {
            tvGenderCouple.setTextColor(ContextCompat.getColor(mContext,
                    R.color.text_color));
            tvGenderCouple.setSelected(true);
        } else {
            tvGenderCouple.setTextColor(ContextCompat.getColor(mContext,
                    R.color.text_color_vice));
            tvGenderCouple.setSelected(false);
        }
        // Literal "null" parts of the path string are removed and trailing separators trimmed. An
        // empty result shows the all-country label.
        pathString = dbDao.getPathString(tempUser.getLookcodepath());
        String showPath = pathString.replaceAll("null","");
        showPath = CommaListUtils.trimTrailingSeparators(showPath);
        tv_location.setText(TextUtils.isEmpty(showPath)?getText(R.string.all_country) : showPath);
        sbVerifiedOnly.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // AppPrefs is written only for gold users. Others are sent to the payment page and
                // the switch is forced back off.
                if (App.getCurrentUser().getIsgold() == 1) {
                    AppPrefs.setVerifiedOnly(isChecked);
                } else {
                    OpenPageManager.getInstance().openPayment(mContext);
                    sbVerifiedOnly.setChecked(false);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getIntent().getIntExtra(IntentKeys.inputType, 0);
        setToolbarTitle(getString(R.string.act_name_filter));

        // Edits go to this copy, so leaving without save discards them.
        tempUser.setMinage(App.getCurrentUser().getMinage());
        tempUser.setMaxage(App.getCurrentUser().getMaxage());
        tempUser.setLookfor(App.getCurrentUser().getLookfor());
        tempUser.setLookcodepath(App.getCurrentUser().getLookcodepath());
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        toolbar_rl_back.setVisibility(View.VISIBLE);
        toolbar_rl_save.setVisibility(View.VISIBLE);
        // If the stored order matches none of the three types, the checkmarks keep the state the
        // layout gave them.
        if (AppPrefs.getSortOrder() == SortType.DISTANCE.getValue()) {
            iv_newest.setVisibility(View.GONE);
            iv_last_online.setVisibility(View.GONE);
            iv_distance.setVisibility(View.VISIBLE);
        }else  if (AppPrefs.getSortOrder() == SortType.NEWEST.getValue()) {
            iv_newest.setVisibility(View.VISIBLE);
            iv_last_online.setVisibility(View.GONE);
            iv_distance.setVisibility(View.GONE);
        }else  if (AppPrefs.getSortOrder() == SortType.LAST_ONLINE.getValue()) {
            iv_newest.setVisibility(View.GONE);
            iv_last_online.setVisibility(View.VISIBLE);
            iv_distance.setVisibility(View.GONE);
        }

    }

}
