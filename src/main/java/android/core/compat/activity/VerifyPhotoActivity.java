/*
 * Runs a photo verification flow in which the user copies a randomly chosen hand pose, takes a
 * selfie with the front camera, and uploads it. onCreate picks the pose from the user's gender and
 * builds the camera options, then InitView shows the intro panel and the sample pose image. Of the
 * three panels (intro, ready, verified), each transition shows one and hides the other two. The
 * camera result arrives in onActivityResult, which stamps the photo's EXIF data and keeps its path
 * in mPath. Confirming then sends that path and pose to postVerify.
 */
package android.core.compat.activity;

import android.app.Activity;
import android.content.Intent;
import android.core.compat.api.ApiClient;
import android.core.compat.api.ResultCallback;
import android.core.compat.app.App;
import android.core.compat.app.BaseActivity;
import android.core.compat.bean.ResponseBean;
import android.core.compat.constant.ResponseCode;
import android.core.compat.dialog.PermissionRequestDialog;
import android.core.compat.dialog.SweetAlertDialog;
import android.core.compat.event.ConnectEvent;
import android.core.compat.event.ToggleEvent;
import android.core.compat.event.listener.BooleanCallback;
import android.core.compat.util.DateUtils;
import android.core.compat.util.FrescoImageLoader;
import android.core.compat.util.ProfileLocationUtils;
import android.media.ExifInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.DrawableRes;

import com.facebook.drawee.view.SimpleDraweeView;
import com.guoxiaoxing.phoenix.core.PhoenixOption;
import com.guoxiaoxing.phoenix.core.model.MediaEntity;
import com.guoxiaoxing.phoenix.picker.Phoenix;
import com.guoxiaoxing.phoenix.picker.ui.camera.CameraActivity;
import com.guoxiaoxing.phoenix.picker.ui.camera.config.VerifyType;
import com.telritix.hookupmeet.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/*
 * 照片验证
 */
@ContentView(R.layout.activity_verify_photo)
public class VerifyPhotoActivity extends BaseActivity {

    /**
     * Pose code chosen at random in onCreate. It is passed to the camera, written into the EXIF
     * stamp and sent with the upload, and InitView uses it to pick the sample drawable.
     */
    private int mPoseType = 0;
    /**
     * Built in onCreate and parcelled into the camera intent each time the camera is opened.
     */
    private PhoenixOption mPhoenixOption;

    /**
     * Request code for the camera activity; onActivityResult ignores results carrying any other
     * code.
     */
    private final int VERIFY_PHOTO_CODE = 911;
    /**
     * Handed to mPhoenixOption as its picked-media list.
     */
    private List<MediaEntity> mMediaList = new ArrayList<MediaEntity>();

    /**
     * Verified panel, shown only after a captured photo has been stamped successfully.
     */
    @ViewInject(R.id.llVerified)
    private LinearLayout llVerified;
    @ViewInject(R.id.llStartVerified)
    private LinearLayout llStartVerified;
    @ViewInject(R.id.llReadyVerified)
    private LinearLayout llReadyVerified;

    @ViewInject(R.id.sdvHeadimg)
    private SimpleDraweeView sdvHeadimg;
    @ViewInject(R.id.sdvLikeThis)
    private SimpleDraweeView sdvLikeThis;
    @ViewInject(R.id.sdvVerifiedUserHeadImg)
    private SimpleDraweeView sdvVerifiedUserHeadImg;
    @ViewInject(R.id.sdvVerifiedLikeThis)
    private SimpleDraweeView sdvVerifiedLikeThis;
    /**
     * Path of the captured photo, set in onActivityResult; null or empty means no photo has been
     * taken yet, which btnYes checks.
     */
    private String mPath;

