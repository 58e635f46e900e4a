/*
 * Collects a feedback title, message, an email for users without a session, and images picked into
 * a three-slot grid, then posts them with the app version and device name. onCreate decides
 * whether a session exists; with one, the email field is hidden and not required. Images live in
 * mMediaBean, which holds an "add photo" placeholder marked by a non-zero icon id. The adapter's
 * add click opens the picker, onActivityResult puts the picks in front and trims the list to
 * three, and updateImageLayout refreshes the counter and grid height. The Post button validates
 * the fields, joins the image paths and calls post, which closes the screen soon after a
 * successful reply.
 */
package android.core.compat.activity;

import android.app.Activity;
import android.content.Intent;
import android.core.compat.adapter.MyAlbumAdapter;
import android.core.compat.api.ApiClient;
import android.core.compat.api.ResultCallback;
import android.core.compat.app.App;
import android.core.compat.app.BaseActivity;
import android.core.compat.bean.MediaBean;
import android.core.compat.bean.ResponseBean;
import android.core.compat.constant.ResponseCode;
import android.core.compat.event.listener.ItemClickListener;
import android.core.compat.util.AppUtils;
import android.core.compat.util.CommaListUtils;
import android.core.compat.util.ScreenUtils;
import android.core.compat.view.ScrollGridLayoutManager;
import android.core.compat.view.toastmsg.ToastMessage;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.guoxiaoxing.phoenix.core.PhoenixOption;
import com.guoxiaoxing.phoenix.core.model.MediaEntity;
import com.guoxiaoxing.phoenix.core.model.MimeType;
import com.guoxiaoxing.phoenix.picker.Phoenix;
import com.telritix.hookupmeet.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 反馈界面
 */
@ContentView(R.layout.activity_feedback)
public class FeedbackActivity extends BaseActivity {

    @ViewInject(R.id.att_feedback_title)
    private EditText act_feedback_title;

    @ViewInject(R.id.att_feedback_connect)
    private EditText act_feedback_connect;

    /**
     * Email input, shown and required only when onCreate finds no session; spaces typed into it
     * are dropped by the filter set in onCreate.
     */
    @ViewInject(R.id.att_feedback_email)
    private EditText att_feedback_email;


    /**
     * Label of the email field, hidden and shown together with it.
     */
    @ViewInject(R.id.att_feedback_tv_email)
    private TextView att_feedback_tv_email;

    /**
     * Handle of the feedback request started by post; onDestroy cancels it if it was ever set.
     */
    Callback.Cancelable cancelable;


