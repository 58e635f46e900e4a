/*
 * Hookup tab that shows a paged, two-column staggered grid of suggested profiles once the user has
 * opted in. Each resume checks the opt-in flag. Opting in, pulling, scrolling to the end and
 * event-bus events all funnel into LoadData, which checks head-image state and membership, asks
 * for location permissions and then fetches page mPage. Results are appended to
 * suggestedProfileBeans, which the adapter reads directly, and mPage advances after each
 * successful fetch.
 */
package com.telritix.hookupmeet.fragment;

import android.content.Intent;
import android.core.compat.activity.FilterActivity;
import android.core.compat.api.ApiClient;
import android.core.compat.api.ResultCallback;
import android.core.compat.app.App;
import android.core.compat.app.BaseFragment;
import android.core.compat.bean.ResponseBean;
import android.core.compat.bean.SuggestedProfileBean;
import android.core.compat.constant.ResponseCode;
import android.core.compat.dialog.PermissionRequestDialog;
import android.core.compat.dialog.UploadPhotoDialog;
import android.core.compat.event.CancelEvent;
import android.core.compat.event.ClickEvent;
import android.core.compat.event.CountEvent;
import android.core.compat.event.ResultEvent;
import android.core.compat.event.listener.BooleanCallback;
import android.core.compat.openpage.OpenPageManager;
import android.core.compat.service.ServiceLauncher;
import android.core.compat.util.ScreenUtils;
import android.core.compat.view.UILoadingView;
import android.core.compat.widget.RecyclerViewNoBugStaggeredGridLayoutManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.common.ui.adapter.HookupListAdapter;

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
import org.xutils.x;

@ContentView(R.layout.fragment_hookup)
public class HookupFragment extends BaseFragment implements XRecyclerView.LoadingListener {

	/**
	 * The adapter holds this same list, so it is only cleared and appended in place and is never
	 * reassigned.
	 */
	List<SuggestedProfileBean> suggestedProfileBeans = new ArrayList<>();
	private HookupListAdapter mHookupListAdapter;
	/**
	 * Zero-based index of the next page to fetch. Refresh paths set it to 0, and each SUCCESS
	 * response increments it, even an empty one.
	 */
	private int mPage = 0;
	@ViewInject(R.id.dataXRV)
	private XRecyclerView dataXRV;
	RecyclerViewNoBugStaggeredGridLayoutManager mLayoutManager;

	@ViewInject(R.id.mUILoadingView)
	private UILoadingView mUILoadingView;
	@ViewInject(R.id.llStartHookup)
	private View llStartHookup;
	public UploadPhotoDialog uploadDialog;

	Callback.Cancelable cancelable ;

	/**
	 * When a new head image exists with state 3, the upload dialog replaces loading. uploadDialog
	 * is created in initUI, so this must not run before the view is set up.
	 */
	private void LoadData() {
		if (App.getCurrentUser() != null && !TextUtils.isEmpty(App.getCurrentUser().getNewheadimg()) && App.getCurrentUser().getHeadimgstate() == 3) {
			uploadDialog.resetView();
			uploadDialog.show();
			return;
		}
		// users without gold membership only get the first page
		if (App.getCurrentUser() != null && App.getCurrentUser().getIsgold() == 0 && mPage > 0) {
			// Both completion calls are made because either pull-to-refresh or load-more may have
			// started this call.
			dataXRV.loadMoreComplete();
			dataXRV.refreshComplete();
			return;
		}

		// The request is sent only after the permission dialog reports a result. On denial the
		// retry calls LoadData again without resetting mPage.
		new PermissionRequestDialog(mContext, new BooleanCallback() {
			@Override
			public void onResult(boolean booleanResult) {
				if (!booleanResult) {
					mUILoadingView.showNetworkError(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mUILoadingView.showLoading();
							LoadData();
						}
					});
					return;
				}
				cancelable = ApiClient.getHookupList(mPage, 0, 0, 0, new ResultCallback<ResponseBean>() {
					@Override
					public void onSuccess(ResponseBean responseBean) {
						if (responseBean.getStatus() == ResponseCode.SUCCESS) {
							List<SuggestedProfileBean> beans = JSON.parseArray(responseBean.getResult(), SuggestedProfileBean.class);
							// For the first page the old rows are cleared before appending, so a
							// refresh replaces the list instead of extending it.
							if (mPage == 0) {
								suggestedProfileBeans.clear();
								mHookupListAdapter.notifyDataSetChanged();
							}
							mPage++;
							if (beans != null && beans.size() > 0) {
								suggestedProfileBeans.addAll(beans);
								mHookupListAdapter.notifyDataSetChanged();
							}
							// A page of fewer than 15 items counts as the last one. For example,
							// 12 items turn load-more off, while 15 keep it on.
							if (beans == null || beans.size() < 15) {
								dataXRV.setNoMore(true);
							} else {
								dataXRV.setNoMore(false);
							}
							if (suggestedProfileBeans != null && suggestedProfileBeans.size() > 0) {
								mUILoadingView.showContent();
							} else {
								// Any empty list, after a successful call, shows the custom empty
								// layout, whose click opens FilterActivity.
								mUILoadingView.showCustom(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										startActivity(new Intent(getContext(), FilterActivity.class));
									}
								});
							}
						} else if (responseBean.getStatus() == ResponseCode.NEED_UPLOAD_PHOTO) {
							uploadDialog.resetView();
							uploadDialog.show();
						} else if (responseBean.getStatus() == ResponseCode.ACCOUNT_ABNORMAL) {
							// Account problems are only posted as a ClickEvent, and this
							// fragment's views are left unchanged.
							EventBus.getDefault().post(new ClickEvent());
						} else {
							// Other statuses keep any rows already shown. With an empty list, this
							// retry resets mPage to 0, unlike the onError retry.
							if (suggestedProfileBeans != null && suggestedProfileBeans.size() > 0) {
								mUILoadingView.showContent();
							} else {
								mUILoadingView.showNetworkError(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										mPage = 0;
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
						// Runs after success or error, so both spinners stop whichever way the
						// request ends.
						dataXRV.loadMoreComplete();
						dataXRV.refreshComplete();
					}
				});
			}
		}, App.getInstance().getLocationPermissions()).show();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	/**
	 * Opted-in users see the list and trigger a first load only when it is empty, and other users
	 * see the start prompt. With no current user, the host activity is finished.
	 */
	private void checkHookup() {
		if (App.getCurrentUser() != null) {
			if (App.getCurrentUser().getIshookup() == 1) {
				if(suggestedProfileBeans == null || suggestedProfileBeans.size() == 0){
					mPage = 0;
					restartLoadData();
				}
				llStartHookup.setVisibility(View.GONE);
				mUILoadingView.setVisibility(View.VISIBLE);
			} else {
				llStartHookup.setVisibility(View.VISIBLE);
				mUILoadingView.setVisibility(View.GONE);
			}
		} else {
			getActivity().finish();
		}
	}

