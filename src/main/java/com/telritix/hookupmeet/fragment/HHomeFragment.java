/*
 * Home screen fragment holding a two-page pager whose pages come from the page template under the
 * keys Suggested and Hookup. onCreate builds the pages and the adapter, and onViewCreated binds
 * the pager to the adapter. A tabs callback set earlier through addInitViewPager then receives the
 * pager and the titles.
 */
package com.telritix.hookupmeet.fragment;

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

@ContentView(R.layout.fragment_home_page)
public class HHomeFragment extends BaseFragment {

	private String[] titles;
	@ViewInject(R.id.vpContent)
	private NoScrollViewPager vpContent;
	private TabPagerAdapter mFragmentAdapter;
	private List<BaseFragment> fragments = new ArrayList<>();
	private TabsCallback viewPageInitListener = null;


	public static HHomeFragment getInstance() {
		return new HHomeFragment();
	}

	/**
	 * Returns this for chaining. The callback is read only in onViewCreated, so it has to be set
	 * before the view is created or it is never invoked.
	 */
	public HHomeFragment addInitViewPager(TabsCallback viewPageInitLis){
		this.viewPageInitListener = viewPageInitLis;
		return this;
	}
	/**
	 * Before the view is injected this returns 0, the same index as the first page.
	 */
	public int getCurrentItem(){
		if (vpContent != null){
			return vpContent.getCurrentItem();
		}
		return 0;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Titles pair with fragments by index, so the array must list the Suggested title before
		// the Hookup title.
		titles = mContext.getResources().getStringArray(R.array.hookup_fragment);
		fragments.add(OpenPageManager.getInstance().getFragment("Suggested"));
		fragments.add(OpenPageManager.getInstance().getFragment("Hookup"));
		mFragmentAdapter = new TabPagerAdapter(getChildFragmentManager(), titles, fragments);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		vpContent.setAdapter(mFragmentAdapter);
		if (viewPageInitListener != null){
			viewPageInitListener.onTabsLoaded(vpContent, titles);
		}
		vpContent.setCurrentItem(0);
		// With only two pages, a limit of 2 keeps both fragments alive while the other one is
		// shown.
		vpContent.setOffscreenPageLimit(2);
		// Paging then happens only through code such as setCurrentItem, not through swipes.
		vpContent.setNoScroll(true);

	}
}
