/*
 * Lets the user write a moment, attach up to nine images and post it to the server. Images come
 * either from the launching intent, read in onCreate, or from the picker, whose results arrive in
 * onActivityResult. Both paths turn each MediaEntity's compress path into a MediaBean in
 * mMediaBean, which MyAlbumAdapter displays, and then ReUI resizes the grid. Opening the picker
 * first passes a storage-permission dialog and then a camera permission check. Posting compresses
 * every image on a background task, then sends the original and compressed path lists with the
 * filtered text through ApiClient.
 */
package android.core.compat.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.core.compat.adapter.MyAlbumAdapter;
import android.core.compat.api.ApiClient;
import android.core.compat.api.ResultCallback;
import android.core.compat.app.App;
import android.core.compat.app.BaseActivity;
import android.core.compat.bean.MediaBean;
import android.core.compat.bean.ResponseBean;
import android.core.compat.constant.IntentKeys;
import android.core.compat.constant.ResponseCode;
import android.core.compat.dialog.PermissionRequestDialog;
import android.core.compat.dialog.SweetAlertDialog;
import android.core.compat.event.IndexHolder;
import android.core.compat.event.listener.BooleanCallback;
import android.core.compat.event.listener.ItemClickListener;
import android.core.compat.storage.AreaDataSource;
import android.core.compat.util.AppPrefs;
import android.core.compat.util.CommaListUtils;
import android.core.compat.util.LocationUtils;
import android.core.compat.util.ScreenUtils;
import android.core.compat.view.ScrollGridLayoutManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.guoxiaoxing.phoenix.compress.picture.internal.PictureCompressor;
import com.guoxiaoxing.phoenix.core.PhoenixOption;
import com.guoxiaoxing.phoenix.core.model.MediaEntity;
import com.guoxiaoxing.phoenix.core.model.MimeType;
import com.guoxiaoxing.phoenix.picker.Phoenix;
import com.telritix.hookupmeet.R;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.Callback;
import org.xutils.common.task.AbsTask;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_post_moment)
public class PostMomentActivity extends BaseActivity {

    @ViewInject(R.id.rvImages)
    RecyclerView rvImages;
    @ViewInject(R.id.etContext)
    EditText etContext;
    @ViewInject(R.id.tvNumber)
    TextView tvNumber;

    /**
     * Displays mMediaBean. Item clicks and picker results both end in ReUI, which reads this
     * adapter's item count.
     */
    private MyAlbumAdapter postMomentImageAdapter;
    /**
     * Source of truth for what gets posted: postMoment reads the url of each bean, and the
     * only-photo check requires at least one entry.
     */
    List<MediaBean> mMediaBean = new ArrayList<>();
    public AreaDataSource dbDao = new AreaDataSource();
    public static final int MOMENT_IMAGE_STORE = 101;
    /**
     * Static, so it outlives the activity and is shared by every instance; onDestroy replaces it
     * with an empty list so the next screen does not start with stale entries.
     */
    public static List<MediaEntity> mMediaList = new ArrayList<>();