    /**
     * 界面UI数据初始化
     */
    private void InitView() {
        toolbar_rl_back.setVisibility(View.VISIBLE);
        toolbar_rl_none.setVisibility(View.INVISIBLE);

        llStartVerified.setVisibility(View.VISIBLE);
        llReadyVerified.setVisibility(View.GONE);
        llVerified.setVisibility(View.GONE);

        // Reads the current user, so onCreate's null check on the user must run before InitView.
        FrescoImageLoader.loadAvatar(sdvHeadimg, ProfileLocationUtils.getAvatarUrl(), false, App.getCurrentUser().getGender());

        // The default is the male hi pose, so a pose code matching MALE_HI, or none of the listed
        // types, keeps it; for example, a code equal to VerifyType.FEMALE_GOOD's value selects the
        // female good drawable.
        @DrawableRes int resId = R.drawable.icon_pose_male_hi;

        if (mPoseType == VerifyType.MALE_OK.getValue())
            resId = R.drawable.icon_pose_male_ok;
        else if (mPoseType != VerifyType.MALE_HI.getValue())
            if (mPoseType == VerifyType.FEMALE_OK.getValue())
                resId = R.drawable.icon_pose_female_ok;
            else if (mPoseType == VerifyType.FEMALE_GOOD.getValue())
                resId = R.drawable.icon_pose_female_good;
            else if (mPoseType == VerifyType.FEMALE_HISS.getValue())
                resId = R.drawable.icon_pose_female_hiss;

        // The same pose drawable goes into both sample views, so the picture the user compares
        // against matches the pose code that is sent.
        FrescoImageLoader.loadResImage(sdvLikeThis, resId, null, 400);
        FrescoImageLoader.loadResImage(sdvVerifiedLikeThis, resId, null, 400);
    }

    @Event({R.id.btnGetVerified, R.id.btnReady, R.id.btnRetry, R.id.btnYes, R.id.contact_us, R.id.toolbar_rl_back})
    private void OnClick(View view) {
        switch (view.getId()) {
            // Moves from the intro panel to the ready panel and retitles the toolbar to ask for
            // the pose.
            case R.id.btnGetVerified:
                this.setToolbarTitle(getString(R.string.label_pose_this));
                llStartVerified.setVisibility(View.GONE);
                llReadyVerified.setVisibility(View.VISIBLE);
                llVerified.setVisibility(View.GONE);
                break;

            // Ready and Retry both open the camera only after the permission dialog reports a
            // grant; a refusal leaves the screen as it is.
            case R.id.btnReady:
            case R.id.btnRetry:
                (new PermissionRequestDialog(mContext, new BooleanCallback() {
                    @Override
                    public void onResult(boolean granted) {
                        if (granted) {
                            // The camera gets the front-camera flag, the options and the pose
                            // code; its result comes back to onActivityResult under
                            // VERIFY_PHOTO_CODE.
                            Intent intent = new Intent(VerifyPhotoActivity.this, CameraActivity.class);
                            intent.putExtra("INTENTKEY_ISFRONT", true);
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("PHOENIX_OPTION", mPhoenixOption);
                            intent.putExtras(bundle);
                            intent.putExtra("INTENTKEY_VERIFYTYPE", mPoseType);
                            startActivityForResult(intent, VERIFY_PHOTO_CODE);
                        }
                    }
                }, App.getInstance().getStoragePermissions())).show();
                break;

            // With a captured photo this uploads it; without one it falls back to the ready panel
            // so the user can take one.
            case R.id.btnYes: // 确定
                if (!TextUtils.isEmpty(mPath))
                    postVerify(mPath, mPoseType);
                else {
                    this.setToolbarTitle(getString(R.string.label_pose_this));
                    llStartVerified.setVisibility(View.GONE);
                    llReadyVerified.setVisibility(View.VISIBLE);
                    llVerified.setVisibility(View.GONE);
                }
                break;

            case R.id.contact_us:
                startActivity(new Intent(this, FeedbackActivity.class));
                break;

            case R.id.toolbar_rl_back:
                this.finish();
                break;

            default:
        }
    }

