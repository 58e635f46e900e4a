/*
 * Shows a paged, pull-to-refresh list of suggested profiles and keeps non-gold users to one page
 * behind an upgrade prompt. initUI wires the XRecyclerView and adapter over the shared
 * suggestedProfileBeans list, then LoadData fetches the page held in page. onRefresh and
 * onLoadMore re-enter LoadData, and each response with a success status appends rows and advances
 * page. EventBus is registered in onViewCreated after initUI and unregistered in onDestroyView, so
 * BrowseEvent and ResultEvent change the list only while the view exists. Load failures fall back
 * to the rows already loaded, or to a retry screen when there are none.
 */
package android.core.compat.fragment;

import android.core.compat.adapter.SuggestedProfileAdapter;
import android.core.compat.api.ApiClient;
import android.core.compat.api.ResultCallback;
import android.core.compat.app.App;
import android.core.compat.app.BaseFragment;
import android.core.compat.bean.ResponseBean;
import android.core.compat.bean.SuggestedProfileBean;
import android.core.compat.constant.ResponseCode;
import android.core.compat.event.BrowseEvent;
import android.core.compat.event.ResultEvent;
import android.core.compat.openpage.OpenPageManager;
import android.core.compat.view.UILoadingView;
import android.core.compat.widget.RecyclerViewNoBugLinearLayoutManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.telritix.hookupmeet.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_suggested)
public class SuggestedFragment extends BaseFragment implements XRecyclerView.LoadingListener {


    @ViewInject(R.id.dataXRV)
    public XRecyclerView dataXRV;
    @ViewInject(R.id.mUILoadingView)
    public UILoadingView mUILoadingView;
    /**
     * Shared backing list: the adapter is built on this same instance, so LoadData and OnLikeUser
     * change it in place and then call notifyDataSetChanged.
     */
    public List<SuggestedProfileBean> suggestedProfileBeans = new ArrayList<>();
    public SuggestedProfileAdapter mSuggestedListAdapter;
    RecyclerViewNoBugLinearLayoutManager mLayoutManager;
    @ViewInject(R.id.btnUpgrade)
    public Button btnUpgrade;

    /**
     * Sent as the type argument of getSuggestedList; nothing here assigns it, so it stays 0 unless
     * a caller sets it.
     */
    public int suggestedType;
    /**
     * Handle of the latest request, overwritten on each LoadData call that reaches the server.
     */
    public Callback.Cancelable cancelable;
    /**
     * Next page to request, starting at 0; it rises only after a success status, and onRefresh,
     * initUI and OnUpgradeSuccessEvent put it back to 0.
     */
    public int page = 0;

