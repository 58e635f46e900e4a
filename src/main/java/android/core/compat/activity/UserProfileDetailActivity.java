/*
 * Profile detail screen holding a two-page ViewPager. The first page is the fragment that
 * OpenPageManager returns for the name UserProfileFragment, and the second is a MomentsFragment;
 * both are given this activity's intent extras. Tab titles come from a string array resource, and
 * the toolbar shows a close button instead of back.
 */
package android.core.compat.activity;

import android.core.compat.adapter.TabPagerAdapter;
import android.core.compat.app.BaseActivity;
import android.core.compat.app.BaseFragment;
import android.core.compat.fragment.MomentsFragment;
import android.core.compat.openpage.OpenPageManager;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.telritix.hookupmeet.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_userprofile_details)
public class UserProfileDetailActivity extends BaseActivity {

    public List<BaseFragment> fragments = new ArrayList<>();
    private String[] titles;
    public TabPagerAdapter mFragmentAdapter;

    @ViewInject(R.id.vpContent)
    public ViewPager vpContent;

    @Event({R.id.toolbar_rl_close})
    private void OnClick(final View v) {
        switch (v.getId()) {
            case R.id.toolbar_rl_close:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initUI();
    }

    public void initUI() {

        // titles is passed to TabPagerAdapter and setTabTitle together with the fragment list, so
        // the array order follows the page order: profile first, moments second.
        titles = mContext.getResources().getStringArray(R.array.userprofile_activity);

        BaseFragment userProfileFragment = OpenPageManager.getInstance().getFragment("UserProfileFragment");
        userProfileFragment.setArguments(getIntent().getExtras());
        fragments.add(userProfileFragment);

        MomentsFragment momentsFragment = MomentsFragment.getInstance(getIntent().getExtras());
        fragments.add(momentsFragment);

        mFragmentAdapter = new TabPagerAdapter(getSupportFragmentManager(), titles, fragments);
        vpContent.setAdapter(mFragmentAdapter);
        // A limit of 2 is more than the one neighbouring page, so with only two pages both stay
        // alive while switching tabs.
        vpContent.setOffscreenPageLimit(2);

        setTabTitle(vpContent, titles, null);
        showTabTitle();

        toolbar_rl_back.setVisibility(View.INVISIBLE);
        toolbar_rl_close.setVisibility(View.VISIBLE);
    }
}
