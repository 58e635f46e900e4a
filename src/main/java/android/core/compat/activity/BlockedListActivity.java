/*
 * Shows the user's blocked users as a paged list and lets them unblock each one. initUI builds a
 * single-column list with pull-to-refresh and load-more, binds the adapter to nearUserBeans, and
 * fetches the first page. LoadData requests the current page. A successful response clears the
 * list when page is 0, advances page, appends the new rows and decides whether more can load.
 * unBlock removes a row after the server confirms it. onDestroy cancels both pending requests.
 */
package android.core.compat.activity;

import android.core.compat.adapter.BlockedListAdapter;
import android.core.compat.api.ApiClient;
import android.core.compat.api.ResultCallback;
import android.core.compat.app.App;
import android.core.compat.app.BaseActivity;
import android.core.compat.bean.NearUserBean;
import android.core.compat.bean.ResponseBean;
import android.core.compat.constant.ResponseCode;
import android.core.compat.event.BlockEvent;
import android.core.compat.view.UILoadingView;
import android.core.compat.widget.RecyclerViewNoBugStaggeredGridLayoutManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.alibaba.fastjson.JSON;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.telritix.hookupmeet.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_blocked_list)
public class BlockedListActivity extends BaseActivity implements XRecyclerView.LoadingListener {
    /**
     * Handle of the most recent list request. Each LoadData call overwrites it, and onDestroy
     * cancels it.
     */
    Callback.Cancelable loadCancelable;
    Callback.Cancelable unblockCancelable;
    /**
     * Row data handed to BlockedListAdapter. This activity adds and removes entries here directly,
     * then calls notifyDataSetChanged.
     */
    List<NearUserBean> nearUserBeans = new ArrayList<>();
    RecyclerViewNoBugStaggeredGridLayoutManager mLayoutManager;
    @ViewInject(R.id.blockedXRV)
    private XRecyclerView xrecList;
    private BlockedListAdapter mBlockedAdapter;
    // 页码
    private int page = 0;
    @ViewInject(R.id.mUILoadingView)
    private UILoadingView mUILoadingView;

