/*
 * Shows a paged two-column staggered grid of users from ApiClient.loadRequestList for the type in
 * the arguments (default 4), with pull-to-refresh and load-more. LoadData is the single fetch
 * path: page counts successful loads, onRefresh resets it so the next success replaces the list,
 * and onLoadMore appends. A NEED_UPGRADE response still shows the returned users but tries to blur
 * them behind a payment prompt, and if blurring fails it shows a payment empty-state instead.
 * EventBus registration spans onCreate to onDestroy, and each ResultEvent re-checks the current
 * user's gold flag.
 */
package android.core.compat.fragment;

import android.core.compat.adapter.BrowseListAdapter;
import android.core.compat.api.ApiClient;
import android.core.compat.api.ResultCallback;
import android.core.compat.app.App;
import android.core.compat.app.BaseFragment;
import android.core.compat.bean.NearUserBean;
import android.core.compat.bean.ResponseBean;
import android.core.compat.constant.ResponseCode;
import android.core.compat.event.PositionEvent;
import android.core.compat.event.ResultEvent;
import android.core.compat.openpage.OpenPageManager;
import android.core.compat.util.BlurBackgroundUtils;
import android.core.compat.view.UILoadingView;
import android.core.compat.widget.RecyclerViewNoBugStaggeredGridLayoutManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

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

/**
 * 主页Like页
 */
@ContentView(R.layout.fragment_like)
public class LikeFragment extends BaseFragment implements XRecyclerView.LoadingListener {
    /**
     * Argument key holding the request type sent to loadRequestList.
     */
    private static final String LOAD_TYPE = "LOAD_TYPE";

    RecyclerViewNoBugStaggeredGridLayoutManager mLayoutManager;

    @ViewInject(R.id.fgt_like_me_xrec)
    private XRecyclerView xrecList;
    @ViewInject(R.id.llViewBg)
    private LinearLayout llViewBg;
    private BrowseListAdapter mLikeAdapter;
    List<NearUserBean> nearUserBeans = new ArrayList<>();
    Callback.Cancelable cancelable;
    /**
     * Index sent with the next request; it advances only on a SUCCESS response.
     */
    private int page = 0;
    private int mType = 4;
    @ViewInject(R.id.mUILoadingView)
    private UILoadingView mUILoadingView;
    @ViewInject(R.id.llBg)
    private RelativeLayout llBg;
    @ViewInject(R.id.ivViewBg)
    private ImageView ivViewBg;
    /**
     * Lets the blur runnable repost itself exactly once: the first run schedules a second one 3
     * seconds later, and later runs do not.
     */
    private boolean isRefreshBlurBg = true;

