/*
 * Shows the conversation list screen: a pull-to-refresh list of chats, a horizontal strip of users
 * fetched through ApiClient, a dismissible tip, and an overlay shown while IM is not logged in.
 * Conversation data comes from ConversationPresenter in two ways: initView rebuilds the whole list
 * from storage, and updateMessage moves one conversation to the top. Both edit the working list
 * uiConversationsTemp while holding its lock, then call changeData, which copies it into
 * uiConversations, the list the adapter draws. onViewCreated builds the views, the adapter and the
 * presenter in that order, and onDestroy undoes the EventBus and presenter registrations.
 */
package android.core.compat.im.fragment;

import android.app.Activity;
import android.core.compat.activity.MainActivity;
import android.core.compat.adapter.NearUserAdapter;
import android.core.compat.api.ApiClient;
import android.core.compat.api.ResultCallback;
import android.core.compat.app.BaseFragment;
import android.core.compat.bean.NearUserBean;
import android.core.compat.bean.ResponseBean;
import android.core.compat.im.adapter.ConversationListAdapter;
import android.core.compat.cache.album.ImManager;
import android.core.compat.im.entity.UserEntity;
import android.core.compat.chat.holder.ChatListItem;
import android.core.compat.chat.holder.EmptyMessageItem;
import android.core.compat.chat.holder.SortableItem;
import android.core.compat.im.manager.MessageItemFactory;
import android.core.compat.im.manager.SessionManager;
import android.core.compat.im.chat.ChatMessage;
import android.core.compat.im.state.LoginState;
import android.core.compat.chat.view.MessageListView;
import android.core.compat.constant.ResponseCode;
import android.core.compat.event.LevelEvent;
import android.core.compat.event.NoticeEvent;
import android.core.compat.event.PositionEvent;
import android.core.compat.event.ResultEvent;
import android.core.compat.event.TagEvent;
import android.core.compat.event.listener.StringCallback;
import android.core.compat.im.activity.ConversationPresenter;
import android.core.compat.util.AppPrefs;
import android.core.compat.util.media.NotificationHelper;
import android.core.compat.view.UILoadingView;
import android.core.compat.widget.RecyclerViewNoBugLinearLayoutManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.jcodecraeer.xrecyclerview.SimpleViewSwitcher;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.jcodecraeer.xrecyclerview.progressindicator.AVLoadingIndicatorView;
import com.telritix.hookupmeet.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_message)
public class MessageFragment extends BaseFragment implements MessageListView, XRecyclerView.LoadingListener {
    private final String TAG = "ConversationFragment";
    @ViewInject(value = R.id.list)
    XRecyclerView listView;
    @ViewInject(R.id.rvLViewedMeList)
    private RecyclerView rvLViewedMeList;
    @ViewInject(R.id.llView)
    private View llView;
    @ViewInject(R.id.llTip)
    private View llTip;
    @ViewInject(R.id.llLoading)
    private LinearLayout llLoading;
    @ViewInject(R.id.mUILoadingView)
    private UILoadingView mUILoadingView;
    @ViewInject(R.id.att_chat_pw_loading)
    private SimpleViewSwitcher att_chat_pw_loading;
    private NearUserAdapter mViewUserAdapter;
    private ConversationListAdapter adapter;
    private ConversationPresenter presenter;
    /**
     * The list the adapter draws; it is changed only inside changeData on the UI thread, so the
     * adapter never sees a half-built list.
     */
    private List<SortableItem> uiConversations = new LinkedList<>();
    /**
     * Working list edited by presenter callbacks and deletions; it is also the lock object that
     * guards both lists.
     */
    private List<SortableItem> uiConversationsTemp = new LinkedList<>();
    /**
     * Request started by LoadViewData; it is canceled in onDestroy.
     */
    Callback.Cancelable cancelable;
    /**
     * Shared with mViewUserAdapter, so it is cleared and refilled in place rather than replaced.
     */
    List<NearUserBean> nearUserBeans = new ArrayList<NearUserBean>();

