/*
 * Shows a paged two-column grid of nearby users fetched through ApiClient and held in
 * nearUserBeans, which the adapter renders directly. Every load goes through LoadData, which may
 * first show the photo-upload dialog or the permission dialog before LoadDataService sends the
 * request. Loads come from first display, pull-to-refresh, load-more, retry taps and EventBus
 * events. Refresh resets mPage to 0 and each successful page advances it; page 0 replaces the list
 * and later pages append. UILoadingView switches between loading, content, empty and network-error
 * states depending on whether any users are held.
 */
package android.core.compat.fragment;

import android.core.compat.adapter.BrowseListAdapter;
import android.core.compat.api.ApiClient;
import android.core.compat.api.ResultCallback;
import android.core.compat.app.App;
import android.core.compat.app.BaseActivity;
import android.core.compat.app.BaseFragment;
import android.core.compat.bean.NearUserBean;
import android.core.compat.bean.ResponseBean;
import android.core.compat.constant.ResponseCode;
import android.core.compat.dialog.PermissionRequestDialog;
import android.core.compat.dialog.UploadPhotoDialog;
import android.core.compat.event.CancelEvent;
import android.core.compat.event.ClickEvent;
import android.core.compat.event.CountEvent;
import android.core.compat.event.listener.BooleanCallback;
import android.core.compat.view.UILoadingView;
import android.core.compat.widget.RecyclerViewNoBugStaggeredGridLayoutManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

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
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_browse)
public class BrowseFragment extends BaseFragment implements XRecyclerView.LoadingListener {
    @ViewInject(R.id.dataXRV)
    private XRecyclerView dataXRV;

    private BrowseListAdapter mBrowseListAdapter;

    /**
     * Handed to the adapter as the same list object in initUI, so each clear or addAll here must
     * be followed by notifyDataSetChanged for the grid to match.
     */
    List<NearUserBean> nearUserBeans = new ArrayList<>();
    @ViewInject(R.id.mUILoadingView)
    private UILoadingView mUILoadingView;
    public UploadPhotoDialog uploadDialog;

    /**
     * Page index sent to the server. It is 0 after a refresh and is incremented on each SUCCESS
     * response, so a refresh followed by two load-mores requests pages 0, 1 and 2.
     */
    private int mPage = 0;
    RecyclerViewNoBugStaggeredGridLayoutManager mLayoutManager;
    Callback.Cancelable cancelable;

