/*
 * Shows a paged, pull-to-refresh list of moments: the signed-in user's own feed when no user code
 * arrives in the launching Intent, or another user's moments when one does. onCreate reads the
 * Intent extras, sets the title and calls initUI, which wires the XRecyclerView, adapter and
 * loading view and starts the first LoadData call. LoadData, onRefresh and onLoadMore share the
 * page counter and the momentsBeans list that the adapter renders, so each response either
 * replaces or extends that list. The toolbar notice button opens MyMomentsNoticeActivity, and a
 * badge shows the unread count held in App.
 */
package android.core.compat.activity;

import android.content.Context;
import android.content.Intent;
import android.core.compat.adapter.MomentsAdapter;
import android.core.compat.api.ApiClient;
import android.core.compat.api.ResultCallback;
import android.core.compat.app.App;
import android.core.compat.app.BaseActivity;
import android.core.compat.bean.MomentsBean;
import android.core.compat.bean.ResponseBean;
import android.core.compat.constant.IntentKeys;
import android.core.compat.constant.ResponseCode;
import android.core.compat.view.UILoadingView;
import android.core.compat.widget.RecyclerViewNoBugLinearLayoutManager;
import android.os.Bundle;
import android.text.TextUtils;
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
 * 我的动态
 */
@ContentView(R.layout.activity_moments)
public class MomentsActivity extends BaseActivity implements XRecyclerView.LoadingListener{

    /**
     * mUserCode picks the mode for the whole screen: empty or null means the user's own moments,
     * anything else means that user's moments; mNickname is used only to build the title.
     */
    private String mUserCode,mNickname;

    private MomentsAdapter mMomentsAdapter;

    /**
     * The adapter is given this same list in initUI, so LoadData edits it in place and then only
     * calls notifyDataSetChanged.
     */
    List<MomentsBean> momentsBeans = new ArrayList<>();

    @ViewInject(R.id.momentsXRV)
    private XRecyclerView xrecList;

    RecyclerViewNoBugLinearLayoutManager mLayoutManager;

    @ViewInject(R.id.mUILoadingView)
    private UILoadingView mUILoadingView;

