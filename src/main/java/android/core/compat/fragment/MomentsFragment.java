/*
 * Loads moments page by page into one list that backs MomentsAdapter, while UILoadingView switches
 * between loading, content, empty and network-error states. onViewCreated wires the XRecyclerView
 * and starts the first load. Pull-to-refresh and IndexHolder events reset page to 0, and load-more
 * reuses the current page. A successful response clears the list only when page is 0 and then
 * advances page. The latest request is kept in cancelable and cancelled in onDestroy, together
 * with the EventBus registration made in onCreate.
 */
package android.core.compat.fragment;

import android.core.compat.adapter.MomentsAdapter;
import android.core.compat.api.ApiClient;
import android.core.compat.api.ResultCallback;
import android.core.compat.app.BaseFragment;
import android.core.compat.bean.MomentsBean;
import android.core.compat.bean.ResponseBean;
import android.core.compat.constant.IntentKeys;
import android.core.compat.constant.ResponseCode;
import android.core.compat.event.IndexHolder;
import android.core.compat.view.UILoadingView;
import android.core.compat.widget.RecyclerViewNoBugLinearLayoutManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.telritix.hookupmeet.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * The moments feed as a page: everyone's moments (Main's second tab), or one user's when the arguments
 * carry IntentKeys.userProfileBasicCode (the profile screen's second tab). Paged by 15, reloaded when a
 * moment has been posted (IndexHolder).
 */
@ContentView(R.layout.fragment_moments)
public class MomentsFragment extends BaseFragment implements XRecyclerView.LoadingListener {
    @ViewInject(R.id.momentsXRV)
    private XRecyclerView xrecList;
    @ViewInject(R.id.mUILoadingView)
    private UILoadingView mUILoadingView;

    /**
     * The adapter gets this same list, so it is changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private final List<MomentsBean> momentsBeans = new ArrayList<>();
    private MomentsAdapter mMomentsAdapter;
    /**
     * Only the most recent request is kept; an earlier one still in flight is no longer reachable
     * from here.
     */
    private Callback.Cancelable cancelable;
    private String mUserCode;
    /**
     * Zero-based index of the next page to ask for; it advances only on a successful response.
     */
    private int page = 0;

    public static MomentsFragment getInstance(Bundle args) {
        MomentsFragment fragment = new MomentsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mUserCode = getArguments().getString(IntentKeys.userProfileBasicCode);
        }
        // Registered here rather than in onViewCreated, so a posted moment is heard for the whole
        // life of the fragment.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        xrecList.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(mContext));
        xrecList.setLoadingMoreEnabled(true);
        xrecList.setPullRefreshEnabled(true);
        xrecList.setLoadingListener(this);
        // The third argument is true when this page shows one user's moments.
        mMomentsAdapter = new MomentsAdapter(mContext, momentsBeans, !TextUtils.isEmpty(mUserCode));
        xrecList.setAdapter(mMomentsAdapter);
        mUILoadingView.setCustomLayoutId(R.layout.empty_layout);
        mUILoadingView.showLoading();
        loadData();
    }

    private void loadData() {
        ResultCallback<ResponseBean> callback = new ResultCallback<ResponseBean>() {
            @Override
            public void onSuccess(ResponseBean responseBean) {
                // A non-success status takes the same path as a network failure.
                if (responseBean.getStatus() != ResponseCode.SUCCESS) {
                    onError(null, false);
                    return;
                }
                List<MomentsBean> list = JSON.parseArray(responseBean.getResult(), MomentsBean.class);
                // Cleared only once the first page has arrived, so the old rows stay visible
                // during a pull-to-refresh.
                if (page == 0) momentsBeans.clear();
                page++;
                if (list != null) momentsBeans.addAll(list);
                mMomentsAdapter.notifyDataSetChanged();
                // A short page ends paging: 15 items leaves load-more on, while 9 items or a null
                // list turns it off.
                xrecList.setNoMore(list == null || list.size() < 15);
                if (momentsBeans.size() > 0) {
                    mUILoadingView.showContent();
                } else {
                    mUILoadingView.showCustom();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Rows already shown are kept on failure; only an empty list offers the retry
                // view, which reloads the same page.
                if (momentsBeans.size() > 0) {
                    mUILoadingView.showContent();
                } else {
                    mUILoadingView.showNetworkError(v -> {
                        mUILoadingView.showLoading();
                        loadData();
                    });
                }
            }

            @Override
            public void onFinished() {
                // Both are called because one callback serves refresh and load-more alike.
                xrecList.refreshComplete();
                xrecList.loadMoreComplete();
            }
        };
        // A null or empty user code asks for everyone's moments; otherwise only that user's.
        cancelable = TextUtils.isEmpty(mUserCode) ? ApiClient.getAllMoments(page, callback)
                : ApiClient.getUserMoments(mUserCode, page, callback);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMomentPosted(IndexHolder event) {
        // Same as a pull-to-refresh: the first page is fetched again and replaces the list.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        page = 0;
        loadData();
    }

    @Override
    public void onLoadMore() {
        // Uses the page left by the last success, without resetting it.
        loadData();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (cancelable != null) cancelable.cancel();
        super.onDestroy();
    }
}
