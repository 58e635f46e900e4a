package android.core.compat.view.viewpagerx;

import android.content.Context;
import android.core.compat.bean.PayBannerBean;
<<<<<<< HEAD
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
=======
import android.core.compat.util.ScreenUtils2;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
>>>>>>> core-a
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

<<<<<<< HEAD
import com.telritix.hookupmeet.R;

=======
>>>>>>> core-a
import java.util.ArrayList;
import java.util.List;

/**
<<<<<<< HEAD
 * Pages of the payment banner: each shows a PayBannerBean's image, title and description.
 */
public class BannerPagerAdapter extends PagerAdapter {
=======
 * One page per premium feature: its picture, title and description.
 */
public class BannerPagerAdapter extends PagerAdapter {

>>>>>>> core-a
    private final Context context;
    private final List<PayBannerBean> items = new ArrayList<>();

    public BannerPagerAdapter(Context context) {
        this.context = context;
    }

    public void addSkuList(List<PayBannerBean> list) {
        items.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PayBannerBean bean = items.get(position);
<<<<<<< HEAD
        View page = LayoutInflater.from(context).inflate(R.layout.item_pay_banner, container, false);
        ((ImageView) page.findViewById(R.id.ivBanner)).setImageResource(bean.getImageId());
        ((TextView) page.findViewById(R.id.tvBannerTitle)).setText(bean.getTitleId());
        ((TextView) page.findViewById(R.id.tvBannerDesc)).setText(bean.getDescId());
=======
        LinearLayout page = new LinearLayout(context);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setGravity(Gravity.CENTER);
        ImageView image = new ImageView(context);
        image.setImageResource(bean.getImageId());
        page.addView(image, new LinearLayout.LayoutParams(ScreenUtils2.dpToPx(80), ScreenUtils2.dpToPx(80)));
        TextView title = new TextView(context);
        title.setText(bean.getTitleId());
        title.setTextSize(18);
        title.setGravity(Gravity.CENTER);
        page.addView(title);
        TextView desc = new TextView(context);
        desc.setText(bean.getDescId());
        desc.setGravity(Gravity.CENTER);
        page.addView(desc);
>>>>>>> core-a
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
