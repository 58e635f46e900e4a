/*
 * Shows and edits the signed-in user's profile: the basic fields, a public album and a private
 * album. initUI fills the rows from App.getCurrentUser() and builds both albums from media cached
 * in dbDao. City, gender and age are edited in place: their save handlers write the new value to
 * the current user, persist it with App.saveCurrentUser() and start
 * ServiceLauncher.startSyncUserInfo(0). The other rows open an ImproveInfoDialog, and onClick
 * redraws them when it finishes. Photo clicks set albumType and isHeadImage, which
 * onActivityResult reads to choose between cropping an avatar and uploading an album photo, before
 * the album is rebuilt through initData.
 */
package android.core.compat.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.core.compat.adapter.AlbumAdapter;
import android.core.compat.api.ApiClient;
import android.core.compat.app.App;
import android.core.compat.app.BaseActivity;
import android.core.compat.app.ResultCallback;
import android.core.compat.bean.MediaBean;
import android.core.compat.bean.ResponseBean;
import android.core.compat.bean.UserBasicBean;
import android.core.compat.storage.AreaDataSource;
import android.core.compat.event.listener.ItemClickListener;
import android.core.compat.event.listener.LifecycleCallback;
import android.core.compat.constant.IntentKeys;
import android.core.compat.constant.ResponseCode;
import android.core.compat.dialog.ImproveInfoDialog;
import android.core.compat.dialog.LocationChooseDataDialog;
import android.core.compat.dialog.SelectItemDataDialog;
import android.core.compat.dialog.SweetAlertDialog;
import android.core.compat.event.MessageEvent;
import android.core.compat.format.TemplateLoader;
import android.core.compat.service.ServiceLauncher;
import android.core.compat.util.CommaListUtils;
import android.core.compat.util.DateUtils;
import android.core.compat.util.ProfileLocationUtils;
import android.core.compat.view.ScrollGridLayoutManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.guoxiaoxing.phoenix.core.model.MediaEntity;
import com.guoxiaoxing.phoenix.picker.Phoenix;
import com.telritix.hookupmeet.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_myprofile_edit)
public class MyProfileEditActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.tvNickname)
    private TextView tvNickname;
    @ViewInject(R.id.tvCity)
    private TextView tvCity;
    /**
     * The raw comma-joined location path, which may still hold "null" parts. It is passed back to
     * LocationChooseDataDialog and rewritten as country,state,city after each city save.
     */
    private String pathString;
    @ViewInject(R.id.tvGender)
    private TextView tvGender;
    @ViewInject(R.id.tvAge)
    private TextView tvAge;
    @ViewInject(R.id.tvEyecolor)
    private TextView tvEyecolor;
    @ViewInject(R.id.tvHaircolor)
    private TextView tvHaircolor;
    @ViewInject(R.id.tvHeight)
    private TextView tvHeight;
    @ViewInject(R.id.tvBodytype)
    private TextView tvBodytype;
    @ViewInject(R.id.tvEthnicity)
    private TextView tvEthnicity;

    @ViewInject(R.id.tvHivTest)
    private TextView tvHivTest;
    @ViewInject(R.id.tvSafeSex)
    private TextView tvSafeSex;

    @ViewInject(R.id.llHivTest)
    private View llHivTest;
    @ViewInject(R.id.llSafeSex)
    private View llSafeSex;
    @ViewInject(R.id.lineHivTest)
    private View lineHivTest;
    @ViewInject(R.id.lineSafeSex)
    private View lineSafeSex;

    @ViewInject(R.id.tvIwant)
    private TextView tvIwant;
    @ViewInject(R.id.tvAboutme)
    private TextView tvAboutme;
    @ViewInject(R.id.tvSmoking)
    private TextView tvSmoking;
    @ViewInject(R.id.tvDrinking)
    private TextView tvDrinking;
    @ViewInject(R.id.tvMarital)
    private TextView tvMarital;
    @ViewInject(R.id.tvSexualorientation)
    private TextView tvSexualorientation;
    @ViewInject(R.id.rvPublicPhotos)
    private RecyclerView rvPublicPhotos;
    /**
     * Backs pubPhotoAdapter. After initData(false), index 0 is a synthetic avatar entry followed
     * by the type 1 media from dbDao, which is why a click at position 0 is treated as the head
     * image.
     */
    List<MediaBean> mPubMediaBean = new ArrayList<>();
    AlbumAdapter pubPhotoAdapter;

    @ViewInject(R.id.rvPrivatePhotos)
    private RecyclerView rvPrivatePhotos;
    @ViewInject(R.id.tvPriPhotoTitle)
    private TextView tvPriPhotoTitle;
    /**
     * Backs priPhotoAdapter and is filled only with the type 6 media from dbDao, with no avatar
     * entry.
     */
    List<MediaBean> mPriMediaBean = new ArrayList<>();
    AlbumAdapter priPhotoAdapter;

    /**
     * The album the next upload belongs to: 1 for public, 6 for private. onActivityResult passes
     * it as the upload type for non-avatar photos, and albumType == 6 picks which list initData
     * rebuilds afterwards.
     */
    public int albumType = 1;
    /**
     * The local store read for the location path and for the media lists by type. reloadMedia
     * replaces its media after a successful server fetch.
     */
    private AreaDataSource dbDao = new AreaDataSource();
    /**
     * When true, the picked image is cropped first and uploaded as type 4 (the avatar) instead of
     * albumType.
     */
    private boolean isHeadImage = false;

    @ViewInject(R.id.ivGenderArrow)
    private View ivGenderArrow;

    /**
     * xUtils binds clicks on all listed rows, and on the toolbar back button, to this method,
     * which forwards to clickView.
     */
    @Event(value = {R.id.llCity, R.id.llGender,
            R.id.llAge, R.id.llEyecolor, R.id.llHaircolor, R.id.llHeight, R.id.llBodytype, R.id.llEthnicity,
            R.id.llHivTest, R.id.llSafeSex, R.id.llIwant, R.id.llAboutme,
            R.id.llSmoking, R.id.llDrinking, R.id.llMarital, R.id.llSexualorientation, R.id.toolbar_rl_back})
    private void OnClick(View v) {
        clickView(v);
    }

    /**
     * Holds the entities from the last gallery pick. It is replaced with a fresh list before each
     * pick, and onActivityResult reads only its first entry.
     */
    private List<MediaEntity> mMediaList = new ArrayList<>();

    /**
     * Must run after the layout is injected, because it dereferences the injected views. Adapters
     * are wired before the user check, so an early finish() still leaves a consistent, empty
     * album.
     */
    private void initUI() {
        // The gender arrow is shown only when gender can be changed; clickView's llGender case
        // checks the same flag and ignores the click otherwise.
        if (getResources().getBoolean(R.bool.features_change_gender)) {
            ivGenderArrow.setVisibility(View.VISIBLE);
        } else {
            ivGenderArrow.setVisibility(View.GONE);
        }

        ScrollGridLayoutManager scrollGridLayoutManager = new ScrollGridLayoutManager(3, 1);
        rvPublicPhotos.setLayoutManager(scrollGridLayoutManager);
        pubPhotoAdapter = new AlbumAdapter(mContext, mPubMediaBean, 1);
        // Removing a photo rebuilds the public list from dbDao, which also puts the avatar entry
        // back at index 0.
        pubPhotoAdapter.setOnRemoveListener(new AlbumAdapter.OnRemoveListener() {
            @Override
            public void onRemoved() {
                initData(false);
            }
        });
        // The upload tile always starts an avatar change, so the picked image goes through
        // cropping and is uploaded as type 4.
        pubPhotoAdapter.setOnUploadClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, Object data, int position) {
                albumType = 1;
                isHeadImage = true;
                onClickPublicPhoto();
            }
        });
        // Position 0 is the avatar entry inserted by initData, so it leads to the crop path. Any
        // other position uploads an ordinary public photo of type 1.
        pubPhotoAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, Object data, int position) {
                albumType = 1;
                if (position == 0) {
                    isHeadImage = true;
                } else {
                    isHeadImage = false;
                }
                onClickPublicPhoto();
            }
        });
        rvPublicPhotos.setAdapter(pubPhotoAdapter);

        UserBasicBean userBean = App.getCurrentUser();
        if (userBean == null) {
            finish();
            return;
        }

        tvNickname.setText(userBean.getNickname());
        // Any "null" text in the stored path is stripped before trimming trailing separators, so
        // missing levels leave no visible placeholder.
        String path = dbDao.getPathString(App.getCurrentUser().getCodepath());
        pathString = path;
        tvCity.setText(CommaListUtils.trimTrailingSeparators(path.replaceAll("null", "")));
        tvGender.setText(TemplateLoader.getTemplateValue(1001, App.getCurrentUser().getGender() + ""));
        // Ages above 65 are shown as a bucket: 70 shows "65+", while 30 shows "30".
        String age = App.getCurrentUser().getAge() > 65 ? "65+" : App.getCurrentUser().getAge() + "";
        tvAge.setText(age);

        loadInfoData(userBean);

        // The public list needs pubPhotoAdapter, which was created above, before it can be
        // notified.
        initData(false);

        // check private photos
        if (isLoadPri()) {
            initUIPri();
            rvPrivatePhotos.setVisibility(View.VISIBLE);
            tvPriPhotoTitle.setVisibility(View.VISIBLE);
        } else {
            rvPrivatePhotos.setVisibility(View.GONE);
            tvPriPhotoTitle.setVisibility(View.GONE);
        }
    }

    /**
     * The adapter is attached before initData(true) runs, since that call notifies
     * priPhotoAdapter.
     */
    private void initUIPri() {
        ScrollGridLayoutManager scrollGridLayoutManager = new ScrollGridLayoutManager(3, 1);
        rvPrivatePhotos.setLayoutManager(scrollGridLayoutManager);
        priPhotoAdapter = new AlbumAdapter(mContext, mPriMediaBean, 6);
        priPhotoAdapter.setOnRemoveListener(new AlbumAdapter.OnRemoveListener() {
            @Override
            public void onRemoved() {
                initData(true);
            }
        });
        // Every private item click picks a new private photo. It never crops, so the upload goes
        // out with type 6.
        priPhotoAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, Object data, int position) {
                isHeadImage = false;
                albumType = 6;
                mMediaList = new ArrayList<>();
                pickFromGallery(1, mMediaList);
            }
        });
        rvPrivatePhotos.setAdapter(priPhotoAdapter);
        initData(true);
    }

    /**
     * Each template id here is the same one the matching row's ImproveInfoDialog opens with in
     * clickView, so the shown text and the dialog's choices come from one template. onClick calls
     * this again to redraw after a dialog finishes.
     */
    private void loadInfoData(UserBasicBean userBean) {
        String eyecolor = TemplateLoader.getTemplateValue(1026, userBean.getEyecolor() + "");
        tvEyecolor.setText(eyecolor);
        String haircolor = TemplateLoader.getTemplateValue(1027, userBean.getHaircolor() + "");
        tvHaircolor.setText(haircolor);
        String height = TemplateLoader.getTemplateValue(1002, userBean.getHeight() + "");
        tvHeight.setText(height);
        String bodytype = TemplateLoader.getTemplateValue(1021, userBean.getBodytype() + "");
        tvBodytype.setText(bodytype);
        String ethnicity = TemplateLoader.getTemplateValue(1017, userBean.getEthnicity() + "");
        tvEthnicity.setText(ethnicity);
        String iwant = TemplateLoader.getTemplateValue(1019, userBean.getWant() + "");
        tvIwant.setText(iwant);
        // The HIV test and safe sex rows are switched by resource flags, and their views are
        // null-checked, so a layout without these rows is tolerated.
        if (getResources().getBoolean(R.bool.features_add_hiv_test)) {
            String hivtest = TemplateLoader.getTemplateValue(1030, userBean.getHivtest() + "");
            if (llHivTest != null) {
                tvHivTest.setText(hivtest);
            }
            setViewVisibility(llHivTest, View.VISIBLE);
            setViewVisibility(lineHivTest, View.VISIBLE);
        } else {
            setViewVisibility(llHivTest, View.GONE);
            setViewVisibility(lineHivTest, View.GONE);
        }

        // Here a missing row container is treated like a disabled flag, and the row and its
        // divider are hidden.
        if (getResources().getBoolean(R.bool.features_add_safe_sex) && llSafeSex != null) {
            String safesex = TemplateLoader.getTemplateValue(1029, userBean.getSafesex() + "");
            if (tvSafeSex != null) {
                tvSafeSex.setText(safesex);
            }
            setViewVisibility(llSafeSex, View.VISIBLE);
            setViewVisibility(lineSafeSex, View.VISIBLE);
        } else {
            setViewVisibility(llSafeSex, View.GONE);
            setViewVisibility(lineSafeSex, View.GONE);
        }

        String smoker = TemplateLoader.getTemplateValue(1016, userBean.getSmoker() + "");
        tvSmoking.setText(smoker);
        String drinking = TemplateLoader.getTemplateValue(1020, userBean.getDrinking() + "");
        tvDrinking.setText(drinking);
        String marital = TemplateLoader.getTemplateValue(1022, userBean.getMarital() + "");
        tvMarital.setText(marital);
        String sexual = TemplateLoader.getTemplateValue(1015, userBean.getSexual() + "");
        tvSexualorientation.setText(sexual);

        String aboutme;
        // The newer about-me text wins unless it is empty or the literal string "null" in any
        // case. Otherwise the stored about-me text is shown.
        if (!TextUtils.isEmpty(App.getCurrentUser().getNewaboutme()) && !"null".equalsIgnoreCase(App.getCurrentUser().getNewaboutme())) {
            aboutme = App.getCurrentUser().getNewaboutme();
        } else {
            aboutme = App.getCurrentUser().getAboutme();
        }
        // Empty text is shown as the placeholder string in the hint color, so an unset field reads
        // as a prompt.
        if (TextUtils.isEmpty(aboutme)) {
            tvAboutme.setTextColor(ContextCompat.getColor(mContext, R.color.textcolorhint));
        } else {
            tvAboutme.setTextColor(ContextCompat.getColor(mContext, R.color.text_color));
        }
        tvAboutme.setText(TextUtils.isEmpty(aboutme) ? getString(R.string.mypro_basic_aboutme) : aboutme);
    }

    /**
     * Both branches open the same single-image gallery pick with a fresh mMediaList. Only an
     * avatar change for a user whose verifystate is 2 first shows a warning that must be
     * confirmed.
     */
    private void onClickPublicPhoto() {
        if (isHeadImage && App.getCurrentUser() != null && App.getCurrentUser().getVerifystate() == 2) {
            SweetAlertDialog dialog = new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE);
            dialog.setContentText(R.string.upload_headimg_context);
            dialog.setCancelText(R.string.dialog_cancel);
            dialog.setConfirmText(R.string.lable_upload);
            dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    mMediaList = new ArrayList<>();
                    pickFromGallery(1, mMediaList);
                }
            });
            dialog.setTitleText(R.string.upload_headimg_title);
            dialog.show();
        } else {
            mMediaList = new ArrayList<>();
            pickFromGallery(1, mMediaList);
        }
    }

    private void setViewVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Opens a year/month/day picker limited to ages from 18 to 100. Picking a date updates both
     * the age and the birthday of the current user.
     */
    private void showDatePickDlg() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        Calendar selectedDate = Calendar.getInstance();
        Calendar endMaxDate = Calendar.getInstance();
        // The latest birthday allowed is exactly 18 years before today. If today is day D of month
        // M in year Y, the range ends at D/M/(Y-18) and starts at D/M/(Y-100).
        endMaxDate.set(calendar.get(Calendar.YEAR) - 18, calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        Calendar startMaxDate = Calendar.getInstance();
        startMaxDate.set(calendar.get(Calendar.YEAR) - 100, calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        // The picker opens on the stored birthday when it parses. If it is empty or unparseable,
        // the picker opens on the latest allowed date.
        if (App.getCurrentUser() != null && !TextUtils.isEmpty(App.getCurrentUser().getBirthday())) {
            Date birthDay = DateUtils.parseDate(App.getCurrentUser().getBirthday());
            if (birthDay != null) {
                selectedDate.setTime(birthDay);
            } else {
                selectedDate.setTime(endMaxDate.getTime());
            }
        } else {
            selectedDate.setTime(endMaxDate.getTime());
        }

        TimePickerBuilder timePickerBuilder;
        timePickerBuilder = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Age is derived from the picked date and saved together with the formatted
                // birthday before the sync is started. The row then shows the raw age, not the
                // "65+" bucket used in initUI.
                App.getCurrentUser().setAge(DateUtils.getAgeInYears(date));
                App.getCurrentUser().setBirthday(DateUtils.formatDate(date));
                App.saveCurrentUser();
                ServiceLauncher.startSyncUserInfo(0);
                tvAge.setText(App.getCurrentUser().getAge() + "");
            }
        });
        // The flags enable only year, month and day; the three time columns stay hidden.
        timePickerBuilder.setType(new boolean[]{true, true, true, false, false, false});
        timePickerBuilder.setCancelText(getString(R.string.cancel));
        timePickerBuilder.setSubmitText(getString(R.string.confirm));
        timePickerBuilder.setContentTextSize(20);
        timePickerBuilder.setSubCalSize(20);
        timePickerBuilder.setOutSideCancelable(true);
        timePickerBuilder.isCyclic(false);
        timePickerBuilder.setTitleColor(ContextCompat.getColor(mContext, R.color.text_color));
        timePickerBuilder.setSubmitColor(ContextCompat.getColor(mContext, R.color.theme_color));
        timePickerBuilder.setCancelColor(ContextCompat.getColor(mContext, R.color.text_color));
        timePickerBuilder.setTitleBgColor(ContextCompat.getColor(mContext, R.color.white));
        timePickerBuilder.setBgColor(ContextCompat.getColor(mContext, R.color.white));
        timePickerBuilder.isDialog(false);
        timePickerBuilder.setDate(selectedDate);
        // This range makes dates under 18 or over 100 years of age unselectable.
        timePickerBuilder.setRangDate(startMaxDate, endMaxDate);
        TimePickerView pickerView = timePickerBuilder.build();
        pickerView.show();

    }

    /**
     * Handles every row bound in OnClick. Rows with their own dialogs save directly to the current
     * user. ImproveInfoDialog rows get this activity as finish listener, so onClick reloads their
     * text.
     */
    public void clickView(View view) {
        switch (view.getId()) {
            case R.id.llCity:
                // The stored code path and pathString give the dialog its current selection;
                // setIncludeAll(false) is applied before the dialog is shown.
                LocationChooseDataDialog dialog = new LocationChooseDataDialog(mContext, App.getCurrentUser().getCodepath(), pathString, false);
                dialog.setIncludeAll(false);
                dialog.setCallback(new LifecycleCallback() {
                    @Override
                    public void onClose() {

                    }

                    @Override
                    public void onSave(Bundle bundle) {
                        String country = bundle.getString(IntentKeys.mapCountry);
                        String state = bundle.getString(IntentKeys.mapState);
                        String city = bundle.getString(IntentKeys.mapCity);
                        App.getCurrentUser().setCountry(country);
                        App.getCurrentUser().setState(state);
                        App.getCurrentUser().setCity(city);
                        App.getCurrentUser().setCodepath(bundle.getString(IntentKeys.mapPathCode));
                        App.saveCurrentUser();

                        // pathString keeps the raw parts, nulls included, for the next dialog
                        // open. The displayed text is built separately through withComma and then
                        // cleaned of spaces and a trailing comma.
                        pathString = country + "," + state + "," + city;
                        String path = withComma(country) + withComma(state) + withComma(city);
                        path = CommaListUtils.removeSpacesAndTrailingComma(path);
                        tvCity.setText(path);
                        ServiceLauncher.startSyncUserInfo(0);
                    }
                });
                dialog.show();
                break;
            case R.id.llGender:
                // Returns without opening anything when gender change is off, matching the hidden
                // arrow in initUI.
                if (!getResources().getBoolean(R.bool.features_change_gender)) {
                    return;
                }

                SelectItemDataDialog genderDialog = new SelectItemDataDialog(mContext, 1001, App.getCurrentUser().getGender(), R.string.i_am);
                genderDialog.setCallback(new LifecycleCallback() {
                    @Override
                    public void onClose() {

                    }

                    @Override
                    public void onSave(Bundle bundle) {
                        String gender = bundle.getString(IntentKeys.mapString);
                        String value = bundle.getString(IntentKeys.mapValue);
                        int intValue = bundle.getInt(IntentKeys.mapSumValue);
                        // A save is applied only when the dialog returned a non-empty value and a
                        // non-zero number. Otherwise the stored gender and the row are left as
                        // they were.
                        if (!TextUtils.isEmpty(value) && intValue != 0) {
                            App.getCurrentUser().setGender(intValue);
                            App.saveCurrentUser();
                            tvGender.setText(gender);
                            ServiceLauncher.startSyncUserInfo(0);
                        }
                    }
                });
                genderDialog.show();
                break;
            case R.id.llAge:
                showDatePickDlg();
                break;
            // Each ImproveInfoDialog row works the same way: it opens with the template id of its
            // field and calls back onClick through setOnFinishListener(this) when done.
            case R.id.llEyecolor:
                ImproveInfoDialog eyecolorDialog = new ImproveInfoDialog(1026);
                eyecolorDialog.setOnFinishListener(this);
                eyecolorDialog.show(getSupportFragmentManager(), "");
                break;
            case R.id.llHaircolor:
                ImproveInfoDialog haircolorDialog = new ImproveInfoDialog(1027);
                haircolorDialog.setOnFinishListener(this);
                haircolorDialog.show(getSupportFragmentManager(), "");
                break;
            case R.id.llHeight:
                ImproveInfoDialog heightDialog = new ImproveInfoDialog(1002);
                heightDialog.setOnFinishListener(this);
                heightDialog.show(getSupportFragmentManager(), "");
                break;
            case R.id.llBodytype:
                ImproveInfoDialog bodytypeDialog = new ImproveInfoDialog(1021);
                bodytypeDialog.setOnFinishListener(this);
                bodytypeDialog.show(getSupportFragmentManager(), "");
                break;
            case R.id.llEthnicity:
                ImproveInfoDialog ethnicityDialog = new ImproveInfoDialog(1017);
                ethnicityDialog.setOnFinishListener(this);
                ethnicityDialog.show(getSupportFragmentManager(), "");
                break;
            case R.id.llHivTest:
                ImproveInfoDialog hivTestDialog = new ImproveInfoDialog(1030);
                hivTestDialog.setOnFinishListener(this);
                hivTestDialog.show(getSupportFragmentManager(), "");
                break;
            case R.id.llSafeSex:
                ImproveInfoDialog safeSexDialog = new ImproveInfoDialog(1029);
                safeSexDialog.setOnFinishListener(this);
                safeSexDialog.show(getSupportFragmentManager(), "");
                break;
            case R.id.llIwant:
                ImproveInfoDialog iwantDialog = new ImproveInfoDialog(1019);
                iwantDialog.setOnFinishListener(this);
                iwantDialog.show(getSupportFragmentManager(), "");
                break;
            // About-me opens with id 7 rather than a template id, because loadInfoData reads that
            // text straight from the user and not from a template.
            case R.id.llAboutme:
                ImproveInfoDialog aboutmeDialog = new ImproveInfoDialog(7);
                aboutmeDialog.setOnFinishListener(this);
                aboutmeDialog.show(getSupportFragmentManager(), "");
                break;
            case R.id.llSmoking:
                ImproveInfoDialog smokeDialog = new ImproveInfoDialog(1016);
                smokeDialog.setOnFinishListener(this);
                smokeDialog.show(getSupportFragmentManager(), "");
                break;
            case R.id.llDrinking:
                ImproveInfoDialog drinkingDialog = new ImproveInfoDialog(1020);
                drinkingDialog.setOnFinishListener(this);
                drinkingDialog.show(getSupportFragmentManager(), "");
                break;
            case R.id.llMarital:
                ImproveInfoDialog maritalDialog = new ImproveInfoDialog(1022);
                maritalDialog.setOnFinishListener(this);
                maritalDialog.show(getSupportFragmentManager(), "");
                break;
            case R.id.llSexualorientation:
                ImproveInfoDialog sexualorientationDialog = new ImproveInfoDialog(1015);
                sexualorientationDialog.setOnFinishListener(this);
                sexualorientationDialog.show(getSupportFragmentManager(), "");
                break;
            case R.id.toolbar_rl_back:
                this.finish();
                break;
        }
    }

    /**
     * Rebuilds one album from the media cached in dbDao: type 6 when isPri is true, type 1
     * otherwise. A null list from dbDao leaves the album empty, apart from the public avatar
     * entry.
     */
    public void initData(boolean isPri) {
        if (isPri) {
            mPriMediaBean.clear();
            pubPhotoAdapter.notifyDataSetChanged();

            List<MediaBean> list = dbDao.getMediaList(6);
            if (list != null) {
                mPriMediaBean.addAll(list);
            }
            priPhotoAdapter.notifyDataSetChanged();
        } else {
            // The list is cleared and the adapter notified before refilling, so the adapter never
            // reads the old entries while the new ones are loaded.
            mPubMediaBean.clear();
            pubPhotoAdapter.notifyDataSetChanged();

            List<MediaBean> list = dbDao.getMediaList(1);
            if (list != null) {
                mPubMediaBean.addAll(list);
            }
            // The avatar entry uses the same URL for icon and full image and is always placed
            // first. Click handling in initUI relies on this index 0 position.
            MediaBean headBean = new MediaBean();
            headBean.setIconurl(ProfileLocationUtils.getAvatarUrl());
            headBean.setUrl(ProfileLocationUtils.getAvatarUrl());
            mPubMediaBean.add(0, headBean);
            pubPhotoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * An upload answers with the photo's address only, so my media list is read again from the
     * server into dbDao, as LoadDataService does, before the album is rebuilt from it.
     */
    private void reloadMedia() {
        // The media request runs on an xUtils background task, and the album rebuild is posted
        // back to the main thread, since initData touches adapters.
        x.task().run(new Runnable() {
            @Override
            public void run() {
                ResponseBean answer = ApiClient.getMediaList(App.getCurrentUser().getSessionid());
                List<MediaBean> media = answer == null ? null : JSON.parseArray(answer.getResult(), MediaBean.class);
                // dbDao is replaced only on a non-null answer with SUCCESS status and a parsed
                // list. On any failure the old cache stays, but the album is still rebuilt from
                // it.
                if (answer != null && answer.getStatus() == ResponseCode.SUCCESS && media != null) {
                    dbDao.clearMedia();
                    for (MediaBean m : media) dbDao.saveMedia(m);
                }
                x.task().post(new Runnable() {
                    @Override
                    public void run() {
                        initData(albumType == 6);
                    }
                });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, from either the pick or the crop, goes to
        // handleCropError.
        if (resultCode == RESULT_OK) {
            // Result of the gallery pick. Avatar images go to cropping, and their upload happens
            // in the REQUEST_CROP branch. Other images are uploaded directly with albumType.
            if (requestCode == REQUEST_PICK) {
                // Only the first picked entity is used. An empty or null result shows the
                // image-load error and uploads nothing.
                mMediaList = Phoenix.result(data);
                if (mMediaList != null && mMediaList.size() > 0) {
                    // An avatar is not uploaded here; the crop result comes back as REQUEST_CROP
                    // and is uploaded in that branch.
                    if (isHeadImage) {
                        startCropActivity(Uri.parse(mMediaList.get(0).getLocalPath()));
                    } else {
                        // isHeadImage is false on this path, so the type passed is albumType, 1 or
                        // 6. reloadMedia then refreshes dbDao, because the upload answer carries
                        // only the photo's path.
                        uploadFileToService(mMediaList.get(0).getLocalPath(), !isHeadImage ? albumType : 4, new ResultCallback() {
                            @Override
                            public void onResult(String imagePath) {
                                reloadMedia();
                            }
                        }); //Head Photo type is 4
                    }
                } else {
                    showErrorMsg(R.string.system_imageload_error);
                }
            } else if (requestCode == REQUEST_CROP) {
                //upload to server
                uploadFileToService(data, !isHeadImage ? albumType : 4, new ResultCallback() {
                    @Override
                    public void onResult(String imagePath) {
                        // The new head photo waits for review, as the sign-up photo does.
                        App.getCurrentUser().setNewheadimg(imagePath);
                        // The crop branch runs only for avatar changes, so this upload went out as
                        // type 4. albumType is still 1 from the public click, so the call below
                        // rebuilds the public album.
                        App.getCurrentUser().setHeadimgstate(1);
                        App.saveCurrentUser();
                        initData(albumType == 6);
                    }
                }); //Head Photo type is 4
            }
        } else {
            handleCropError(data);
        }
    }

    /**
     * Called as the finish listener of every ImproveInfoDialog. It rereads the current user and
     * redraws the info rows, and it closes the activity if no user is signed in.
     */
    @Override
    public void onClick(View v) {
        UserBasicBean userBean = App.getCurrentUser();
        if (userBean == null) {
            finish();
            return;
        }
        loadInfoData(userBean);
    }

    /**
     * Any activity can close this screen by posting a MessageEvent whose value is this class's
     * name.
     */
    @Subscribe
    public void onCloseActivityEvent(MessageEvent event) {
        if (MyProfileEditActivity.class.getName().equals(event.getValue()))
            finish();
    }

    /**
     * EventBus registration comes before initUI, which may call finish() when no user is set, so
     * onDestroy can always unregister.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(getString(R.string.mypro_basic_title));
        EventBus.getDefault().register(this);
        initUI();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Shows the toolbar back button each time the screen resumes, and keeps the other toolbar slot
     * invisible while still taking space.
     */
    @Override
    protected void onResume() {
        super.onResume();
        toolbar_rl_back.setVisibility(View.VISIBLE);
        toolbar_rl_none.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Always true here, so initUI always builds and shows the private album. Being public and
     * non-final, it can be overridden to hide that section.
     */
    public boolean isLoadPri() {
        return true;
    }

    @SuppressLint("MissingSuperCall")
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

}