    /**
     * Requests the page held in page; the callback replaces the list when that page is 0 and
     * appends to it otherwise.
     */
    private void LoadData() {
        // non-gold users only get the first page
        if (page == 1 && App.getCurrentUser().getIsgold() == 0) {
            dataXRV.loadMoreComplete();
            return;
        }
        if (App.getCurrentUser() == null) return;
        cancelable = ApiClient.getSuggestedList(page, true, suggestedType, true, new ResultCallback<ResponseBean>() {
            @Override
            public void onSuccess(ResponseBean result) {
                if (result.getStatus() == ResponseCode.SUCCESS) {
                    List<SuggestedProfileBean> list = JSON.parseArray(result.getResult(), SuggestedProfileBean.class);
                    // Page 0 means a first load or a refresh, so old rows are dropped before the
                    // new ones are added.
                    if (page == 0) {
                        suggestedProfileBeans.clear();
                        mSuggestedListAdapter.notifyDataSetChanged();
                    }
                    // page advances even when the reply is empty, so a non-gold user's next
                    // onLoadMore meets the page == 1 check above and stops.
                    page++;
                    if (list != null && list.size() > 0) {
                        suggestedProfileBeans.addAll(list);
                        mSuggestedListAdapter.notifyDataSetChanged();
                    }
                    //判断数据是否加载完
                    if (list == null || list.size() < 15) {
                        dataXRV.setNoMore(true);
                    } else {
                        dataXRV.setNoMore(false);
                    }
                    // Checks the adapter's items rather than the reply, so an empty later page
                    // still shows the rows already loaded; with none, the empty_layout set in
                    // initUI is shown.
                    if (mSuggestedListAdapter.getItems().size() > 0) {
                        mUILoadingView.showContent();
                    } else {
                        mUILoadingView.showCustom(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        });
                    }
                } else {
                    // A non-success status is handled like onError below: keep showing loaded
                    // rows, or offer a retry that reloads the same page.
                    if (suggestedProfileBeans != null && suggestedProfileBeans.size() > 0) {
                        mUILoadingView.showContent();
                    } else {
                        mUILoadingView.showNetworkError(new View.OnClickListener() {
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
            public void onError(Throwable ex, boolean isOnCallback) {
                if (suggestedProfileBeans != null && suggestedProfileBeans.size() > 0) {
                    mUILoadingView.showContent();
                } else {
                    mUILoadingView.showNetworkError(new View.OnClickListener() {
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
                // Ends the pull-to-refresh indicator whether the call succeeded or failed.
                dataXRV.refreshComplete();
            }
        });
    }


    @Event({
            R.id.btnUpgrade
    })
    private void OnClick(View view) {
        switch (view.getId()) {
            case R.id.btnUpgrade:
                OpenPageManager.getInstance().openPayment(mContext);
                break;
        }
    }

    public static SuggestedFragment getInstance() {
        return new SuggestedFragment();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnLikeUser(BrowseEvent event) {
        // Events with position -1 are ignored; any other position indexes suggestedProfileBeans
        // directly.
        if (event.getPosition() == -1) return;
        // type 3 marks the user as liked; any other type drops the user from the list
        if (event.getType() == 3) {
            suggestedProfileBeans.get(event.getPosition()).setMylike(1);
            mSuggestedListAdapter.notifyDataSetChanged();
        }
        else {
            suggestedProfileBeans.remove(event.getPosition());
            mSuggestedListAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnUpgradeSuccessEvent(ResultEvent event) {
        // After an upgrade the list restarts from page 0 without the non-gold header, so the
        // one-page limit in LoadData no longer stops later pages once getIsgold() returns nonzero.
        page = 0;
        if (headView != null) {
            dataXRV.removeHeaderView(headView);
        }
        LoadData();
        btnUpgrade.setVisibility(View.GONE);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUI();
        EventBus.getDefault().register(this);
    }

    private View headView;

    public void initUI() {
        mLayoutManager = new RecyclerViewNoBugLinearLayoutManager(mContext);
        mLayoutManager.setOrientation(RecyclerView.VERTICAL);
        dataXRV.setLayoutManager(mLayoutManager);
        dataXRV.setLoadingMoreEnabled(true);
        dataXRV.setLoadingListener(this);
        dataXRV.setPullRefreshEnabled(true);

        // Non-gold users get a header view; its reference is kept in headView so
        // OnUpgradeSuccessEvent can remove it.
        if (App.getCurrentUser().getIsgold() == 0) {
            headView = LayoutInflater.from(mContext).inflate(R.layout.fragment_suggested_head, dataXRV, false);
            dataXRV.addHeaderView(headView);
        }

        mSuggestedListAdapter = new SuggestedProfileAdapter(mContext, suggestedProfileBeans);
        dataXRV.setAdapter(mSuggestedListAdapter);
        addBrowserUser(dataXRV, suggestedProfileBeans, 1);
        // empty_layout is what showCustom displays when a load leaves the list empty.
        mUILoadingView.setCustomLayoutId(R.layout.empty_layout);
        mUILoadingView.showLoading();
        if (App.getCurrentUser().getIsgold() == 0) {
            btnUpgrade.setVisibility(View.VISIBLE);
            dataXRV.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Gold status is read again on each idle event, so after an upgrade the
                    // listener stays attached but no longer opens payment.
                    if (RecyclerView.SCROLL_STATE_IDLE == newState && App.getCurrentUser().getIsgold() == 0) {
                        int lastVisibleItemPosition = mLayoutManager.findLastVisibleItemPosition();
                        // Once scrolling stops with a row past position 15 visible (for example
                        // 16), the payment page opens.
                        if (lastVisibleItemPosition > 15) {
                            OpenPageManager.getInstance().openPayment(mContext);
                        }
                    }
                }
            });
        } else {
            btnUpgrade.setVisibility(View.GONE);
        }

        // A view made again starts from the first page too; non-gold users get no later page.
        page = 0;
        LoadData();
    }


    @Override
    public void onRefresh() {
        page = 0;
        LoadData();
    }

    @Override
    public void onLoadMore() {
        // No page reset: continues from the page left by the last success.
        LoadData();
    }


}