    /**
     * Bound to the three views by the annotation; toolbar_btn_none acts as the Post button, its
     * text set in onCreate.
     */
    @Event({R.id.toolbar_rl_back, R.id.toolbar_btn_none, R.id.tv_support_email})
    private void OnClick(View view) {
        switch (view.getId()) {
            case R.id.toolbar_rl_back:
                finish();
                break;
            case R.id.toolbar_btn_none:
                String title = act_feedback_title.getText().toString();
                String content = act_feedback_connect.getText().toString();
                String email = att_feedback_email.getText().toString();

                // A user with a session has the email field hidden, so only title and content are
                // checked; a guest must also fill in the email, and each case shows its own alert
                // string.
                if (isLogin) {
                    if (TextUtils.isEmpty(title) || TextUtils.isEmpty(content)) {
                        ToastMessage.makeText(this, getString(R.string.feedback_error),
                                ToastMessage.STYLE_ALERT).show();
                        return;
                    }
                } else {
                    if (TextUtils.isEmpty(title) || TextUtils.isEmpty(content) || TextUtils.isEmpty(email)) {
                        ToastMessage.makeText(this, getString(R.string.feedback_error_de),
                                ToastMessage.STYLE_ALERT).show();
                        return;
                    }
                }
                // The indicator is dismissed in post's success branch.
                ShowLoading(getString(R.string.please_later));
                String contactPicture = "";
                // Only entries with icon id 0 are picked images, so the placeholder is skipped;
                // each adds the compressed path stored as iconurl in onActivityResult, e.g. two
                // images give "a.jpg,b.jpg," before cleanup. With no images the loop adds nothing
                // and an empty string is posted.
                for (MediaBean bean : mMediaBean) {
                    if (bean.getIcond() == 0)
                        contactPicture = contactPicture + bean.getIconurl() + ",";
                }
                contactPicture = CommaListUtils.removeSpacesAndTrailingComma(contactPicture);
                post(email, title, content, contactPicture);
                break;
            case R.id.tv_support_email:
                String supportEmail = getString(R.string.support_email);
                // ACTION_SENDTO with a mailto URI is handled only by apps that send email, with
                // the support address as the recipient.
                Uri data = Uri.parse("mailto:" + supportEmail);
                Intent intent = new Intent(Intent.ACTION_SENDTO, data);
                intent.putExtra(Intent.EXTRA_EMAIL, supportEmail);
                startActivity(intent);
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null until post has run, e.g. when the user leaves without posting.
        if (cancelable != null)
            cancelable.cancel();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The toolbar views come from BaseActivity; the back button and the Post button are made
        // visible on every resume.
        toolbar_rl_back.setVisibility(View.VISIBLE);
        toolbar_rl_none.setVisibility(View.VISIBLE);
    }


    /**
     * Shows how many images are picked, as "n/3".
     */
    @ViewInject(R.id.tvNumber)
    TextView tvNumber;

    @ViewInject(R.id.rvImages)
    RecyclerView rvImages;


    /**
     * Backing list shared with imageAdapter; picked images are inserted at the front, and the
     * placeholder (icond set to a drawable id) stays after them.
     */
    List<MediaBean> mMediaBean = new ArrayList<>();
    private MyAlbumAdapter imageAdapter;
    /**
     * Latest picker result; replaced by a new empty list before each picker launch.
     */
    private List<MediaEntity> mMediaList = new ArrayList<>();


    /**
     * Recomputes the counter and the grid height from imageAdapter's item count, so it must run
     * after mMediaBean changes.
     */
    private void updateImageLayout() {
        // true while the "add photo" placeholder is not in the list
        boolean isAdd = true;
        for (MediaBean mediaBean : mMediaBean) {
            if (mediaBean.getIcond() != 0)
                isAdd = false;
        }
        // The placeholder is an adapter item but not an image, so one is subtracted while it is
        // present: two images plus the placeholder give 3 items and "2/3".
        int number = 0;
        if (isAdd) {
            number = imageAdapter.getItemCount();
        } else {
            number = imageAdapter.getItemCount() - 1;
        }
        tvNumber.setText(number + "/" + 3);
        ViewGroup.LayoutParams layoutParams = rvImages.getLayoutParams();
        // Rows hold three items: up to 3 items keep 1 row, 4 to 6 give 2 and 7 to 9 give 3, so 5
        // items make the grid two rows of 125dp, converted to pixels.
        int count = 1;
        if (imageAdapter.getItemCount() < 0 || imageAdapter.getItemCount() > 3) {
            if (imageAdapter.getItemCount() > 3 && imageAdapter.getItemCount() <= 6)
                count = 2;
            else if (imageAdapter.getItemCount() > 6 && imageAdapter.getItemCount() <= 9)
                count = 3;
        }

        layoutParams.height = ScreenUtils.dpToPx(125) * count;
        rvImages.setLayoutParams(layoutParams);
    }

    /**
     * Set once in onCreate and read by the Post button to choose which fields are required.
     */
    private boolean isLogin = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(getString(R.string.set_feedback));
        toolbar_btn_none.setText(R.string.Post);
        // A current user with a non-empty session id counts as logged in.
        if (App.getCurrentUser() != null && !TextUtils.isEmpty(App.getCurrentUser().getSessionid())) {
            att_feedback_tv_email.setVisibility(View.GONE);
            att_feedback_email.setVisibility(View.GONE);
            isLogin = true;
        } else {
            att_feedback_tv_email.setVisibility(View.VISIBLE);
            att_feedback_email.setVisibility(View.VISIBLE);
            isLogin = false;
        }

        setEditTextInhibitInputSpace(att_feedback_email);

        rvImages.setLayoutManager(new ScrollGridLayoutManager(3, 1));
        // The grid starts with only the placeholder, so the first add click allows 3 - 1 + 1 = 3
        // picks.
        MediaBean bean = new MediaBean();
        bean.setIcond(R.drawable.icon_add_photo);
        mMediaBean.add(bean);
        imageAdapter = new MyAlbumAdapter(this, mMediaBean);
        // After an item tap, a new placeholder is appended when no entry carries an icon id, and
        // the counter and height are refreshed.
        imageAdapter.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View v, Object data, int position) {
                // re-append the "add photo" placeholder if it is no longer in the list
                boolean isAdd = true;
                for (MediaBean mediaBean : mMediaBean) {
                    if (mediaBean.getIcond() != 0)
                        isAdd = false;
                }

                if (isAdd) {
                    MediaBean bean = new MediaBean();
                    bean.setIcond(R.drawable.icon_add_photo);
                    mMediaBean.add(bean);
                }
                updateImageLayout();
            }
        });

        imageAdapter.setAddClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh empty list is passed as the already-picked media, so the picker opens
                // with nothing preselected.
                mMediaList = new ArrayList<>();
                // The item count includes the placeholder, so 3 - count + 1 is the number of free
                // slots. With 1 image it is 3 - 2 + 1 = 2. The result reaches onActivityResult
                // under REQUEST_PICK.
                Phoenix.with()
                        .theme(PhoenixOption.THEME_DEFAULT)// 主题
                        .fileType(MimeType.ofImage())//显示的文件类型图片、视频、图片和视频
                        .maxPickNumber(3 - imageAdapter.getItemCount() + 1)// 最大选择数量
                        .minPickNumber(1)// 最小选择数量
                        .spanCount(4)// 每行显示个数
                        .enablePreview(true)// 是否开启预览
                        .enableCamera(true)// 是否开启拍照
                        .enableAnimation(true)// 选择界面图片点击效果
                        .enableCompress(true)// 是否开启压缩
                        .compressPictureFilterSize(100)//多少kb以下的图片不压缩
                        .compressVideoFilterSize(1000)//多少kb以下的视频不压缩
                        .thumbnailHeight(160)// 压缩后高度
                        .savePath(App.cacheDirPath + "/cache/")
                        .thumbnailWidth(160)// 压缩后宽度
                        .pickedMediaList(mMediaList)// 已选图片数据
                        .videoFilterTime(30)//显示多少秒以内的视频
                        .mediaFilterSize(50 * 1024)//显示多少kb以下的图片/视频，默认为0，表示不限制
                        .start(FeedbackActivity.this, 1, REQUEST_PICK);
            }
        });
        rvImages.setAdapter(imageAdapter);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the picker started with REQUEST_PICK are handled.
        if (requestCode == REQUEST_PICK && resultCode == Activity.RESULT_OK && data != null) {
            // Each pick is inserted at index 0, so the placeholder stays last and the picks land
            // in reverse order; url keeps the local path and iconurl the compressed one that the
            // Post button sends.
            mMediaList = Phoenix.result(data);
            for (MediaEntity mediaEntity : mMediaList) {
                MediaBean mediaBean = new MediaBean();
                mediaBean.setUrl(mediaEntity.getLocalPath());
                mediaBean.setIconurl(mediaEntity.getCompressPath());
                mMediaBean.add(0, mediaBean);
            }
            // Picks fill the free slots, so a fourth entry can only be the placeholder: one image
            // plus two picks gives [p2, p1, i1, placeholder], and index 3 is removed.
            if (mMediaBean.size() > 3)
                mMediaBean.remove(3);

            // The adapter is notified first so updateImageLayout reads the new item count.
            imageAdapter.notifyDataSetChanged();
            updateImageLayout();
        }
    }


    /**
     * Sends the form with the version name and device name from AppUtils; the returned handle is
     * kept in cancelable for onDestroy.
     */
    private void post(String email, String title, String content, String contactPicture) {
        cancelable = ApiClient.postFeedback(email, title, content, AppUtils.getVersionName(mContext), AppUtils.getDeviceName(mContext), contactPicture, new ResultCallback<ResponseBean>() {
            @Override
            public void onSuccess(ResponseBean data) {
                // On success the indicator closes, a message shows and the screen finishes 1500 ms
                // later, leaving time to read the message.
                if (data.getStatus() == ResponseCode.SUCCESS) {
                    DismissLoading();
                    ShowTopMsg(R.string.feedback_post_success);
                    x.task().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 1500);
                } else {
                    // Any other status is shown as a server error and the screen stays open.
                    showSerErrorMsg(data.getStatus());
                }
            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onError(Throwable ex, boolean isNetwork) {
                // Transport failures show the shared network error from BaseActivity.
                NetWorkErr();
            }
        });
    }


    //禁止输入空格
    private void setEditTextInhibitInputSpace(EditText editText) {
        // Returning "" drops an insertion that is exactly one space; null accepts the input
        // unchanged.
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (source.equals(" "))
                    return "";
                return null;
            }
        };
        // setFilters replaces any filters the field already had.
        editText.setFilters(new InputFilter[]{filter});
    }
}
