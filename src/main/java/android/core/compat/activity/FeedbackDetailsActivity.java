/*
 * Shows one feedback entry with its images and replies, and lets the user add a reply. onCreate
 * reads the feedback id from the intent, and initBaseData fetches the entry. On success the parsed
 * FeedbackBean fills feedbackReplyBeanList and mMediaBean, one entry per comma-separated image
 * URL, and initUI builds a header above the reply list. After a network error the dialog button
 * retries the load up to two times. The reply button opens a dialog whose text postFeedbackReply
 * sends; on success a local copy of the reply is put at the top of the list instead of reloading.
 */
package android.core.compat.activity;

import android.core.compat.adapter.FeedbackReplyAdapter;
import android.core.compat.adapter.MyAlbumAdapter;
import android.core.compat.api.ApiClient;
import android.core.compat.api.ResultCallback;
import android.core.compat.app.App;
import android.core.compat.app.BaseActivity;
import android.core.compat.bean.FeedbackBean;
import android.core.compat.bean.FeedbackReplyBean;
import android.core.compat.bean.MediaBean;
import android.core.compat.bean.ResponseBean;
import android.core.compat.constant.IntentKeys;
import android.core.compat.constant.ResponseCode;
import android.core.compat.dialog.PostReplyDialog;
import android.core.compat.dialog.SweetAlertDialog;
import android.core.compat.event.listener.ItemClickListener;
import android.core.compat.event.listener.StringCallback;
import android.core.compat.util.AppUtils;
import android.core.compat.util.DateFormatter;
import android.core.compat.util.ScreenUtils;
import android.core.compat.view.ScrollGridLayoutManager;
import android.core.compat.view.UILoadingView;
import android.core.compat.widget.RecyclerViewNoBugLinearLayoutManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.telritix.hookupmeet.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 反馈详情
 */
@ContentView(R.layout.activity_feedback_details)
public class FeedbackDetailsActivity extends BaseActivity {
    @ViewInject(R.id.mUILoadingView)
    private UILoadingView mUILoadingView;
    @ViewInject(R.id.momentsXRV)
    private XRecyclerView xrecList;

    private FeedbackReplyAdapter feedbackReplyAdapter;
    private List<FeedbackReplyBean> feedbackReplyBeanList = new ArrayList<>();
    /**
     * Id from the intent extra; -1 means it was missing and nothing is loaded.
     */
    private int mFeedbackId;

    Callback.Cancelable cancelable;
    /**
     * Null until the details load succeeds; the reply button and initHeadData depend on it.
     */
    FeedbackBean mFeedbackBean;
    /**
     * Parallel to mMediaBean, built from the same split, so an adapter position indexes the
     * matching URL for the image preview.
     */
    private String[] urlsArr;

    private View mHeaderView;
    private TextView tvTitle, tvTime, tvContent;
    private RecyclerView rvImages;
    private MyAlbumAdapter imageAdapter;

    /**
     * Number of retries already made from the network error dialog.
     */
    private int loadErr = 0;
    List<MediaBean> mMediaBean = new ArrayList<>();


    @Event(value = {R.id.toolbar_rl_back, R.id.btnReply})
    private void OnClick(View bt) {
        switch (bt.getId()) {
            case R.id.btnReply:
                // Opens the reply dialog with empty text. The entered text is posted against the
                // loaded feedback's id, so there is no reply before the details have loaded.
                if (mFeedbackBean == null) {
                    return;
                }
                PostReplyDialog postReplyDialog = new PostReplyDialog(mContext, "");
                postReplyDialog.setListener(new StringCallback() {
                    @Override
                    public void onResult(String result) {
                        postFeedbackReply(mFeedbackBean.getId(), result);
                    }
                });
                postReplyDialog.show();
                break;
            case R.id.toolbar_rl_back:
                finish();
                break;
        }
    }

