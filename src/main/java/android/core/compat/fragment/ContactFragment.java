/*
 * Shows a paged vertical list of users from ApiClient.getContactUsers for the list kind in type,
 * which callers set with setType and setEmptyLayoutId before the view is created. Loads come from
 * initUI, pull-to-refresh, load-more and retry taps, and all share the page counter and the
 * nearUserBeans list the adapter renders. A SUCCESS status pages in results, while VIEW_LIST
 * replaces the whole list and shows it under a blurred overlay whose button opens payment. Other
 * statuses and errors fall back to content or a retry view. EventBus registration spans onCreate
 * to onDestroy, where the pending request is also cancelled.
 */
package android.core.compat.fragment;

import android.core.compat.activity.ContactActivity;
import android.core.compat.adapter.ContactListAdapter;
import android.core.compat.api.ApiClient;
import android.core.compat.api.ResultCallback;
import android.core.compat.app.App;
import android.core.compat.app.BaseFragment;
import android.core.compat.bean.NearUserBean;
import android.core.compat.bean.ResponseBean;
import android.core.compat.constant.ResponseCode;
import android.core.compat.event.MessageEvent;
import android.core.compat.event.ResultEvent;
import android.core.compat.openpage.OpenPageManager;
import android.core.compat.util.BlurBackgroundUtils;
import android.core.compat.view.UILoadingView;
import android.core.compat.widget.RecyclerViewNoBugLinearLayoutManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.telritix.hookupmeet.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_contact)
public class ContactFragment extends BaseFragment implements XRecyclerView.LoadingListener {
    @ViewInject(R.id.fgt_like_me_xrec)
    private XRecyclerView xrecList;

    private ContactListAdapter mContactAdapter;

    List<NearUserBean> nearUserBeans = new ArrayList<>();

    /**
     * Next page to request. onRefresh resets it to 0 and each SUCCESS response increments it.
     */
    private int page = 0;
    /**
     * Passed to the request and the adapter; types 3 and 4 also choose the overlay texts, the
     * empty layout and the upgrade check.
     */
    public int type = 3;
    /**
     * Handed to UILoadingView in initUI; the default 0 is passed as is when setEmptyLayoutId is
     * not called.
     */
    public int mEmptyLayoutId = 0;
    @ViewInject(R.id.mUILoadingView)
    private UILoadingView mUILoadingView;
    RecyclerViewNoBugLinearLayoutManager mLayoutManager;

    @ViewInject(R.id.ivViewBg)
    private ImageView ivViewBg;

    @ViewInject(R.id.llViewBg)
    private LinearLayout llViewBg;

    @ViewInject(R.id.llBg)
    private RelativeLayout llBg;

    @ViewInject(R.id.tvViewTitle)
    private TextView tvViewTitle;

    @ViewInject(R.id.tvViewDe)
    private TextView tvViewDe;
    Callback.Cancelable cancelable;
    /**
     * Lets the blur runnable repost itself once, so the blur runs right after posting and again
     * 3000 ms later.
     */
    private boolean isRefreshBlurBg = true;