	public static HookupFragment getInstance() {
		return new HookupFragment();
	}

	private void initUI() {
		// Two spans, giving a two-column vertical grid.
		mLayoutManager = new RecyclerViewNoBugStaggeredGridLayoutManager(2, RecyclerViewNoBugStaggeredGridLayoutManager.VERTICAL);
		mLayoutManager.setOrientation(RecyclerViewNoBugStaggeredGridLayoutManager.VERTICAL);
		dataXRV.setLayoutManager(mLayoutManager);
		dataXRV.setLoadingMoreEnabled(true);
		dataXRV.setLoadingListener(this);
		dataXRV.setPullRefreshEnabled(true);
		View headView = LayoutInflater.from(mContext).inflate(R.layout.fragment_hookup_head, dataXRV, false);
		dataXRV.addHeaderView(headView);
		// Created here so that LoadData and the event handlers can show or dismiss it later.
		uploadDialog = new UploadPhotoDialog(mContext);
		mHookupListAdapter = new HookupListAdapter(mContext, suggestedProfileBeans);
		dataXRV.setAdapter(mHookupListAdapter);
		mUILoadingView.setCustomLayoutId(R.layout.empty_moment_layout);
		// Requires a logged-in user, because getCurrentUser() is read without a null check.
		if (App.getCurrentUser().getIsgold() == 0) {
			// scrolling past a third of the screen opens the payment page
			dataXRV.addOnScrollListener(new RecyclerView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
					super.onScrollStateChanged(recyclerView, newState);
					// State 0 is the idle state after scrolling stops. Gold status is read again
					// at that point, so a user who upgrades after initUI is not sent to payment.
					if (newState == 0 && App.getCurrentUser().getIsgold() == 0) {
						// On a 1920-pixel-high screen, for example, stopping with more than 640
						// pixels scrolled opens the payment page.
						if (recyclerView.computeVerticalScrollOffset() > ScreenUtils.getScreenHeight(mContext) / 3) {
							OpenPageManager.getInstance().openPayment(mContext);
						}
					}
				}
			});
		}

	}

	@Event(value = {R.id.btnOk})
	private void onClick(View view) {
		if (view.getId() == R.id.btnOk) {
			if (App.getCurrentUser() != null) {
				// The load starts before the flag is set, saved locally and a user-info sync is
				// launched.
				mPage = 0;
				restartLoadData();
				App.getCurrentUser().setIshookup(1);
				llStartHookup.setVisibility(View.GONE);
				mUILoadingView.setVisibility(View.VISIBLE);
				App.saveCurrentUser();

				ServiceLauncher.startSyncUserInfo(0);
			}
		}
	}

	private void restartLoadData() {
		mUILoadingView.showLoading();
		LoadData();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void OnLoadData(CountEvent event) {
		// Only a type of 0 reloads, after a 300 ms delay.
		if (event.getType() == 0) {
			x.task().postDelayed(new Runnable() {
				@Override
				public void run() {
					// An empty list gets the full loading view. Otherwise only the list's own
					// refresh is started.
					if (suggestedProfileBeans != null && suggestedProfileBeans.size() == 0) {
						restartLoadData();
					} else {
						dataXRV.refresh();
					}
				}
			}, 300);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onLoadMore() {
		LoadData();
	}

	@Override
	public void onRefresh() {
		// Resetting to 0 makes LoadData clear the list on success.
		mPage = 0;
		LoadData();
	}

	@Override
	public void onResume() {
		super.onResume();
		checkHookup();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onUpgradeSuccessEvent(ResultEvent event){
		// Redraws the existing items without fetching, for example after an upgrade event.
		if (mHookupListAdapter != null){
			mHookupListAdapter.notifyDataSetChanged();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onUploadHeadImageEvent(CancelEvent event){
		// The dialog is dismissed, then a refresh reloads the list from the top behind the loading
		// view.
		if (uploadDialog != null){
			uploadDialog.dismiss();
		}
		mUILoadingView.showLoading();
		dataXRV.refresh();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// initUI must run before registration, because the handlers use dataXRV, the loading view
		// and uploadDialog.
		initUI();
		// Subscribed here and unregistered in onDestroyView, because the handlers touch views.
		EventBus.getDefault().register(this);
	}
}