    /**
     * Back closes the screen. The toolbar's right button posts, and which field is required
     * depends on a boolean resource: in photo-only mode at least one image is needed and the text
     * may be empty, otherwise the text must be non-empty and images are optional. The add-photo
     * button opens the picker, first through a one-time welcome dialog if AppPrefs still asks for
     * it.
     */
    @Event({R.id.toolbar_rl_back, R.id.toolbar_rl_none, R.id.ivAddPhoto})
    private void OnClick(View view) {
        switch (view.getId()) {
            case R.id.toolbar_rl_back:
                finish();
                break;
            case R.id.toolbar_rl_none://发帖
                if (getResources().getBoolean(R.bool.features_moments_only_photo)) {
                    if (mMediaBean == null || mMediaBean.size() < 1) {
                        ShowTopErrMsg(R.string.post_image_empty);
                        return;
                    }
                    postMoment();
                } else {
                    if (TextUtils.isEmpty(etContext.getText().toString())) {
                        ShowTopErrMsg(R.string.post_content_empty);
                        return;
                    }
                    postMoment();
                }

                break;
            case R.id.ivAddPhoto: {
                //判断是否提示增加相册
                if (AppPrefs.shouldShowWelcome()) {
                    showSuccessMsg(R.string.mypro_public_album_add_detail, new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            openPhotoSelect();
                            // The welcome flag is cleared only when the user confirms, so
                            // dismissing the dialog another way shows it again on the next tap.
                            AppPrefs.dismissWelcome();
                        }
                    });
                } else {
                    openPhotoSelect();
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * Compresses the selected images in the background, then posts the moment.
     */
    private void postMoment() {
        // The loading indicator is shown before the background work, because compressing several
        // images can take noticeable time.
        ShowLoading();
        x.task().start(new AbsTask<List<String>>() {
            @Override
            protected void onSuccess(List<String> strings) {

                // When no images are attached, doBackground returns an empty list, so both arrays
                // stay null and the moment is posted as text only.
                String[] finalImageurls = null;
                String[] finalIconurl = null;
                if (strings != null && strings.size() > 0) {
                    // Index 0 holds the comma-joined original urls and index 1 holds the
                    // compressed paths, in the same order, so the two arrays line up entry by
                    // entry.
                    finalImageurls = strings.get(0).split(",");
                    finalIconurl = strings.get(1).split(",");
                }

                // The text is passed through LocationUtils.applyReplaceRules before upload, so the
                // server receives the rewritten content, not the raw input.
                String content = LocationUtils.applyReplaceRules(etContext.getText().toString());
                mCancelable = ApiClient.postMoment(finalImageurls, finalIconurl, content, new ResultCallback<ResponseBean>() {
                    @Override
                    public void onSuccess(ResponseBean responseBean) {
                        if (responseBean.getStatus() == ResponseCode.SUCCESS) {
                            ShowTopMsg(R.string.post_success);

                            // The IndexHolder event is published on the default EventBus so other
                            // screens that subscribe to it can refresh after a post.
                            EventBus.getDefault().post(new IndexHolder());
                            // Closing is delayed by 1000 ms so the success message stays visible
                            // before the activity finishes.
                            x.task().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            }, 1000);

                        } else {
                            showSerErrorMsg(responseBean.getStatus());
                        }
                    }

                    @Override
                    public void onFinished() {
                    }

                    @Override
                    public void onError(Throwable throwable, boolean isOnCallback) {
                        ShowTopErrMsg(R.string.sys_request_failed);
                    }
                });
            }

            @Override
            protected List<String> doBackground() throws Throwable {
                List<String> imageList = new ArrayList<>();
                String strResults = "";
                String iconResults = "";

                // For example, beans "a.jpg" and "b.jpg" build "a.jpg,b.jpg," and the two
                // compressed paths with the same trailing comma. That comma is then handled by
                // removeTrailingComma before both strings go into the list.
                if (mMediaBean != null && mMediaBean.size() > 0) {
                    for (MediaBean bean : mMediaBean) {
                        strResults = strResults + bean.getUrl() + ",";
                        // Each image is compressed synchronously on this background thread. A
                        // failed compression contributes the original path, or an empty string if
                        // no file came back.
                        iconResults = iconResults + CompressionImage(bean.getUrl()) + ",";
                    }

                    strResults = CommaListUtils.removeTrailingComma(strResults);
                    iconResults = CommaListUtils.removeTrailingComma(iconResults);

                    imageList.add(strResults);
                    imageList.add(iconResults);
                }
                return imageList;
            }

            @Override
            protected void onError(Throwable throwable, boolean isCallbackError) {
                showErrorMsg(R.string.sys_request_failed);
            }
        });
    }

    /**
     * @param path 压缩图片
     **/
    private String CompressionImage(String path) {
        // An empty path short-circuits to an empty string. Success returns the absolute path of
        // the compressed file written under App.cacheDirPath, an IOException falls back to the
        // original path, and a null result yields an empty string.
        if (TextUtils.isEmpty(path)) return "";
        File thumbFile = null;
        try {
            thumbFile = PictureCompressor.with(mContext)
                    .savePath(App.cacheDirPath)
                    .load(path)
                    .get();
            if (thumbFile != null)
                return thumbFile.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return path;
        }
        return "";
    }

