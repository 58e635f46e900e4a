/*
 * Full-screen, swipeable viewer for a list of image URLs passed in the intent. It starts at a
 * given index and restores the last page after recreation. onCreate builds one ImageDetailFragment
 * per URL, ImageDetailAdapter serves them by position, and a page listener keeps the "n of total"
 * indicator current. A report button, shown only when a user code is supplied, opens a BlockDialog
 * for that code.
 */
package android.core.compat.activity;

import android.annotation.SuppressLint;
import android.core.compat.app.BaseActivity;
import android.core.compat.dialog.BlockDialog;
import android.core.compat.fragment.ImageDetailFragment;
import android.core.compat.widget.HackyViewPager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.telritix.hookupmeet.R;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_image_detail_pager)
public class ImagePagerActivity extends BaseActivity {
    public static final String EXTRA_IMAGE_URLS = "image_urls";
    public static final String EXTRA_IMAGE_INDEX = "image_index";
    public static final String EXTRA_USER_CODE = "user_code";

    /**
     * Bundle key under which onSaveInstanceState stores the current page and onCreate reads it
     * back.
     */
    private static final String STATE_POSITION = "STATE_POSITION";
    private HackyViewPager mPager;
    private int pagerPosition;
    private TextView indicator;
    private String userCode;
    private ImageView ivReport;

    /**
     * Built once in onCreate in the same order as the URLs, and indexed by the adapter's getItem.
     */
    private List<ImageDetailFragment> imageDetailFragmentList = new ArrayList<ImageDetailFragment>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pagerPosition = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
        userCode = getIntent().getStringExtra(EXTRA_USER_CODE);
        ArrayList<String> urls = getIntent().getStringArrayListExtra(EXTRA_IMAGE_URLS);
        mPager = findViewById(R.id.pager);
        final ImageDetailAdapter adapter = new ImageDetailAdapter(getSupportFragmentManager(), urls);
        mPager.setAdapter(adapter);
        indicator = findViewById(R.id.indicator);
        ivReport = findViewById(R.id.ivReport);

        if (TextUtils.isEmpty(userCode)) {
            ivReport.setVisibility(View.GONE);
        } else {
            ivReport.setVisibility(View.VISIBLE);
        }

        // The first text always shows page 1; onPageSelected refreshes it on later page changes.
        String text = getString(R.string.viewpager_indicator, 1, mPager.getAdapter().getCount());
        indicator.setText(text);
        // One fragment per URL, so every position below getCount has a fragment.
        for (int i = 0; i < urls.size(); i++) {
            imageDetailFragmentList.add(ImageDetailFragment.newInstance(userCode, urls.get(i)));
        }
        // 更新下标
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                String text = getString(R.string.viewpager_indicator, position + 1, adapter.getCount());
                indicator.setText(text);
                adapter.notifyDataSetChanged();
            }

        });
        // A saved position overrides the intent's index, so a recreated activity reopens on the
        // same page.
        if (savedInstanceState != null) {
            pagerPosition = savedInstanceState.getInt(STATE_POSITION);
        }
        mPager.setCurrentItem(pagerPosition);

        ivReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Falls back to a random UUID when no code is set.
                String code = userCode;
                if (TextUtils.isEmpty(userCode)) {
                    code = UUID.randomUUID().toString();
                }
                BlockDialog blockDialog = new BlockDialog(mContext, code,4);
                blockDialog.show();
            }
        });
    }

    @SuppressLint("MissingSuperCall")
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the visible page under STATE_POSITION for onCreate to restore.
        outState.putInt(STATE_POSITION, mPager.getCurrentItem());
    }

    /**
     * Serves the pre-built fragments from imageDetailFragmentList. getCount follows the URL list
     * and returns 0 when it is null.
     */
    private class ImageDetailAdapter extends FragmentStatePagerAdapter {

        public ArrayList<String> imageUrls;


        public ImageDetailAdapter(FragmentManager fm, ArrayList<String> imageUrls) {
            super(fm);
            this.imageUrls = imageUrls;
        }

        @Override
        public int getCount() {
            return imageUrls == null ? 0 : imageUrls.size();
        }

        @Override
        public Fragment getItem(int position) {
            // position indexes the list built in onCreate, which has one entry per URL.
            return imageDetailFragmentList.get(position);
        }

    }

}