    private void LoadData() {
        // onFinished calls refreshComplete after every outcome, stopping both the refresh and
        // load-more indicators.
        cancelable = ApiClient.loadRequestList(mType, page, true, new ResultCallback<ResponseBean>() {
            @Override
            public void onSuccess(ResponseBean responseBean) {
                if (responseBean.getStatus() == ResponseCode.SUCCESS) {
                    // A successful load resets the app-wide unread like count.
                    App.unreadLikeCount = 0;
                    List<NearUserBean> newUserBean = JSON.parseArray(responseBean.getResult(), NearUserBean.class);
                    // Only page 0 replaces the list, so a refresh keeps showing the old items
                    // until the new page arrives.
                    if (page == 0) {
                        nearUserBeans.clear();
                    }
                    page++;
                    // A page with fewer than 15 items counts as the last one; 12 items turns
                    // load-more off, while exactly 15 leaves it on, so one more request that comes
                    // back empty can follow.
                    if (newUserBean == null || newUserBean.size() < 15) {
                        xrecList.setNoMore(true);
                    } else {
                        xrecList.setNoMore(false);
                    }
                    if (newUserBean != null && newUserBean.size() > 0) {
                        nearUserBeans.addAll(newUserBean);
                        mLikeAdapter.notifyDataSetChanged();
                    }
                    // An empty result shows the custom empty layout, whose click posts
                    // PositionEvent(0) on EventBus.
                    if (mLikeAdapter.getItems().size() > 0) {
                        mUILoadingView.showContent();
                    } else {
                        mUILoadingView.showCustom(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                EventBus.getDefault().post(new PositionEvent(0));
                            }
                        });
                    }
                } else if (responseBean.getStatus() == ResponseCode.NEED_UPGRADE) {
                    // This path ignores page, always replaces the list and does not advance page.
                    List<NearUserBean> newUserBean = JSON.parseArray(responseBean.getResult(), NearUserBean.class);
                    nearUserBeans.clear();
                    if (newUserBean != null) {
                        nearUserBeans.addAll(newUserBean);
                    }
                    mLikeAdapter.notifyDataSetChanged();
                    llViewBg.setVisibility(View.VISIBLE);
                    ivViewBg.setVisibility(View.VISIBLE);
                    if (mLikeAdapter.getItems().size() > 0) {
                        llViewBg.setVisibility(View.VISIBLE);
                        mUILoadingView.showContent();
                        // Posted so the blur runs after the grid has been laid out, then once more
                        // 3 seconds later.
                        xrecList.post(new Runnable() {
                            @Override
                            public void run() {
                                if (isRefreshBlurBg) {
                                    isRefreshBlurBg = false;
                                    xrecList.postDelayed(this,3*1000);
                                }
                                // If blurBackground returns false, the overlay views are hidden
                                // and the custom layout switches to the like-me empty layout,
                                // whose click opens payment.
                                boolean isBlur = BlurBackgroundUtils.blurBackground(getActivity(), llBg, ivViewBg);
                                if (!isBlur) {
                                    llViewBg.setVisibility(View.GONE);
                                    ivViewBg.setVisibility(View.GONE);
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
                        mUILoadingView.showCustom(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                EventBus.getDefault().post(new PositionEvent(0));
                            }
                        });
                    }
                } else {
                    // Other statuses keep any items already shown; only an empty list shows the
                    // network error, whose retry reloads the same page.
                    if (nearUserBeans != null && nearUserBeans.size() > 0) {
                        mUILoadingView.showContent();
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
            public void onError(Throwable ex, boolean isOnCallback) {
                if (nearUserBeans != null && nearUserBeans.size() > 0) {
                    mUILoadingView.showContent();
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
                xrecList.refreshComplete();
            }
        });
    }

    @Event(R.id.btnView)
    private void OnClick(View view) {
        switch (view.getId()) {
            case R.id.btnView:
                OpenPageManager.getInstance().openPayment(mContext);
                break;
        }
    }

    public static LikeFragment getInstance(int type) {
        final LikeFragment fragment = new LikeFragment();

        final Bundle args = new Bundle();
        args.putInt(LOAD_TYPE, type);
        fragment.setArguments(args);

        return fragment;
    }

    private void initUI() {
        // The adapter wraps nearUserBeans itself, so LoadData changes the same list the adapter
        // reads.
        mLayoutManager = new RecyclerViewNoBugStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        xrecList.setLayoutManager(mLayoutManager);
        xrecList.setLoadingMoreEnabled(true);
        xrecList.setLoadingListener(this);
        xrecList.setPullRefreshEnabled(true);
        mLikeAdapter = new BrowseListAdapter(getActivity(), nearUserBeans);
        xrecList.setAdapter(mLikeAdapter);
        // Sets the layout that showCustom with only a listener displays as the empty state.
        mUILoadingView.setCustomLayoutId(R.layout.empty_like_layout);
        mUILoadingView.showLoading();
        LoadData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            // Read before initUI, so the first LoadData already uses the passed type.
            mType = getArguments().getInt(LOAD_TYPE, 4);
        }
        initUI();
    }

    @Override
    public void onLoadMore() {
        LoadData();
    }

    @Override
    public void onRefresh() {
        // With page at 0, the next successful response clears the list before adding the new
        // items.
        page = 0;
        LoadData();
    }

    @Subscribe
    public void onUpgradeSuccessEvent(final ResultEvent event) {
        // Acts only when items are shown: a user with isgold 0 gets the payment prompt, anyone
        // else sees the content.
        if (mLikeAdapter != null && mLikeAdapter.getItems().size() > 0) {
            if (App.getCurrentUser().getIsgold() == 0) {
                mUILoadingView.showCustom(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        OpenPageManager.getInstance().openPayment(mContext);
                    }
                });
            } else {
                mUILoadingView.showContent();
            }
        }
    }
}