    /**
     * Shows the count against the cap of nine, which matches the picker's maximum. It sets the
     * grid height to 125 dp per row of three: for example, 5 items give 2 rows, so the height is
     * dpToPx(125) * 2. Counts of 0 to 3 keep a single row.
     */
    private void ReUI() {
        tvNumber.setText(postMomentImageAdapter.getItemCount() +
                "/" + 9);
        ViewGroup.LayoutParams layoutParams = rvImages.getLayoutParams();
        int number = 1;
        if (postMomentImageAdapter.getItemCount() < 0 || postMomentImageAdapter.getItemCount() > 3) {
            if (postMomentImageAdapter.getItemCount() > 3 && postMomentImageAdapter.getItemCount() <= 6) {
                number = 2;
            } else if (postMomentImageAdapter.getItemCount() > 6 && postMomentImageAdapter.getItemCount() <= 9) {
                number = 3;
            }
        }

        layoutParams.height = ScreenUtils.dpToPx(125) * number;
        rvImages.setLayoutParams(layoutParams);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(getString(R.string.post_moments));
        toolbar_rl_back.setVisibility(View.VISIBLE);
        toolbar_rl_none.setVisibility(View.VISIBLE);

        // Images handed over by openPostMoment are appended to the static list and mirrored into
        // mMediaBean. Both the url and the icon url are set to the compress path.
        Serializable serializable =getIntent().getSerializableExtra(IntentKeys.data);
        if (serializable != null) {
          mMediaList.addAll((List<MediaEntity>) serializable);
            if (mMediaList != null && mMediaList.size() > 0) {
                for (MediaEntity bean : mMediaList) {
                    MediaBean mediaBean = new MediaBean();
                    mediaBean.setUrl(bean.getCompressPath());
                    mediaBean.setIconurl(bean.getCompressPath());
                    mMediaBean.add(mediaBean);
                }
            }
        }
        setRightText(R.string.Post);

        rvImages.setLayoutManager(new ScrollGridLayoutManager(3, 1));
        postMomentImageAdapter = new MyAlbumAdapter(PostMomentActivity.this, mMediaBean);
        // A click removes the matching entry from mMediaList only when the position is in range,
        // then recomputes the counter and grid height from the adapter.
        postMomentImageAdapter.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, Object o, int position) {
                if (mMediaList != null && mMediaList.size() > position)
                    mMediaList.remove(position);
                ReUI();
            }
        });
        rvImages.setAdapter(postMomentImageAdapter);
        // Called once here so the counter and grid height match any images preloaded from the
        // intent.
        ReUI();
    }

    //判断是否需要检查权限
    private boolean afterM() {
        // Runtime permissions exist from API 23 (M). Below that, requestCamera treats the camera
        // as already granted.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Returns true only when the camera can be used now. Otherwise it starts the system request
     * with code 100 and returns false, so the caller does not open the picker in this call.
     */
    private boolean requestCamera(Activity activity) {
        if (afterM() && activity.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            activity.requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_ASK_PERMISSIONS);
            return false;
        } else {
            return true;
        }
    }

    private final int REQUEST_CODE_ASK_PERMISSIONS = 100;

    private Callback.Cancelable mCancelable = null;

    /**
     * Storage permissions are granted through the dialog first, then the camera is checked. The
     * picker opens only if both pass and the context is still set.
     */
    private void openPhotoSelect() {
        PermissionRequestDialog dialog = new PermissionRequestDialog(PostMomentActivity.this, new BooleanCallback() {
            @Override
            public void onResult(boolean granted) {
                if (!granted) return;
                if (mContext != null)
                    if (requestCamera(PostMomentActivity.this))
                        selectPhotos();
            }
        }, App.getInstance().getStoragePermissions());
        dialog.show();
    }


    /**
     * Static entry point. The list is cast to ArrayList and sent as parcelables under
     * IntentKeys.data, where onCreate reads it back.
     */
    public static void openPostMoment(Context context, List<MediaEntity> mMediaList) {
        Intent intent = new Intent(context, PostMomentActivity.class);
        intent.putParcelableArrayListExtra(IntentKeys.data, (ArrayList<? extends Parcelable>) mMediaList);
        context.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resetting the static list here is what keeps one screen's selection from leaking into
        // the next instance.
        mMediaList = new ArrayList<>();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case  MOMENT_IMAGE_STORE:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    mMediaList = Phoenix.result(data);
                    if (mMediaList != null && mMediaList.size() > 0) {
                        mMediaBean.clear();
                        for (MediaEntity bean : mMediaList) {
                            MediaBean mediaBean = new MediaBean();
                            mediaBean.setUrl(bean.getCompressPath());
                            mediaBean.setIconurl(bean.getCompressPath());
                            mMediaBean.add(mediaBean);
                        }
                        postMomentImageAdapter.notifyDataSetChanged();
                        ReUI();
                    }
                }
                break;
                default:break;
        }
    }

    public void selectPhotos() {
        // A fresh empty list is passed as the already-picked list, so each picker session starts
        // with nothing preselected instead of the current images.
        mMediaList = new ArrayList<>();

        Phoenix.with()
                .theme(PhoenixOption.THEME_DEFAULT)// 主题
                .fileType(MimeType.ofImage())//显示的文件类型图片、视频、图片和视频
                .maxPickNumber(9)// 最大选择数量
                .minPickNumber(1)// 最小选择数量
                .spanCount(4)// 每行显示个数
                .enablePreview(true)// 是否开启预览
                .enableCamera(true)// 是否开启拍照
                .enableAnimation(true)// 选择界面图片点击效果
                .enableCompress(true)// 是否开启压缩
                .compressPictureFilterSize(100)//多少kb以下的图片不压缩
                .compressVideoFilterSize(1000)///多少kb以下的视频不压缩
                .thumbnailHeight(160)// 选择界面图片高度
                .savePath(App.cacheDirPath + "/cache/")
                .thumbnailWidth(160)// 选择界面图片宽度
                .pickedMediaList(mMediaList)// 已选图片数据
                .videoFilterTime(30)//显示多少秒以内的视频or音频也可适用
                .mediaFilterSize(1024 * 50)//显示大于50kb的图片
                .start(this, 1, MOMENT_IMAGE_STORE);// 最后参数为请求码
    }
}
