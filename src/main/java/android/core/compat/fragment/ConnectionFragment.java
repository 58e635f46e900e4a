/*
 * Hosts two child pages, a message list and a like list, in a pager whose tab titles come from a
 * string array. onViewCreated loads the titles first, then addFragment fills the page list and
 * calls initAdapter. initAdapter binds the pages to the pager and hands the pager and titles to
 * the listener set through addInitViewPager.
 */
package android.core.compat.fragment;

import android.core.compat.adapter.TabPagerAdapter;
import android.core.compat.app.BaseFragment;
import android.core.compat.event.listener.TabsCallback;
import android.core.compat.im.fragment.MessageFragment;
import android.core.compat.view.NoScrollViewPager;
import android.os.Bundle;
import android.view.View;

import com.telritix.hookupmeet.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_connection)
public class ConnectionFragment extends BaseFragment {

    @ViewInject(R.id.vpContent)
    private NoScrollViewPager vpContent;
    private TabPagerAdapter mFragmentAdapter;
    private String[] titles;
    protected List<BaseFragment> fragments = new ArrayList();
    private TabsCallback viewPageInitListener = null;


    public static ConnectionFragment getInstance(){
        return new ConnectionFragment();
    }

    public void addFragment(){
        // The guard keeps the same two pages when the view is recreated, since the list belongs to
        // the fragment and outlives its view.
        if (fragments.isEmpty()) {
            fragments.add(MessageFragment.getInstance());
            fragments.add(LikeFragment.getInstance(3));
        }
        initAdapter();
    }

    /**
     * 设置ViewPage 初始化监听
     */
    public ConnectionFragment addInitViewPager(TabsCallback vpInitListener) {
        // Must be set before the view is created, because initAdapter reads it only while building
        // the adapter. Returns this for chaining after getInstance.
        this.viewPageInitListener = vpInitListener;
        return this;
    }

    public void initAdapter() {
        mFragmentAdapter = new TabPagerAdapter(getChildFragmentManager(), titles, fragments);
        vpContent.setAdapter(mFragmentAdapter);
        if (viewPageInitListener != null) {
            viewPageInitListener.onTabsLoaded(vpContent, titles);
        }
        // With two pages, this keeps both attached while switching between them.
        vpContent.setOffscreenPageLimit(2);
        vpContent.setNoScroll(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loaded before addFragment because initAdapter passes titles to both the adapter and the
        // listener.
        titles = mContext.getResources().getStringArray(R.array.contact_fragment);
        addFragment();
    }

}
