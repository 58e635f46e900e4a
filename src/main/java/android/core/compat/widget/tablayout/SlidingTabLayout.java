/*
 * Builds one title-only tab per page and keeps currentTab and the pager's item in step both ways
 * without looping: setCurrentTab pushes to the pager only when they differ, and pageListener
 * updates the strip through TabStrip's own setCurrentTab.
 */
package android.core.compat.widget.tablayout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * Title tabs bound to a ViewPager: a tab tap turns the page, a page turn moves the current tab.
 */
public class SlidingTabLayout extends TabStrip {

    private ViewPager viewPager;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Takes the titles from the pager's adapter.
     */
    public void setViewPager(ViewPager pager) {
        String[] titles = new String[pager.getAdapter().getCount()];
        for (int i = 0; i < titles.length; i++) {
            CharSequence title = pager.getAdapter().getPageTitle(i);
            // Null titles become empty, which hides the tab's text.
            titles[i] = title == null ? "" : title.toString();
        }
        setViewPager(pager, titles);
    }

    public void setViewPager(ViewPager pager, String[] titles) {
        // Detaches from a previous pager so its swipes no longer move these tabs.
        if (viewPager != null) viewPager.removeOnPageChangeListener(pageListener);
        viewPager = pager;
        removeAllViews();
        tabs.clear();
        for (String title : titles) addTab(title, 0);
        setCurrentTab(pager.getCurrentItem());
        pager.addOnPageChangeListener(pageListener);
    }

    @Override
    public void setCurrentTab(int position) {
        super.setCurrentTab(position);
        if (viewPager != null && viewPager.getCurrentItem() != position) viewPager.setCurrentItem(position);
    }

    private final ViewPager.SimpleOnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // After a tab tap currentTab already equals position, so onTabSelect fires once from
            // onTabClick and not again here; only swipes reach the listener this way.
            if (position != currentTab) {
                SlidingTabLayout.super.setCurrentTab(position);
                if (listener != null && position < tabs.size()) listener.onTabSelect(tabs.get(position), position);
            }
        }
    };
}