    private void LoadViewData() {
        // Fetches users for the horizontal strip, using the same list type that the strip adapter
        // was built with.
        cancelable = ApiClient.loadUserList(getTopViewListType(), 0, true, new ResultCallback<ResponseBean>() {

            @Override
            public void onSuccess(ResponseBean result) {
                // Statuses other than SUCCESS and LIST_SUCCESS leave the list and the strip's
                // visibility as they were.
                if (result.getStatus() == ResponseCode.SUCCESS || result.getStatus() == ResponseCode.LIST_SUCCESS) {
                    List<NearUserBean> list = JSON.parseArray(result.getResult(), NearUserBean.class);
                    nearUserBeans.clear();
                    // A null or empty result hides the strip.
                    if (list != null && list.size() > 0) {
                        nearUserBeans.addAll(list);
                        mViewUserAdapter.notifyDataSetChanged();
                        llView.setVisibility(View.VISIBLE);
                    } else {
                        llView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failed request hides the strip as well.
                llView.setVisibility(View.GONE);
            }

            @Override
            public void onFinished() {

            }
        });
    }


    public int getTopViewListType() {
        // Used both for the API request and for NearUserAdapter.
        return 4;
    }

    @Event(value = {R.id.tvCloseTip, R.id.TvDetails})
    private void OnClick(View view) {
        switch (view.getId()) {
            case R.id.tvCloseTip:
                llTip.setVisibility(View.GONE);
                AppPrefs.hideMessageTip();
                break;
            case R.id.TvDetails:
                break;
        }
    }


    /**
     * The copy runs later on the UI thread, under the working list's lock (callers that change the
     * list hold it already, so this takes no lock of its own). When the working list is empty, the
     * adapter list is left as it is, and only the content or empty state is chosen from it. Both
     * refresh indicators are always finished at the end.
     */
    private void changeData() {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (uiConversationsTemp != null && uiConversationsTemp.size() > 0) {
                    synchronized (uiConversationsTemp) {
                        uiConversations.clear();
                        uiConversations.addAll(uiConversationsTemp);
                    }
                    adapter.notifyDataSetChanged();
                    if (uiConversations != null && uiConversations.size() > 0) {
                        mUILoadingView.showContent();
                    } else {
                        mUILoadingView.showCustom(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                EventBus.getDefault().post(new PositionEvent(0));
                            }
                        });
                    }
                    // isDestroyed exists only from API 17 (JELLY_BEAN_MR1), so older devices check
                    // only isFinishing before calling into MainActivity. The red point is
                    // refreshed only in this branch, after a non-empty copy.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        if (null != getActivity() && !getActivity().isDestroyed() && !getActivity().isFinishing())
                            ((MainActivity) getActivity()).RefreshMessageRedPoint();
                    } else {
                        if (null != getActivity() && !getActivity().isFinishing())
                            ((MainActivity) getActivity()).RefreshMessageRedPoint();
                    }
                } else {

                    // With an empty working list, the state follows what the adapter already
                    // holds. uiConversations is only ever filled with at least one item, so rows
                    // shown before stay as content, and only a list that was never filled shows
                    // the empty layout.
                    if (uiConversations != null && uiConversations.size() > 0) {
                        mUILoadingView.showContent();
                    } else {
                        mUILoadingView.showCustom(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                EventBus.getDefault().post(new PositionEvent(0));
                            }
                        });
                    }
                }
                listView.refreshComplete();
                listView.loadMoreComplete();
            }
        });
    }

    private void checkIM() {
        // When logged in, it hides the overlay and ends a pending pull refresh; otherwise the
        // overlay stays and a pull refresh stays open.
        if (ImManager.getInstance().isLoggedIn()) {
            llLoading.setVisibility(View.GONE);
            listView.refreshComplete();
        } else {
            llLoading.setVisibility(View.VISIBLE);
        }
    }

    public static MessageFragment getInstance() {
        // Each call returns a new fragment; no instance is cached.
        return new MessageFragment();
    }

    /**
     * Called from the adapter's delete listener with the row's key. Only the first matching item
     * leaves the displayed list, and nothing is deleted from storage in this method.
     */
    public void removeConversation(String receiver) {
        synchronized (uiConversationsTemp) {
            Iterator<SortableItem> iterator = uiConversationsTemp.iterator();
            while (iterator.hasNext()) {
                SortableItem item = iterator.next();
                if (item.getKey() != null && item.getKey().equals(receiver)) {
                    iterator.remove();
                    break;
                }
            }
            // changeData is called while the lock is held. If this runs on the UI thread,
            // runOnUiThread runs the copy at once, and the copy's own synchronized block reenters
            // the same lock.
            changeData();
        }
    }

    public void refresh() {
        // The presenter answers synchronously, through initView, with the stored conversations.
        presenter.loadConversations();
    }

    @Override
    public void initView(List<UserEntity> conversations) {
        // Empty storage does not clear the working list, so rows already built stay on screen;
        // changeData only settles the content or empty state.
        if (conversations == null || conversations.size() == 0) {
            changeData();
            return;
        }
        // The tip is considered only when there is at least one conversation.
        showTips();
        synchronized (uiConversationsTemp) {
            uiConversationsTemp.clear();

            for (UserEntity entity : conversations) {
                // Rows are rebuilt from SessionManager sessions, one per stored entity, and then
                // sorted before the copy.
                ChatListItem item = new ChatListItem(SessionManager.getSession(entity.getUserCode()));
                uiConversationsTemp.add(item);
            }
            orderBy();
            changeData();
        }
    }


    @Override
    public void updateMessage(final ChatMessage message) {
        if (null == mContext || null == message) {
            return;
        }
        synchronized (uiConversationsTemp) {
            // Messages whose row item would be an EmptyMessageItem leave the list unchanged.
            if (MessageItemFactory.createMessageItem(message) instanceof EmptyMessageItem) {
                return;
            }
            // A fresh item is built only to find an equal existing row. When one is found, that
            // row object is reused and removed so it can be reinserted. Example: rows [B, A, C]
            // and a message for C give [C, B, A].
            ChatListItem item = new ChatListItem(message.getSession());
            if (uiConversationsTemp != null && uiConversationsTemp.size() > 0) {
                Iterator<SortableItem> iterator = uiConversationsTemp.iterator();
                while (iterator.hasNext()) {
                    SortableItem entity = iterator.next();
                    if (item.equals(entity)) {
                        item = (ChatListItem) entity;
                        iterator.remove();
                        break;
                    }
                }
            }
            // The new message item becomes the row's last message, and the row goes to the top
            // without sorting, so order follows arrival until initView sorts again.
            item.setMessageItem(MessageItemFactory.createMessageItem(message));
            uiConversationsTemp.add(0, item);
            changeData();
        }
    }

    @Override
    public void onDestroy() {
        // Balances the EventBus registration and the presenter made in onViewCreated.
        EventBus.getDefault().unregister(this);
        if (presenter != null)
            presenter.detach();
        if (cancelable != null)
            cancelable.cancel();
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Login is rechecked only when the fragment becomes visible again.
        if (!hidden) {
            checkIM();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onIMLoginEvent(LevelEvent event) {
        // SUCCESS hides the overlay and ends a pending pull refresh; CONFLICT and START show the
        // overlay; any other state leaves it as it is.
        if (event.getLoginState() == LoginState.SUCCESS) {
            llLoading.setVisibility(View.GONE);
            listView.refreshComplete();
        } else if (event.getLoginState() == LoginState.CONFLICT || event.getLoginState() == LoginState.START) {
            llLoading.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshUserProfileUI(NoticeEvent noticeEvent) {
        // Only redraws the existing rows; the list itself is not reloaded.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshRedPoint(TagEvent event) {
        // Reloading from storage is skipped until onViewCreated has created the presenter and the
        // adapter.
        if (null != presenter && null != adapter) {
            refresh();
        }
    }

    /**
     * Once visible, the tip stays visible. It is shown only while AppPrefs.shouldShowMessageTip() is
     * true.
     */
    private void showTips() {
        if (llTip.getVisibility() == View.VISIBLE) {
            return;
        }
        if (AppPrefs.shouldShowMessageTip()) {
            llTip.setVisibility(View.VISIBLE);
        } else {
            llTip.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        checkIM();
        NotificationHelper.getInstance().cancelNotification();

        if (null != adapter)
            adapter.notifyDataSetChanged();

        // Same API 17 split as in changeData, here for the red point refresh on resume.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (null != getActivity() && !getActivity().isDestroyed() && !getActivity().isFinishing())
                ((MainActivity) getActivity()).RefreshMessageRedPoint();
        } else {
            if (null != getActivity() && !getActivity().isFinishing())
                ((MainActivity) getActivity()).RefreshMessageRedPoint();
        }
    }


    private void orderBy() {
        if (null != uiConversationsTemp && uiConversationsTemp.size() > 0) {
            // Sorts in place by the natural order of SortableItem; initView calls it while holding
            // the working list's lock.
            Collections.sort(uiConversationsTemp);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered here and unregistered in onDestroy; subscriber methods may run as soon as
        // this line returns.
        EventBus.getDefault().register(this);
        // The adapter is bound to uiConversations itself, which is why changeData copies into that
        // list instead of replacing it.
        adapter = new ConversationListAdapter(getActivity(), uiConversations);
        adapter.setOnDeleteListener(new StringCallback() {
            @Override
            public void onResult(String key) {
                removeConversation(key);
            }
        });

        //绑定适配器
        listView.setAdapter(adapter);
        // Created after the adapter exists, because registering the presenter lets
        // ConversationObservable call updateMessage, whose changeData uses the adapter.
        presenter = new ConversationPresenter(this);

        registerForContextMenu(listView);
        mUILoadingView.setCustomLayoutId(R.layout.empty_message_layout);
        // The loading state lasts until the first changeData shows either content or the empty
        // layout.
        mUILoadingView.showLoading();

        LinearLayoutManager viewedMeLayoutManager = new RecyclerViewNoBugLinearLayoutManager(mContext);
        viewedMeLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvLViewedMeList.setLayoutManager(viewedMeLayoutManager);
        mViewUserAdapter = new NearUserAdapter(mContext, nearUserBeans, getTopViewListType());

        rvLViewedMeList.setAdapter(mViewUserAdapter);
        // Started after the strip adapter exists, because its success callback notifies that
        // adapter.
        LoadViewData();
        LinearLayoutManager conversationLayoutManager = new RecyclerViewNoBugLinearLayoutManager(mContext);
        conversationLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listView.setLayoutManager(conversationLayoutManager);
        listView.setLoadingMoreEnabled(false);
        listView.setLoadingListener(this);
        listView.setPullRefreshEnabled(true);
        AVLoadingIndicatorView indicatorView = new AVLoadingIndicatorView(mContext);
        indicatorView.setIndicatorColor(ContextCompat.getColor(mContext, R.color.progress_view_color));
        indicatorView.setIndicatorId(-1);
        att_chat_pw_loading.setView(indicatorView);
        // Fills the list from storage once everything above is in place.
        refresh();
    }

    @Override
    public void onRefresh() {
        // A pull refresh does not reload storage. It redraws the rows, and checkIM ends the
        // indicator only when IM is logged in.
        if (null != adapter) {
            adapter.notifyDataSetChanged();
        }
        checkIM();
    }

    @Override
    public void onLoadMore() {
    }

    public void setOpenDetailsPageListener(View.OnClickListener openDetailsPageListener) {
        // Has no effect if called before onViewCreated creates the strip adapter.
        if (mViewUserAdapter != null) {
            mViewUserAdapter.setOpenDetailsPageListener(openDetailsPageListener);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpgradeSuccessEvent(final ResultEvent event) {
        // Redraws the strip only when it already shows users.
        if (mViewUserAdapter != null && mViewUserAdapter.getItemCount() > 0) {
            mViewUserAdapter.notifyDataSetChanged();
        }

    }
}
