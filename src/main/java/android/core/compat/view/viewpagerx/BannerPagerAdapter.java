package android.core.compat.view.viewpagerx;

import android.content.Context;
import android.core.compat.bean.PayBannerBean;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.telritix.hookupmeet.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the payment banner: each shows a PayBannerBean's image, title and description.
 */
public class BannerPagerAdapter extends PagerAdapter {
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
        View page = LayoutInflater.from(context).inflate(R.layout.item_pay_banner, container, false);
        ((ImageView) page.findViewById(R.id.ivBanner)).setImageResource(bean.getImageId());
        ((TextView) page.findViewById(R.id.tvBannerTitle)).setText(bean.getTitleId());
        ((TextView) page.findViewById(R.id.tvBannerDesc)).setText(bean.getDescId());
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
