/*
 * Shows a paged list of private album access requests, with pull-to-refresh and load-more from
 * XRecyclerView. LoadData fetches the current page; a refresh resets page to 0 first, and
 * load-more fetches whatever page is next. The adapter shares the privateAlbumRequestBeans list,
 * so appending to it and notifying updates the view. UILoadingView switches between loading,
 * content, an empty layout and a network-error view with retry.
 */
package android.core.compat.activity;

import android.core.compat.adapter.PrivateAlbumRequestAdapter;
import android.core.compat.api.ApiClient;
import android.core.compat.api.ResultCallback;
import android.core.compat.app.App;
import android.core.compat.app.BaseActivity;
import android.core.compat.bean.PrivateAlbumRequestBean;
import android.core.compat.bean.ResponseBean;
import android.core.compat.constant.ResponseCode;
import android.core.compat.view.UILoadingView;
import android.core.compat.widget.RecyclerViewNoBugLinearLayoutManager;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSON;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.telritix.hookupmeet.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_pri_ablum_request)
public class PriAlbumRequestActivity extends BaseActivity implements XRecyclerView.LoadingListener {


    private PrivateAlbumRequestAdapter mPriAlbumRequestAdapter;

    @ViewInject(R.id.list)
    private XRecyclerView xrecList;

    @ViewInject(R.id.mUILoadingView)
    private UILoadingView mUILoadingView;

    /**
     * Keeps the handle of the latest request from ApiClient.
     */
    Callback.Cancelable cancelable;

    /**
     * Shared with the adapter: this activity only mutates the list and calls notifyDataSetChanged.
     */
    List<PrivateAlbumRequestBean> privateAlbumRequestBeans = new ArrayList<>();
    RecyclerViewNoBugLinearLayoutManager mLayoutManager;
    /**
     * Zero-based index of the next page to request. It advances only after a successful response
     * and is reset to 0 by onRefresh.
     */
    private int page = 0;

    private void LoadData() {
        cancelable = ApiClient.getPrivateAlbumRequests(page, new ResultCallback<ResponseBean>() {
            @Override
            public void onSuccess(ResponseBean responseBean) {
                if (responseBean.getStatus() == ResponseCode.SUCCESS) {
                    // A successful load counts as having seen the requests, so the app-wide unread
                    // counter is cleared.
                    App.unreadAlbumRequestCount = 0;
                    List<PrivateAlbumRequestBean> result = JSON.parseArray(responseBean.getResult(), PrivateAlbumRequestBean.class);
                    // Page 0 means a fresh load or refresh, so the old rows are dropped before the
                    // new ones are added.
                    if (page == 0) {
                        privateAlbumRequestBeans.clear();
                        mPriAlbumRequestAdapter.notifyDataSetChanged();
                    }

                    page++;
                    // A page of 15 or more is taken to mean more may follow. For example, 15
                    // results keep load-more enabled and page becomes 1, while 7 results turn it
                    // off.
                    if (result != null && result.size() >= 15) {
                        xrecList.setNoMore(false);
                    } else
                        xrecList.setNoMore(true);

                    if (result != null && result.size() > 0) {
                        privateAlbumRequestBeans.addAll(result);
                        mPriAlbumRequestAdapter.notifyDataSetChanged();
                    }

                    // After a successful call with no items at all, the custom view is shown,
                    // which initUI set to the empty layout.
                    if (mPriAlbumRequestAdapter.getItems().size() > 0) {
                        mUILoadingView.showContent();
                    } else {
                        mUILoadingView.showCustom();
                    }
                } else {
                    // A non-success status with rows already shown keeps the rows. With nothing
                    // shown, it offers a retry that reloads the same page, because page was not
                    // advanced.
                    if (privateAlbumRequestBeans != null && privateAlbumRequestBeans.size() > 0) {
                        mUILoadingView.showContent();//其他情况取消loading显示数据
                    } else {
                        mUILoadingView.showNetworkError(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mUILoadingView.showLoading();
                                LoadData();
                            }
                        });
                    }
                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                if (privateAlbumRequestBeans != null && privateAlbumRequestBeans.size() > 0) {
                    mUILoadingView.showContent();//其他情况取消loading显示数据
                } else {
                    mUILoadingView.showNetworkError(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mUILoadingView.showLoading();
                            LoadData();
                        }
                    });
                }
            }

            @Override
            public void onFinished() {
                // Runs after success or failure, so the refresh and load-more spinners always
                // stop.
                xrecList.refreshComplete();
            }
        });
    }

    @Event({R.id.toolbar_rl_back})
    private void OnClick(View view) {
        switch (view.getId()) {
            case R.id.toolbar_rl_back:
                finish();
                break;
            default:
                break;
        }
    }

    private void initUI() {
        mLayoutManager = new RecyclerViewNoBugLinearLayoutManager(mContext);

        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        xrecList.setLayoutManager(mLayoutManager);
        xrecList.setLoadingMoreEnabled(true);//是否支持加载更多
        xrecList.setLoadingListener(PriAlbumRequestActivity.this);//加载监听
        xrecList.setPullRefreshEnabled(true);
        mPriAlbumRequestAdapter = new PrivateAlbumRequestAdapter(mContext, privateAlbumRequestBeans);
        xrecList.setAdapter(mPriAlbumRequestAdapter);
        // The empty layout is registered before the first load so that showCustom has a layout to
        // display.
        mUILoadingView.setCustomLayoutId(R.layout.empty_layout);
        mUILoadingView.showLoading();
        // The first load starts here with page 0, behind the full-screen loading state.
        LoadData();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(getString(R.string.manage_access));
        initUI();

    }


    @Override
    protected void onResume() {
        super.onResume();
        toolbar_rl_back.setVisibility(View.VISIBLE);
        toolbar_rl_none.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        page = 0;
        LoadData();
    }

    @Override
    public void onLoadMore() {
        LoadData();
    }
}
