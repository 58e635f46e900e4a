/*
 * Holds a growing list of PayBannerBean and builds each page on demand as a centred vertical
 * column of an 80 dp image, an 18 sp title and a description. The page view itself is the key
 * object ViewPager gets back, which isViewFromObject and destroyItem rely on.
 */
package android.core.compat.view.viewpagerx;

import android.content.Context;
import android.core.compat.bean.PayBannerBean;
import android.core.compat.util.ScreenUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * One page per premium feature: its picture, title and description.
 */
public class BannerPagerAdapter extends PagerAdapter {

    private final Context context;
    private final List<PayBannerBean> items = new ArrayList<>();

    public BannerPagerAdapter(Context context) {
        this.context = context;
    }

    public void addSkuList(List<PayBannerBean> list) {
        // Appends rather than replaces, so calling this twice with the same list shows each banner
        // twice.
        items.addAll(list);
        // Without this the pager keeps the old getCount and never shows the new pages.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the page view as its key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PayBannerBean bean = items.get(position);
        LinearLayout page = new LinearLayout(context);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setGravity(Gravity.CENTER);
        ImageView image = new ImageView(context);
        image.setImageResource(bean.getImageId());
        page.addView(image, new LinearLayout.LayoutParams(ScreenUtils.dpToPx(80), ScreenUtils.dpToPx(80)));
        TextView title = new TextView(context);
        title.setText(bean.getTitleId());
        title.setTextSize(18);
        title.setGravity(Gravity.CENTER);
        page.addView(title);
        TextView desc = new TextView(context);
        desc.setText(bean.getDescId());
        desc.setGravity(Gravity.CENTER);
        page.addView(desc);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The key is the page view, so removing it undoes the addView in instantiateItem.
        container.removeView((View) object);
    }
}