    private void postVerify(String photoPath, int poseType) {
        // Shows a loading indicator, which onSuccess dismisses first. On status SUCCESS the local
        // user is marked verified (state 1) and saved before the success dialog appears.
        ShowLoading();
        ApiClient.uploadVerifyPhoto(photoPath, poseType, new ResultCallback<ResponseBean>() {
            @Override
            public void onSuccess(ResponseBean result) {
                DismissLoading();

                if (result.getStatus() == ResponseCode.SUCCESS) {
                    App.getCurrentUser().setVerifystate(1);
                    App.saveCurrentUser();
                    showSuccessMsg(R.string.label_verify_success, new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            // Both events go out only when the user confirms the success dialog,
                            // and the activity closes after posting them.
                            EventBus.getDefault().post(new ToggleEvent());
                            EventBus.getDefault().post(new ConnectEvent("VerifyDialog"));

                            VerifyPhotoActivity.this.finish();
                        }
                    });

                } else {
                    // A non-success status shows an error dialog whose confirm returns to the
                    // ready panel for a retake.
                    showErrorMsg(R.string.sys_request_failed, new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            VerifyPhotoActivity.this.setToolbarTitle(getString(R.string.label_pose_this));
                            llStartVerified.setVisibility(View.GONE);
                            llReadyVerified.setVisibility(View.VISIBLE);
                            llVerified.setVisibility(View.GONE);
                        }
                    });
                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                // A transport failure takes the same path as a rejected status: an error dialog,
                // then back to the ready panel.
                showErrorMsg(R.string.sys_request_failed, new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        VerifyPhotoActivity.this.setToolbarTitle(getString(R.string.label_pose_this));
                        llStartVerified.setVisibility(View.GONE);
                        llReadyVerified.setVisibility(View.VISIBLE);
                        llVerified.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void onFinished() {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled capture (any result code other than RESULT_OK) leaves the panels and mPath
        // unchanged.
        if (requestCode == VERIFY_PHOTO_CODE && resultCode == Activity.RESULT_OK) {
            List<MediaEntity> resultList = Phoenix.result(data);

            if (resultList != null && resultList.size() > 0) {
                // Only the first returned media entity is used.
                MediaEntity mediaEntity = resultList.get(0);

                // Without a current user or usercode the result is dropped, and mPath and the
                // panels stay as they were.
                if (App.getCurrentUser() == null || TextUtils.isEmpty(App.getCurrentUser().getUsercode())) {

                } else
                    try {
                        // Prefers the compressed file and falls back to the original local file.
                        if (!TextUtils.isEmpty(mediaEntity.getCompressPath()))
                            mPath = mediaEntity.getCompressPath();
                        else
                            mPath = mediaEntity.getLocalPath();

                        // Builds the stamp text usercode#utcMillis#pose; for example, user "U1" at
                        // 1000 ms with pose 2 gives "U1#1000#2".
                        StringBuilder sb = new StringBuilder();
                        sb.append(App.getCurrentUser().getUsercode());
                        sb.append("#");
                        sb.append(DateUtils.getUtcTimeMillis());
                        sb.append("#");
                        sb.append(mPoseType);

                        // Writes the Base64 of the stamp into the EXIF image description and saves
                        // it into the photo file itself, so the stamp travels with the file later
                        // uploaded from mPath.
                        ExifInterface exif = new ExifInterface(mPath);
                        exif.setAttribute(ExifInterface.TAG_IMAGE_DESCRIPTION, android.util.Base64.encodeToString(sb.toString().getBytes(), Base64.DEFAULT));
                        exif.saveAttributes();

                        // The captured photo is shown and the verified panel opened only after the
                        // EXIF save has succeeded.
                        FrescoImageLoader.loadImage(sdvVerifiedUserHeadImg, mPath);
                        llStartVerified.setVisibility(View.GONE);
                        llReadyVerified.setVisibility(View.GONE);
                        llVerified.setVisibility(View.VISIBLE);
                    } catch (IOException e) {
                        // On failure the panels stay as they were, although mPath already points
                        // to the new photo.
                        e.printStackTrace();
                    }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The title is set before the user check, which closes the screen at once when no user is
        // logged in.
        this.setToolbarTitle(getString(R.string.label_verify_photo));

        if (App.getCurrentUser() == null) {
            this.finish();
            return;
        }

        int gender = App.getCurrentUser().getGender(); // 1 男
        // Gender 1 gets two possible poses; every other value gets three.
        int poseCount = 3;

        if (gender == 1)
            poseCount = 2;

        // Enables compression and saves camera output under the app cache directory's cache
        // subfolder.
        mPhoenixOption = new PhoenixOption();
        mPhoenixOption.enableCompress(true);
        mPhoenixOption.savePath(App.cacheDirPath + "/cache/");
        mPhoenixOption.pickedMediaList(mMediaList);
        mPhoenixOption.compressPictureFilterSize(10);

        // Gender 1 gives nextInt(2)+1, that is 1 or 2; any other gender gives nextInt(3)+3, that
        // is 3, 4 or 5. This must happen before InitView, which reads it.
        mPoseType = new Random().nextInt(poseCount) + (App.getCurrentUser().getGender() == 1 ? 1 : 3); // 按性别随机一种动作

        InitView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
