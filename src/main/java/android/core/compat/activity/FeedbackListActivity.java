/*
 * Shows the user's feedback entries in a paged list with pull-to-refresh. initUI sets up the list,
 * adapter and loading view and starts the first LoadData. onRefresh resets page to 0 and
 * onLoadMore keeps the current page; both then call LoadData. Each response either replaces (page
 * 0) or extends feedbackBeans, advances page and decides whether more pages remain. The shared
 * feedbackBeans list drives both the adapter and the choice between content, empty and error
 * views.
 */
package android.core.compat.activity;

import android.core.compat.adapter.FeedbackAdapter;
import android.core.compat.api.ApiClient;
import android.core.compat.api.ResultCallback;
import android.core.compat.app.App;
import android.core.compat.app.BaseActivity;
import android.core.compat.bean.FeedbackBean;
import android.core.compat.bean.ResponseBean;
import android.core.compat.constant.ResponseCode;
import android.core.compat.view.UILoadingView;
import android.core.compat.widget.RecyclerViewNoBugLinearLayoutManager;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.OrientationHelper;

import com.alibaba.fastjson.JSON;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.telritix.hookupmeet.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_feedback_list)
public class FeedbackListActivity extends BaseActivity implements
        XRecyclerView.LoadingListener {
    @ViewInject(R.id.list)
    private XRecyclerView xrecList;
    private FeedbackAdapter mFeedbackListAdapter;
    RecyclerViewNoBugLinearLayoutManager mLayoutManager;
    /**
     * Backing list handed to the adapter in initUI; LoadData clears it and appends to it, then
     * notifies the adapter.
     */
    List<FeedbackBean> feedbackBeans = new ArrayList<>();
    /**
     * Zero-based index of the next page to request. It is advanced after each successful response
     * and reset only by onRefresh.
     */
    private int page = 0;
    @ViewInject(R.id.mUILoadingView)
    private UILoadingView mUILoadingView;

    /**
     * Handle returned by ApiClient.getFeedbackList for the most recent request.
     */
    Callback.Cancelable cancelable;

    /**
     * Requests page number page and applies the result in the callback. The first load, load-more,
     * refresh and both retry buttons all enter here, so page and feedbackBeans must be current
     * when it is called.
     */
    private void LoadData() {
        cancelable = ApiClient.getFeedbackList(page,
                new ResultCallback<ResponseBean>() {
                    @Override
                    public void onSuccess(ResponseBean result) {
                        // A non-success status is handled like a transport error below: items
                        // already listed stay visible, otherwise an error view with retry is
                        // shown.
                        if (result.getStatus() == ResponseCode.SUCCESS) {
                            App.unreadFeedbackCount = 0;
                            List<FeedbackBean> feedbacks = JSON
                                    .parseArray(result.getResult(),
                                            FeedbackBean.class);

                            // Page 0 means a first load or a refresh, so old rows are dropped
                            // before the new ones are appended.
                            if (page == 0) {

                                feedbackBeans.clear();
                                mFeedbackListAdapter.notifyDataSetChanged();

                            }

                            // Advanced even when the page is empty, so the next load-more asks for
                            // the following page.
                            page++;
                            // A full page of 15 or more items is taken to mean another page may
                            // exist. For example, if page 0 returns 15 items, load-more stays on
                            // and page becomes 1; if page 1 then returns 7 items, load-more turns
                            // off and page becomes 2.
                            if (feedbacks != null
                                    && feedbacks.size() >= 15) {
                                xrecList.setNoMore(false);
                            } else {
                                xrecList.setNoMore(true);
                            }

                            if (feedbacks != null && feedbacks.size() > 0) {
                                feedbackBeans.addAll(feedbacks);
                                mFeedbackListAdapter.notifyDataSetChanged();
                            }

                            // Chooses the custom layout set in initUI (R.layout.empty_layout) when
                            // nothing is listed after this response.
                            if (mFeedbackListAdapter.getItems().size() > 0) {
                                mUILoadingView.showContent();
                            } else {
                                mUILoadingView.showCustom();
                            }
                            App.unreadFeedbackCount = 0;

                        } else {
                            if (feedbackBeans != null
                                    && feedbackBeans.size() > 0) {
                                mUILoadingView.showContent();
                            } else {
                                // The retry handler shows the loading view and calls LoadData
                                // again with page unchanged.
                                mUILoadingView
                                        .showNetworkError(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                mUILoadingView.showLoading();
                                                LoadData();
                                            }
                                        });
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable error,
                                        boolean isOnCallback) {
                        if (feedbackBeans != null
                                && feedbackBeans.size() > 0) {
                            mUILoadingView.showContent();
                        } else {
                            mUILoadingView
                                    .showNetworkError(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            mUILoadingView.showLoading();
                                            LoadData();
                                        }
                                    });
                        }
                    }

                    @Override
                    public void onFinished() {
                        // Runs after both success and error, so the refresh or load-more spinner
                        // always stops.
                        xrecList.refreshComplete();
                    }
                });
    }

    @Event({R.id.toolbar_rl_back})
    private void OnClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_rl_back:
                finish();
                break;

        }
    }

    /**
     * Must run before any LoadData, because the callbacks use the adapter and loading view set up
     * here.
     */
    private void initUI() {
        mLayoutManager = new RecyclerViewNoBugLinearLayoutManager(mContext);
        mLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        xrecList.setLayoutManager(mLayoutManager);
        xrecList.setLoadingMoreEnabled(true);
        xrecList.setLoadingListener(this);
        xrecList.setPullRefreshEnabled(true);
        // The adapter receives feedbackBeans itself, which LoadData later clears and fills.
        mFeedbackListAdapter = new FeedbackAdapter(mContext,feedbackBeans);
        xrecList.setAdapter(mFeedbackListAdapter);
        mUILoadingView.setCustomLayoutId(R.layout.empty_layout);
        mUILoadingView.showLoading();
        LoadData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(getString(R.string.set_feedback_list));
        initUI();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onLoadMore() {
        LoadData();
    }

    @Override
    public void onRefresh() {
        // Restarting at page 0 makes the next response replace the list instead of appending to
        // it.
        page = 0;
        LoadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        toolbar_rl_back.setVisibility(View.VISIBLE);
        toolbar_rl_none.setVisibility(View.INVISIBLE);
    }

}