    Callback.Cancelable cancelable;
    /**
     * Index of the next page to request. A value of 0 also tells the success handler to drop the
     * rows it already holds.
     */
    private int page=0;
    /**
     * 拉取数据
     */
    private void LoadData(){
        if (TextUtils.isEmpty(mUserCode)) {
            cancelable = ApiClient.getMoments(page, new ResultCallback<ResponseBean>() {
                @Override
                public void onSuccess(ResponseBean responseBean) {
                    if (responseBean.getStatus() == ResponseCode.SUCCESS) {
                        List<MomentsBean> list = JSON.parseArray(responseBean.getResult(), MomentsBean.class);
                        // Old rows are cleared only when a first page actually arrives, so a
                        // refresh that fails or returns an error status leaves the current list on
                        // screen.
                        if (page == 0) {
                            momentsBeans.clear();
                            mMomentsAdapter.notifyDataSetChanged();
                        }

                        // The page advances after any successful response, even an empty one, so
                        // the next load-more asks for the following page.
                        page++;

                        if (list != null && list.size() > 0) {
                            momentsBeans.addAll(list);
                            mMomentsAdapter.notifyDataSetChanged();
                        }

                        // A page size of 15 is assumed here: 15 rows means more may follow, while
                        // 7 rows, or no parsed list, marks the end and stops load-more.
                        if (list == null || list.size() < 15) {
                            xrecList.setNoMore(true);
                        } else {
                            xrecList.setNoMore(false);
                        }

                        // The adapter's item count decides between the list and the empty layout
                        // set in initUI.
                        if (mMomentsAdapter.getItems().size() > 0) {
                            mUILoadingView.showContent();
                        } else {
                            mUILoadingView.showCustom(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            });
                        }
                    } else {
                        // A non-success status is handled like a network error: rows already shown
                        // stay visible, and only an empty screen offers a retry that reloads the
                        // same page.
                        if (momentsBeans != null && momentsBeans.size() > 0) {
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
                public void onError(Throwable throwable, boolean isOnCallback) {
                    if (momentsBeans != null && momentsBeans.size() > 0) {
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
                    // Runs after success or error and ends whichever pull-to-refresh or load-more
                    // indicator started this request.
                    xrecList.refreshComplete();
                }
            });
        } else {
            // Another user's moments: same paging and display rules, with mUserCode added to the
            // request.
            cancelable = ApiClient.getUserMoments(mUserCode, page,new ResultCallback<ResponseBean>() {
                @Override
                public void onSuccess(ResponseBean responseBean) {
                    if (responseBean.getStatus() == ResponseCode.SUCCESS) {
                        List<MomentsBean> list = JSON.parseArray(responseBean.getResult(), MomentsBean.class);
                        if (page == 0) {
                            momentsBeans.clear();
                            mMomentsAdapter.notifyDataSetChanged();
                        }

                        page++;

                        if (list != null && list.size() > 0) {
                            momentsBeans.addAll(list);
                            mMomentsAdapter.notifyDataSetChanged();
                        }

                        if (list == null || list.size() < 15) {
                            xrecList.setNoMore(true);
                        } else {
                            xrecList.setNoMore(false);
                        }

                        if (mMomentsAdapter.getItems().size() > 0) {
                            mUILoadingView.showContent();
                        } else {
                            mUILoadingView.showCustom(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            });
                        }
                    } else {
                        if (momentsBeans != null && momentsBeans.size() > 0) {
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
                public void onError(Throwable throwable, boolean isOnCallback) {
                    if (momentsBeans != null && momentsBeans.size() > 0) {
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
                    xrecList.refreshComplete();
                }
            });
        }
    }

    @Event(value = {R.id.toolbar_rl_back,R.id.toolbar_rl_notice})
    private void OnClick(View v){
        switch (v.getId()){
            case R.id.toolbar_rl_back:
                finish();
                break;
            case R.id.toolbar_rl_notice:
                // The notice screen zeroes App.unreadNoticeCount when its request succeeds.
                startActivity(new Intent(MomentsActivity.this,MyMomentsNoticeActivity.class));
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

        // The last argument tells the adapter whether it is showing another user's moments rather
        // than the user's own.
        mMomentsAdapter = new MomentsAdapter(mContext,momentsBeans,!TextUtils.isEmpty(mUserCode));

        xrecList.setAdapter(mMomentsAdapter);


        // Gives showCustom the layout that is shown when a successful load leaves the list empty.
        mUILoadingView.setCustomLayoutId(R.layout.empty_layout);
        mUILoadingView.showLoading();
        // The first request runs with page 0, behind the full-screen loading state.
        LoadData();

        int unreadCount = App.unreadNoticeCount;
        if(unreadCount > 0) {
            // Counts above 99 are capped for the badge: 120 shows "99+", while 5 shows "5".
            String count = unreadCount >99?"99+":"" + App.unreadNoticeCount;
            tvMtNoticeNum.setText(count);
            tvMtNoticeNum.setVisibility(View.VISIBLE);
        } else {
            tvMtNoticeNum.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both extras are written only by openMomentsActivity, and only when a user code is given.
        mUserCode = getIntent().getStringExtra(IntentKeys.userProfileBasicCode);
        mNickname = getIntent().getStringExtra(IntentKeys.userProfileBasicName);
        if(!TextUtils.isEmpty(mUserCode)) {
            // The user_moments string is used as a format pattern with the nickname filled in.
            setToolbarTitle(String.format(getString(R.string.user_moments),mNickname));
        } else {
            setToolbarTitle(getString(R.string.my_moments));
        }
        initUI();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onLoadMore() {
        // Continues from the current page, which the last successful response already advanced.
        LoadData();
    }

    @Override
    public void onRefresh() {
        // Resetting to page 0 makes the next successful response replace the list rather than
        // append to it.
        page=0;
        LoadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        toolbar_rl_back.setVisibility(View.VISIBLE);
        toolbar_rl_notice.setVisibility(View.VISIBLE);
    }

    public static void openMomentsActivity(Context context){
        // Passing an empty code adds no extras, so the screen opens on the user's own moments.
        openMomentsActivity(context,"","");
    }
    public static void openMomentsActivity(Context context,String userCode,String userName){
        Intent intent = new Intent(context,MomentsActivity.class);
        if (!TextUtils.isEmpty(userCode)){
            intent.putExtra(IntentKeys.userProfileBasicCode,userCode);
            intent.putExtra(IntentKeys.userProfileBasicName,userName);
        }
        context.startActivity(intent);
    }
}