    /**
     * Loads the entry once; initUI runs only after a non-null parse, so the header and reply
     * adapter exist only after a successful load.
     */
    private void initBaseData() {
        ShowLoading();
        cancelable = ApiClient.getFeedbackDetails(mFeedbackId, new ResultCallback<ResponseBean>() {
            @Override
            public void onSuccess(ResponseBean data) {
                // Dismissed before the status check so both branches close the indicator.
                DismissLoading();
                if (data.getStatus() == ResponseCode.SUCCESS) {
                    mFeedbackBean = JSON.parseObject(data.getResult(), FeedbackBean.class);
                    if (mFeedbackBean != null) {
                        feedbackReplyBeanList.addAll(mFeedbackBean.getRTreplys());
                        if (!TextUtils.isEmpty(mFeedbackBean.getUrl())) {
                            // The URL field is a comma-separated list; each URL becomes one grid
                            // item, used both as thumbnail and full image.
                            urlsArr = mFeedbackBean.getUrl().split(",");
                            for (String url : urlsArr) {
                                MediaBean bean = new MediaBean();
                                bean.setIconurl(url);
                                bean.setUrl(url);
                                mMediaBean.add(bean);
                            }
                        }
                        initUI();
                    }
                } else {
                    // A failed status shows the server error and switches the loading view to its
                    // custom state, with no header built.
                    ShowSerErrorTopMsg(data.getStatus());
                    mUILoadingView.showCustom();
                }
            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onError(Throwable ex, boolean isNetwork) {
                DismissLoading();
                NetWorkErr(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        // The dialog button retries while loadErr is below 2: clicks after the
                        // first and second errors reload with loadErr 1 and 2, and a click after
                        // the third error only closes the dialog.
                        if (loadErr < 2) {
                            loadErr++;
                            initBaseData();
                        } else
                            sDialog.dismiss();
                    }
                });
            }
        });
    }

    private void initUI() {
        RecyclerViewNoBugLinearLayoutManager linearLayoutManager = new RecyclerViewNoBugLinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        xrecList.setLayoutManager(linearLayoutManager);
        // All replies arrive in one response, so paging and pull to refresh are turned off.
        xrecList.setLoadingMoreEnabled(false);
        xrecList.setPullRefreshEnabled(false);
        // Inflated against the list without attaching, so the view gets layout params from its
        // parent and is then added as a header.
        mHeaderView = LayoutInflater.from(mContext).inflate(R.layout.activity_feedback_details_head, xrecList, false);
        tvTitle = mHeaderView.findViewById(R.id.tvTitle);
        tvTime = mHeaderView.findViewById(R.id.tvTime);
        tvContent = mHeaderView.findViewById(R.id.tvContent);
        rvImages = mHeaderView.findViewById(R.id.rvImages);
        // The image grid is shown only when the entry has image URLs; otherwise it is removed from
        // the header layout.
        if (mMediaBean != null && mMediaBean.size() > 0) {
            rvImages.setVisibility(View.VISIBLE);
            rvImages.setLayoutManager(new ScrollGridLayoutManager(3, 1));
            imageAdapter = new MyAlbumAdapter(this, mMediaBean);
            imageAdapter.setItemClickListener(new ItemClickListener() {
                @Override
                public void onItemClick(View v, Object data, int position) {
                    // The preview opens at the tapped image.
                    AppUtils.showImages(mContext, position, urlsArr, "");
                }
            });
            rvImages.setAdapter(imageAdapter);

            ViewGroup.LayoutParams layoutParams = rvImages.getLayoutParams();
            int count = 1;
            // Same row rule as the form: 1 row up to 3 images, 2 for 4 to 6, 3 for 7 to 9, each
            // 125dp tall.
            if (imageAdapter.getItemCount() < 0 || imageAdapter.getItemCount() > 3) {
                if (imageAdapter.getItemCount() > 3 && imageAdapter.getItemCount() <= 6)
                    count = 2;
                else if (imageAdapter.getItemCount() > 6 && imageAdapter.getItemCount() <= 9)
                    count = 3;
            }

            layoutParams.height = ScreenUtils.dpToPx(125) * count;
            rvImages.setLayoutParams(layoutParams);
        } else {
            rvImages.setVisibility(View.GONE);
        }
        xrecList.addHeaderView(mHeaderView);

        feedbackReplyAdapter = new FeedbackReplyAdapter(mContext, feedbackReplyBeanList);
        xrecList.setAdapter(feedbackReplyAdapter);
        // Runs last because it needs the header views looked up above.
        initHeadData();
    }

    private void initHeadData() {
        tvTitle.setText(mFeedbackBean.getTitle());
        tvContent.setText(mFeedbackBean.getContent());
        tvTime.setText(DateFormatter.formatMessageTime(mFeedbackBean.getCreatetime()));
    }

    /**
     * Posts a reply to feedbackId; the list is updated locally instead of being fetched again.
     */
    private void postFeedbackReply(final int feedbackId, final String content) {
        ApiClient.replyFeedback(feedbackId, content, new ResultCallback<ResponseBean>() {
            @Override
            public void onSuccess(ResponseBean data) {
                if (data.getStatus() == ResponseCode.SUCCESS) {
                    // The new reply is built from the sent text, the current time and the current
                    // user's id and nickname, then put at index 0 so the newest reply appears
                    // first.
                    FeedbackReplyBean replyBean = new FeedbackReplyBean();
                    replyBean.setContent(content);
                    replyBean.setCreatetime(new Date());
                    replyBean.setFeedbackid(feedbackId);
                    replyBean.setUserid(App.getCurrentUser().getId());
                    replyBean.setNickname(App.getCurrentUser().getNickname());
                    feedbackReplyBeanList.add(0, replyBean);
                    feedbackReplyAdapter.notifyDataSetChanged();
                    // Scrolls to the top so the reply just added is visible.
                    xrecList.smoothScrollToPosition(0);
                    ShowTopMsg(R.string.feedback_post_success);
                } else {
                    ShowSerErrorTopMsg(data.getStatus());
                }
            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onError(Throwable ex, boolean isNetwork) {
                // Network failures leave the reply list unchanged.
                ShowTopErrMsg(R.string.system_network_error);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(getString(R.string.set_feedback_details));
        mFeedbackId = getIntent().getIntExtra(IntentKeys.selectKey, -1);
        if (mFeedbackId == -1) {
            // Returning here skips initBaseData, so the screen shows only the message.
            showErrorMsg(R.string.empty);
            return;
        }
        initBaseData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        toolbar_rl_back.setVisibility(View.VISIBLE);
        // INVISIBLE hides the toolbar button on the right but keeps its space, unlike GONE.
        toolbar_rl_none.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