    /**
     * Gate run before every request. The upload dialog takes priority, and no request is made
     * while it is shown; otherwise the permission dialog may run first, and only LoadDataService
     * issues the call.
     */
    private void LoadData() {
        //判断是否开启了上传头像
        if (getResources().getBoolean(R.bool.features_browse_add_upload_photo) && App.getCurrentUser() != null && !TextUtils.isEmpty(App.getCurrentUser().getNewheadimg()) && App.getCurrentUser().getHeadimgstate() == 3) {
            //显示上传对话框
            uploadDialog.resetView();
            // A CancelEvent handled in onUploadHeadImageEvent dismisses this dialog and refreshes
            // the list.
            uploadDialog.show();
        } else {
            // When this flag is set, the dialog is built and shown on every load, including each
            // pull-to-refresh and load-more; a true result goes on to the request.
            if (getResources().getBoolean(R.bool.features_browse_add_permission_dialog)) {
                //请求权限
                new PermissionRequestDialog(mContext, new BooleanCallback() {
                    @Override
                    public void onResult(boolean result) {
                        if (result) {
                            LoadDataService();
                        } else {
                            // A false result leaves a network-error view whose retry tap runs the
                            // whole gate again, dialog included.
                            mUILoadingView.showNetworkError(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mUILoadingView.showLoading();
                                    LoadData();
                                }
                            });
                        }
                    }
                }, App.getInstance().getLocationPermissions()).show();
            } else {
                LoadDataService();
            }
        }
    }

    private void LoadDataService() {
        // The Cancelable is stored in cancelable, and each new call replaces the previous one.
        cancelable = ApiClient.getBrowseUsers(mPage, new ResultCallback<ResponseBean>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // An error keeps already loaded users on screen. Only an empty list gets the retry
                // view, which asks for the same mPage again.
                if (nearUserBeans != null && nearUserBeans.size() > 0) {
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
                // Both calls are needed because this one callback serves refresh and load-more
                // alike, ending whichever indicator is running.
                dataXRV.loadMoreComplete();
                dataXRV.refreshComplete();
            }

            @Override
            public void onSuccess(ResponseBean responseBean) {
                if (responseBean.getStatus() == ResponseCode.SUCCESS) {
                    List<NearUserBean> list = JSON.parseArray(responseBean.getResult(), NearUserBean.class);
                    // Page 0 means a first load or refresh, so the old users are dropped before
                    // the new page is added.
                    if (mPage == 0) {
                        nearUserBeans.clear();
                        mBrowseListAdapter.notifyDataSetChanged();
                    }
                    // Incremented even for an empty page, so the next load-more asks for the
                    // following page.
                    mPage++;
                    if (list != null && list.size() > 0) {
                        nearUserBeans.addAll(list);
                        mBrowseListAdapter.notifyDataSetChanged();
                    }
                    // Fewer than 15 results counts as the last page: a page of 15 keeps load-more
                    // on, while a page of 14 turns it off.
                    if (list != null && list.size() >= 15) {
                        dataXRV.setNoMore(false);
                    } else {
                        dataXRV.setNoMore(true);
                    }
                    if (nearUserBeans != null && nearUserBeans.size() > 0) {
                        mUILoadingView.showContent();
                    } else {
                        // With no users at all, the custom empty layout set in initUI is shown.
                        // Its tap goes to the listener from setOnFilterListener, or opens the
                        // Filter page on the hosting BaseActivity when none is set.
                        mUILoadingView.showCustom(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if(onFilterListener != null) {
                                    onFilterListener.onClick(view);
                                }else {
                                    ((BaseActivity) getContext()).openPage("Filter");
                                }
                            }
                        });
                    }
                } else if (responseBean.getStatus() == ResponseCode.NEED_UPLOAD_PHOTO) {
                    //显示上传头像对话框
                    uploadDialog.resetView();
                    uploadDialog.show();
                } else if (responseBean.getStatus() == ResponseCode.ACCOUNT_ABNORMAL) {
                    // An abnormal account is not handled here; a ClickEvent is posted for any
                    // subscriber.
                    EventBus.getDefault().post(new ClickEvent());
                } else {
                    if (nearUserBeans != null && nearUserBeans.size() > 0) {
                        mUILoadingView.showContent();
                    } else {
                        mUILoadingView.showNetworkError(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Unlike the onError retry, this retry restarts from page 0.
                                mPage = 0;
                                mUILoadingView.showLoading();
                                LoadData();
                            }
                        });
                    }
                }
            }
        });
    }

    public static BrowseFragment getInstance() {
        return new BrowseFragment();
    }

    private void initUI() {
        // Two columns, scrolling vertically.
        mLayoutManager = new RecyclerViewNoBugStaggeredGridLayoutManager(2, RecyclerViewNoBugStaggeredGridLayoutManager.VERTICAL);
        mLayoutManager.setOrientation(RecyclerViewNoBugStaggeredGridLayoutManager.VERTICAL);
        dataXRV.setLayoutManager(mLayoutManager);
        //开启加载更多功能
        dataXRV.setLoadingMoreEnabled(true);
        dataXRV.setLoadingListener(this);
        dataXRV.setPullRefreshEnabled(true);
        addBrowserUser(dataXRV, nearUserBeans, 4);
        uploadDialog = new UploadPhotoDialog(mContext);
        mBrowseListAdapter = new BrowseListAdapter(mContext, nearUserBeans);
        dataXRV.setAdapter(mBrowseListAdapter);
        mUILoadingView.setCustomLayoutId(R.layout.empty_moment_layout);
        // The loading state stays until the first response or error replaces it.
        mUILoadingView.showLoading();
        LoadData();
    }

    /**
     * A type of 0 or -1 triggers a refresh 300 ms later on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnLoadData(CountEvent countEvent) {
        if (countEvent.getType() == 0 || countEvent.getType() == -1) {
            x.task().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // refresh() starts the list's refresh, which comes back through onRefresh and
                    // reloads from page 0.
                    dataXRV.refresh();
                }
            }, 300);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUI();
        // Registered after initUI, so events arrive only once the views and upload dialog exist;
        // paired with the unregister in onDestroyView.
        EventBus.getDefault().register(this);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRefresh() {
        // Resetting before LoadData makes the success handler clear the list instead of appending
        // to it.
        mPage = 0;
        LoadData();
    }

    @Override
    public void onLoadMore() {
        // Keeps mPage as the last success left it, so the next page is requested.
        LoadData();
    }

    public void setOnFilterListener(View.OnClickListener onFilterListener) {
        this.onFilterListener = onFilterListener;
    }

    private View.OnClickListener onFilterListener;


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadHeadImageEvent(CancelEvent event){
        // Dismisses the upload dialog if it exists, then shows loading and refreshes, which
        // restarts from page 0 through onRefresh.
        if(uploadDialog != null){ uploadDialog.dismiss(); }
        //开始刷新数据
        mUILoadingView.showLoading();
        dataXRV.refresh();
    }

}
