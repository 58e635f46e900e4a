/*
 * Supplies a fixed list of fragments to a ViewPager, one page per list entry. Tab titles come from
 * string resource ids, from plain strings, or not at all, depending on which constructor built the
 * adapter. getCount and getItem read straight from the fragment list.
 */
package android.core.compat.adapter;

import android.content.Context;
import android.core.compat.app.BaseFragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Tab ViewPager适配器
 */

public class TabPagerAdapter extends FragmentPagerAdapter {
    Context context;
    private List<Integer> titleResIds;
    private String[] titles;
    private List<BaseFragment> fragments;

    /**
     * Resource ids need a context to resolve, which is why only this constructor takes one.
     */
    public TabPagerAdapter(Context context, FragmentManager fm, List<Integer> titleResIds, List<BaseFragment> fragments) {
        super(fm);
        this.context = context;
        this.titleResIds = titleResIds;
        this.fragments = fragments;
    }

    public TabPagerAdapter(FragmentManager fm, String[] titles, List<BaseFragment> fragments) {
        super(fm);
        this.titles = titles;
        this.fragments = fragments;
    }
    /**
     * No titles are stored here, so getPageTitle returns null for every page.
     */
    public TabPagerAdapter(FragmentManager fm, List<BaseFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }


    @Override
    public int getCount() {
        return this.fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Resource ids take priority over strings; the chosen title source must have an entry for
        // each fragment position, or the lookup throws an index error.
        if (titleResIds != null && titleResIds.size() > 0) {
            return context.getString(titleResIds.get(position));
        }
        else if (titles!=null && titles.length>0){
            return titles[position];
        }
        else {
            return null;
        }
    }
}