    @Event(value = {R.id.toolbar_rl_back})
    private void OnClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_rl_back:
                finish();
                break;
            default:
                break;
        }
    }

    private void initUI() {
        // A span count of 1 makes the staggered grid a plain vertical single-column list.
        mLayoutManager = new RecyclerViewNoBugStaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        mLayoutManager.setOrientation(StaggeredGridLayoutManager.VERTICAL);
        xrecList.setLayoutManager(mLayoutManager);
        xrecList.setLoadingMoreEnabled(true);
        xrecList.setLoadingListener(this);
        xrecList.setPullRefreshEnabled(true);
        mBlockedAdapter = new BlockedListAdapter(mContext, nearUserBeans);
        xrecList.setAdapter(mBlockedAdapter);

        // This empty_layout is what showCustom displays when a load succeeds but leaves no rows.
        mUILoadingView.setCustomLayoutId(R.layout.empty_layout);
        mUILoadingView.showLoading();
        // The first fetch runs with page still 0, so the success path clears before appending.
        LoadData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(getString(R.string.set_blocked_list));
        initUI();
    }

    @Override
    public void onDestroy() {
        // Cancelling both requests stops their callbacks from touching this activity's views after
        // it is destroyed.
        if (unblockCancelable != null) {
            unblockCancelable.cancel();
        }
        if (loadCancelable != null) {
            loadCancelable.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onLoadMore() {
        LoadData();
    }

    @Override
    public void onRefresh() {
        // Resetting to 0 makes the next success clear the old rows instead of appending after
        // them.
        page = 0;
        LoadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        toolbar_rl_back.setVisibility(View.VISIBLE);
        toolbar_rl_none.setVisibility(View.INVISIBLE);
    }

    private void LoadData() {
        // With no logged-in user or session id, no request is made. No callback runs, so
        // refreshComplete is not called and the loading view stays as it is.
        if (App.getCurrentUser() == null || TextUtils.isEmpty(App.getCurrentUser().getSessionid())) {
            return;
        }
        loadCancelable = ApiClient.getBlockedList(page, new ResultCallback<ResponseBean>() {
            @Override
            public void onSuccess(ResponseBean result) {
                if (result.getStatus() == ResponseCode.SUCCESS) {
                    // The result string is parsed as a JSON array of NearUserBean. The code allows
                    // the parsed list to be null.
                    List<NearUserBean> newArrayList = JSON.parseArray(result.getResult(), NearUserBean.class);
                    // Page 0 means a first load or a refresh, so old rows are dropped before the
                    // new ones arrive.
                    if (page == 0) {
                        nearUserBeans.clear();
                        mBlockedAdapter.notifyDataSetChanged();
                    }
                    // The page advances on every successful status, even when the response holds
                    // no rows.
                    page += 1;

                    if (newArrayList != null && newArrayList.size() > 0) {
                        nearUserBeans.addAll(newArrayList);
                        mBlockedAdapter.notifyDataSetChanged();
                    }
                    // Fifteen rows is taken as a full page. A page of 15 leaves load-more on,
                    // while 14 or a null list calls setNoMore(true).
                    if (newArrayList != null && newArrayList.size() >= 15) {
                        xrecList.setNoMore(false);
                    } else {
                        xrecList.setNoMore(true);
                    }

                    // The adapter's item count decides between showing content and the empty
                    // layout. The empty layout's click listener does nothing.
                    if (mBlockedAdapter.getItems().size() > 0) {
                        mUILoadingView.showContent();
                    } else {
                        mUILoadingView.showCustom(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                            }
                        });
                    }
                } else {
                    // On a failure status, a retry screen appears only if no rows are shown. Its
                    // retry re-shows loading and requests the same page again; if rows exist, they
                    // stay visible.
                    if (nearUserBeans == null || nearUserBeans.size() <= 0) {
                        mUILoadingView.showNetworkError(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mUILoadingView.showLoading();
                                BlockedListActivity.this.LoadData();
                            }
                        });
                    } else {
                        mUILoadingView.showContent();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Transport errors follow the same rule as a failure status: show the retry screen
                // only when the list is empty.
                if (nearUserBeans == null || nearUserBeans.size() <= 0) {
                    mUILoadingView.showNetworkError(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mUILoadingView.showLoading();
                            LoadData();
                        }
                    });
                } else {
                    mUILoadingView.showContent();
                }
            }

            @Override
            public void onFinished() {
                // This runs after success or error, so the pull and load-more indicators always
                // stop.
                xrecList.refreshComplete();
            }
        });
    }

    /**
     * Here position is an index into nearUserBeans and usercode identifies the user to unblock.
     * The row is removed only after the server reports success.
     */
    public void unBlock(int position, String usercode) {
        ShowLoading();
        unblockCancelable = ApiClient.unblockUser(usercode, new ResultCallback<ResponseBean>() {
            @Override
            public void onSuccess(ResponseBean result) {
                DismissLoading();
                if (result.getStatus() == ResponseCode.SUCCESS) {
                    // The bounds check skips removal if the list has shrunk below position since
                    // the tap, for example after a refresh.
                    if (nearUserBeans != null && nearUserBeans.size() > position) {
                        nearUserBeans.remove(position);
                        mBlockedAdapter.notifyDataSetChanged();
                    }
                    // BlockEvent(false) is posted on EventBus after any successful unblock, even
                    // if no row was removed.
                    EventBus.getDefault().post(new BlockEvent(false));
                } else {
                    ShowSerErrorTopMsg(result.getStatus());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                DismissLoading();
                ShowTopErrMsg(R.string.system_network_error);
            }

            @Override
            public void onFinished() {
                // Completing the list refresh here also clears any pull indicator that was still
                // active while the unblock ran.
                xrecList.refreshComplete();
            }
        });
    }

}
