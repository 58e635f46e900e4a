/*
 * Shows a paged, pull-to-refresh list of notices about the user's moments, reached from the notice
 * button on MomentsActivity. initUI wires the list, adapter and loading view and triggers the
 * first LoadData call, and onRefresh and onLoadMore reuse LoadData with the shared page counter.
 * Each successful response also sets the app-wide App.unreadNoticeCount to zero, the value
 * MomentsActivity reads for its badge when it sets up its screen.
 */
package android.core.compat.activity;

import android.core.compat.adapter.MomentNoticeAdapter;
import android.core.compat.api.ApiClient;
import android.core.compat.api.ResultCallback;
import android.core.compat.app.App;
import android.core.compat.app.BaseActivity;
import android.core.compat.bean.MomentNoticeBean;
import android.core.compat.bean.ResponseBean;
import android.core.compat.constant.ResponseCode;
import android.core.compat.view.UILoadingView;
import android.core.compat.widget.RecyclerViewNoBugLinearLayoutManager;
import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.telritix.hookupmeet.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 动态通知
 */
@ContentView(R.layout.activity_my_moments_notice)
public class MyMomentsNoticeActivity extends BaseActivity implements XRecyclerView.LoadingListener{

    private MomentNoticeAdapter mMomentNoticeAdapter;

    List<MomentNoticeBean> noticeBeans = new ArrayList<>();

    @ViewInject(R.id.momentsXRV)
    private XRecyclerView xrecList;

    RecyclerViewNoBugLinearLayoutManager mLayoutManager;

    @ViewInject(R.id.mUILoadingView)
    private UILoadingView mUILoadingView;

    Callback.Cancelable cancelable;
    /**
     * Next page to fetch. Zero makes the success handler clear the existing notices before adding
     * new ones.
     */
    private int page=0;
    /**
     * 拉取数据
     */
    private void LoadData(){
        // Paging, empty-state and retry rules here match MomentsActivity.LoadData.
        cancelable = ApiClient.getMomentNotices(page,new ResultCallback<ResponseBean>() {
            @Override
            public void onSuccess(ResponseBean responseBean) {
                // The unread count is zeroed on any successful status, even one that returns no
                // notices, and stays unchanged on errors.
                if (responseBean.getStatus()==ResponseCode.SUCCESS){
                    // reset notice count
                    App.unreadNoticeCount = 0;

                    List<MomentNoticeBean> list = JSON.parseArray(responseBean.getResult(),MomentNoticeBean.class);
                    // Clearing waits for a successful first page, so a failed refresh keeps the
                    // old notices visible.
                    if (page==0){
                        noticeBeans.clear();
                        mMomentNoticeAdapter.notifyDataSetChanged();
                    }
                    // Advances on every successful response, whether or not any rows came back.
                    page++;
                    if (list!=null&&list.size()>0){
                        noticeBeans.addAll(list);
                        mMomentNoticeAdapter.notifyDataSetChanged();
                    }

                    // Fewer than 15 notices, or none parsed, is taken as the last page and turns
                    // off load-more.
                    if (list==null || list.size()<15){
                        xrecList.setNoMore(true);
                    }else {
                        xrecList.setNoMore(false);
                    }

                    // An empty adapter after a successful load shows the empty layout rather than
                    // the list.
                    if(mMomentNoticeAdapter.getItems().size() > 0) {
                        mUILoadingView.showContent();
                    } else {
                        mUILoadingView.showCustom(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        });
                    }
                }else{
                    // A non-success status keeps any notices already shown and offers a retry only
                    // when the screen is empty.
                    if (noticeBeans!=null && noticeBeans.size() >0 ){
                        mUILoadingView.showContent();
                    }else{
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
            public void onError(Throwable throwable, boolean isOnCallback) {
                if (noticeBeans!=null && noticeBeans.size() >0 ){
                    mUILoadingView.showContent();
                }else{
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
                // Stops the refresh or load-more indicator whatever the outcome.
                xrecList.refreshComplete();
            }
        });
    }

    @Event(value = {R.id.toolbar_rl_back})
    private void OnClick(View v){
        switch (v.getId()){
            case R.id.toolbar_rl_back:
                finish();
                break;
        }
    }

    private void initUI(){
        mLayoutManager = new RecyclerViewNoBugLinearLayoutManager(mContext);
        mLayoutManager.setOrientation(RecyclerViewNoBugLinearLayoutManager.VERTICAL);
        xrecList.setLayoutManager(mLayoutManager);
        xrecList.setLoadingMoreEnabled(true);
        xrecList.setLoadingListener(this);
        xrecList.setPullRefreshEnabled(true);

        // The adapter is given noticeBeans itself, so LoadData's changes to that list appear after
        // notifyDataSetChanged.
        mMomentNoticeAdapter = new MomentNoticeAdapter(mContext,noticeBeans);
        xrecList.setAdapter(mMomentNoticeAdapter);

        mUILoadingView.setCustomLayoutId(R.layout.empty_layout);
        mUILoadingView.showLoading();
        // The first request uses page 0 and shows the full-screen loading state until it finishes.
        LoadData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(getString(R.string.set_notic));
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
        // Page 0 makes the next successful response replace the notices rather than append.
        page=0;
        LoadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        toolbar_rl_back.setVisibility(View.VISIBLE);
        // INVISIBLE hides that toolbar slot but still keeps its space in the layout.
        toolbar_rl_none.setVisibility(View.INVISIBLE);
    }
}