    private void LoadData() {
        // The Cancelable is kept so onDestroy can cancel the most recent request.
        cancelable = ApiClient.getContactUsers(this.type, page, true, new ResultCallback<ResponseBean>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Errors keep any loaded users on screen. Only an empty list gets the retry view,
                // which repeats the same page.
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
                // Only the refresh indicator is ended here, for refresh and load-more alike.
                xrecList.refreshComplete();
            }

            @Override
            public void onSuccess(ResponseBean responseBean) {
                if (responseBean.getStatus() == ResponseCode.SUCCESS) {
                    List<NearUserBean> list = JSON.parseArray(responseBean.getResult(), NearUserBean.class);
                    // Page 0 replaces the list; later pages append to it.
                    if (page == 0) {
                        nearUserBeans.clear();
                        mContactAdapter.notifyDataSetChanged();
                    }
                    page++;
                    // 15 or more results keeps load-more on, while fewer marks the end, so a page
                    // of 14 stops further loading.
                    if (list != null && list.size() >= 15) {
                        xrecList.setNoMore(false);
                    } else {
                        xrecList.setNoMore(true);
                    }
                    if (list != null && list.size() > 0) {
                        nearUserBeans.addAll(list);
                        mContactAdapter.notifyDataSetChanged();
                    }
                    if (mContactAdapter.getItems().size() > 0) {
                        mUILoadingView.showContent();
                    } else {
                        mUILoadingView.showCustom(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The empty view's tap posts a MessageEvent naming ContactActivity
                                // for subscribers to act on.
                                EventBus.getDefault().post(new MessageEvent(ContactActivity.class.getName()));
                            }
                        });
                    }
                }else if (responseBean.getStatus() == ResponseCode.VIEW_LIST) {
                    // This status always replaces the whole list whatever the page, and the page
                    // counter is left unchanged.
                    List<NearUserBean> list = JSON.parseArray(responseBean.getResult(), NearUserBean.class);
                    nearUserBeans.clear();
                    mContactAdapter.notifyDataSetChanged();
                    if (list != null) {
                        nearUserBeans.addAll(list);
                    }
                    mContactAdapter.notifyDataSetChanged();
                    if (mContactAdapter.getItems().size() > 0) {
                        // Only types 4 and 3 set their own texts; any other type keeps what the
                        // title views already show.
                        if(type == 4){
                            tvViewTitle.setText(getText(R.string.frg_like_who_viewed_view));
                            tvViewDe.setText(getText(R.string.frg_like_who_viewed_view_de));
                        }else if(type == 3){
                            tvViewTitle.setText(getText(R.string.frg_like_who_like_view));
                            tvViewDe.setText(getText(R.string.frg_like_who_like_view_de));
                        }
                        llViewBg.setVisibility(View.VISIBLE);
                        ivViewBg.setVisibility(View.VISIBLE);
                        mUILoadingView.showContent();
                        // Posted so the blur runs after the list is shown. If blurring fails, the
                        // overlay views are hidden and the like-me empty layout is shown instead,
                        // with its tap opening payment.
                        xrecList.post(new Runnable() {
                            @Override
                            public void run() {
                                // The flag is cleared on the first run, so the runnable reposts
                                // itself exactly once.
                                if(isRefreshBlurBg){
                                    isRefreshBlurBg = false;
                                    xrecList.postDelayed(this, 3000);
                                }
                                if(!BlurBackgroundUtils.blurBackground(getContext(), llBg, ivViewBg)){
                                    llViewBg.setVisibility(View.GONE);
                                    ivViewBg.setVisibility(View.GONE);
                                    //模糊背景失败时直接显示为一般缺省页布局
                                    mUILoadingView.showCustom(R.layout.empty_like_me_like_layout, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            OpenPageManager.getInstance().openPayment(mContext);
                                        }
                                    });
                                }
                            }
                        });
                    } else {
                        //显示缺省界面
                        int layoutId = R.layout.empty_like_me_like_layout;
                        // Type 4 gets the view-specific empty layout, and every other type uses
                        // the like layout.
                        if(type == 4){
                            layoutId = R.layout.empty_like_me_view_layout;
                        }
                        mUILoadingView.showCustom(layoutId, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                OpenPageManager.getInstance().openPayment(mContext);
                            }
                        });
                    }
                } else {
                    // Any other status acts like an error: loaded users stay visible, and an empty
                    // list gets a retry view.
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
            }
        });
    }

    public static ContactFragment getInstance() {
        return new ContactFragment();
    }

    private void initUI() {
        mLayoutManager = new RecyclerViewNoBugLinearLayoutManager(mContext);
        mLayoutManager.setOrientation(RecyclerViewNoBugLinearLayoutManager.VERTICAL);
        xrecList.setLayoutManager(mLayoutManager);
        //开启加载更多功能
        xrecList.setLoadingMoreEnabled(true);
        xrecList.setLoadingListener(this);
        xrecList.setPullRefreshEnabled(true);
        // The adapter gets the same list object, so clear and addAll in LoadData change what it
        // shows. It also reads type here, so setType must come before the view is created.
        mContactAdapter = new ContactListAdapter(getActivity(), nearUserBeans, type);
        xrecList.setAdapter(mContactAdapter);
        // Reads mEmptyLayoutId now, so setEmptyLayoutId has no effect once the view exists.
        mUILoadingView.setCustomLayoutId(mEmptyLayoutId);
        mUILoadingView.showLoading();
        LoadData();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUI();
    }

    @Event(value = R.id.btnView)
    private void OnClick(View view){
        // Bound by xUtils to the btnView click, which opens the payment page.
        if(view.getId() == R.id.btnView){
            OpenPageManager.getInstance().openPayment(mContext);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate, before initUI creates the adapter, so onUpgradeSuccessEvent
        // checks the adapter for null.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Cancels the most recent request if one was started.
        if (cancelable != null) cancelable.cancel();
        super.onDestroy();
    }


    @Override
    public void onRefresh() {
        // Resetting the page makes the SUCCESS branch clear the list before adding results.
        page = 0;
        LoadData();
    }

    @Override
    public void onLoadMore() {
        LoadData();
    }

    /**
     * Returns this so it can be chained with setEmptyLayoutId after getInstance.
     */
    public ContactFragment setType(int type) {
        this.type = type;
        return this;
    }

    public ContactFragment setEmptyLayoutId(int layoutId) {
        this.mEmptyLayoutId = layoutId;
        return this;
    }

    @Subscribe
    public void onUpgradeSuccessEvent(ResultEvent resultEvent){
        // With users loaded, types 3 and 4 stay behind empty_like_layout, whose tap opens payment,
        // while the current user's gold flag is 0; every other case shows the list. With no users,
        // the default custom layout is shown.
        if (mContactAdapter != null && mContactAdapter.getItems().size() > 0) {
            if ((type == 3 || type == 4) && App.getCurrentUser().getIsgold() == 0) {
                mUILoadingView.showCustom(R.layout.empty_like_layout, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        OpenPageManager.getInstance().openPayment(mContext);
                    }
                });
            } else {
                mUILoadingView.showContent();
            }
        } else {
            mUILoadingView.showCustom(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EventBus.getDefault().post(new MessageEvent(ContactActivity.class.getName()));
                }
            });
        }
    }
}
