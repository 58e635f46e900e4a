/*
 * Shows three ContactFragment tabs in a ViewPager tied to a SlidingTabLayout, with tab titles
 * taken from R.array.my_like_fragment. The badges on tabs 0 and 1 come from the static counters
 * App.unreadVisitorCount and App.unreadLikeCount. Choosing tab 1, or tab 0 as a gold user, resets
 * that counter and hides the badge, whether the user taps or swipes. The activity registers with
 * EventBus in onCreate, unregisters in onDestroy, and finishes when a MessageEvent carries its own
 * class name.
 */
package android.core.compat.activity;

import android.annotation.SuppressLint;
import android.core.compat.adapter.TabPagerAdapter;
import android.core.compat.app.App;
import android.core.compat.app.BaseActivity;
import android.core.compat.app.BaseFragment;
import android.core.compat.constant.IntentKeys;
import android.core.compat.event.MessageEvent;
import android.core.compat.fragment.ContactFragment;
import android.core.compat.widget.tablayout.SlidingTabLayout;
import android.core.compat.widget.tablayout.listener.OnTabSelectListener;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.telritix.hookupmeet.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_contact)
public class ContactActivity extends BaseActivity {

    @ViewInject(R.id.stlTablayout)
    private SlidingTabLayout stlTablayout;
    @ViewInject(R.id.vpContent)
    private ViewPager viewPager;

    /**
     * Fragments are added in tab order, so index i here pairs with titles[i] in the adapter.
     */
    private List<BaseFragment> fragments = new ArrayList<>();
    private String[] titles;
    private TabPagerAdapter mFragmentAdapter;
    private int index = 0;

    @Event({R.id.toolbar_rl_back})
    private void OnClick(View view) {
        switch (view.getId()) {
            case R.id.toolbar_rl_back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Titles must be loaded before initUI, because the adapter is built from them.
        titles = mContext.getResources().getStringArray(R.array.my_like_fragment);
        setToolbarTitle(getString(R.string.mypro_basic_label_add_contacts));
        EventBus.getDefault().register(this);
        initUI();
    }

    private void initUI() {
        // An extra of "2" opens the second tab, and any other value stays on the first. A missing
        // extra becomes "" so the equals check below cannot hit null.
        String likeModel = getIntent().getStringExtra(IntentKeys.likeActivityModel);
        if (TextUtils.isEmpty(likeModel)) {
            likeModel = "";
        }

        // Types 4, 2 and 1 go to tabs 0, 1 and 2, and all three share the same empty layout.
        fragments.add(ContactFragment.getInstance().setType(4).setEmptyLayoutId(R.layout.empty_like_layout));
        fragments.add(ContactFragment.getInstance().setType(2).setEmptyLayoutId(R.layout.empty_like_layout));
        fragments.add(ContactFragment.getInstance().setType(1).setEmptyLayoutId(R.layout.empty_like_layout));

        mFragmentAdapter = new TabPagerAdapter(getSupportFragmentManager(), titles, fragments);
        viewPager.setAdapter(mFragmentAdapter);
        // With three pages, a limit of 3 keeps every page alive instead of rebuilding it on swipe.
        viewPager.setOffscreenPageLimit(3);
        stlTablayout.setViewPager(viewPager);

        // A badge is drawn only for a positive count, so a count of 0 leaves the tab bare.
        if (App.unreadVisitorCount > 0) {
            stlTablayout.showMsg(0, App.unreadVisitorCount);
        }
        if (App.unreadLikeCount > 0) {
            stlTablayout.showMsg(1, App.unreadLikeCount);
        }
        if (likeModel.equals("2")) {
            stlTablayout.setCurrentTab(1);
        }
        stlTablayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(View view, int position) {
                // Tab 0 clears its counter only when isgold == 1, so a non-gold user keeps the
                // visitor badge and count. Tab 2 has no badge, so selecting it changes nothing.
                if (position == 0 && App.getCurrentUser().getIsgold() == 1) {
                    App.unreadVisitorCount = 0;
                    stlTablayout.hideMsg(position);
                } else if (position == 1) {
                    App.unreadLikeCount = 0;
                    stlTablayout.hideMsg(position);
                }
            }

            @Override
            public void onTabReselect(View view, int position) {
            }
        });
        // Repeats the tab-select logic for page swipes, so paging to a tab resets the same
        // counters.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (position == 0 && App.getCurrentUser().getIsgold() == 1) {
                    App.unreadVisitorCount = 0;
                    stlTablayout.hideMsg(position);
                } else if (position == 1) {
                    App.unreadLikeCount = 0;
                    stlTablayout.hideMsg(position);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // The two calls position the badges on the two tabs that can show one.
        stlTablayout.setMsgMargin(0, 25, 10);
        stlTablayout.setMsgMargin(1, 25, 10);
    }

    @SuppressLint("MissingSuperCall")
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Setting toolbar visibility here reapplies it every time the screen returns to the
        // foreground.
        toolbar_rl_back.setVisibility(View.VISIBLE);
        toolbar_rl_none.setVisibility(View.INVISIBLE);
    }

    @Subscribe
    public void onCloseActivityEvent(MessageEvent event) {
        // Events naming any other class are ignored, so only a post of ContactActivity's name
        // closes this screen.
        if (ContactActivity.class.getName().equals(event.getValue())) {
            finish();
        }
    }
}
