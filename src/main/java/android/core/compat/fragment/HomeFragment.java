/*
 * Hosts two child pages, fetched from OpenPageManager under the keys "Suggested" and "Browse", in
 * a NoScrollViewPager titled from a string array resource. onCreate builds the titles, the page
 * list and the adapter before any view exists. onViewCreated attaches the adapter, hands the pager
 * and titles to an optional TabsCallback, then selects the first page with swiping off. The
 * callback only fires if addInitViewPager is called before the view is created.
 */
package android.core.compat.fragment;

import android.core.compat.adapter.TabPagerAdapter;
import android.core.compat.app.BaseFragment;
import android.core.compat.event.listener.TabsCallback;
import android.core.compat.openpage.OpenPageManager;
import android.core.compat.view.NoScrollViewPager;
import android.os.Bundle;
import android.view.View;

import com.telritix.hookupmeet.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 发现页
 */
@ContentView(R.layout.fragment_home_page)
public class HomeFragment extends BaseFragment {

    private String[] titles;
    /**
     * Filled only by initFragment, which appends on each call, so a second call adds the same two
     * pages again.
     */
    public List<BaseFragment> fragments = new ArrayList<>();
    private TabPagerAdapter mFragmentAdapter;

    @ViewInject(R.id.vpContent)
    private NoScrollViewPager vpContent;
    private TabsCallback viewPageInitListener = null;

    public static HomeFragment getInstance() {
        return new HomeFragment();
    }

    public HomeFragment addInitViewPager(TabsCallback viewPageInitListener) {
        this.viewPageInitListener = viewPageInitListener;
        return this;
    }
    /**
     * Returns 0 until the view field has been injected.
     */
    public int getCurrentItem(){
        if (vpContent != null) {
            return vpContent.getCurrentItem();
        }
        return 0;
    }
    public void initFragment() {
        fragments.add(OpenPageManager.getInstance().getFragment("Suggested"));
        fragments.add(OpenPageManager.getInstance().getFragment("Browse"));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titles = mContext.getResources().getStringArray(R.array.discover_fragment);
        initFragment();
        // Uses the child fragment manager so the pages are nested under this fragment rather than
        // the activity.
        mFragmentAdapter = new TabPagerAdapter(getChildFragmentManager(),titles, fragments);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        vpContent.setAdapter(mFragmentAdapter);
        if (viewPageInitListener != null) {
            // Runs after setAdapter so the receiver gets a pager that already holds its pages.
            viewPageInitListener.onTabsLoaded(vpContent, titles);
        }
        vpContent.setCurrentItem(0);
        // With only two pages, a limit of one keeps both pages alive at once.
        vpContent.setOffscreenPageLimit(1);
        vpContent.setNoScroll(true);
    }
}
