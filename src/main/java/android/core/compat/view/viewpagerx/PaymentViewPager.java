/*
 * Adds nothing to ViewPager; both constructors pass straight through, and it is the pager type
 * that ViewPageRoundView.attachToViewPager accepts.
 */
package android.core.compat.view.viewpagerx;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * Pager of the premium page's feature banners.
 */
public class PaymentViewPager extends ViewPager {

    public PaymentViewPager(Context context) {
        super(context);
    }

    public PaymentViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
