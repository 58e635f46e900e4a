/*
 * Draws count dots in a centred row, each in a cell four radii wide, colouring the dot at current
 * with the theme colour. attachToViewPager sets the count and follows the pager's selected page,
 * redrawing on each change.
 */
package android.core.compat.view.viewpagerx;

import android.content.Context;
import android.core.compat.util.ScreenUtils;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.telritix.hookupmeet.R;

/**
 * A row of dots under a pager, one per page, the current page's dot highlighted.
 */
public class ViewPageRoundView extends View {

    private int count, current;
    private final int radius = ScreenUtils.dpToPx(4);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Field initialisers run after the View constructor, so getContext() is already set here.
     */
    private final int currentColor = ContextCompat.getColor(getContext(), R.color.theme_color);
    private final int otherColor = ContextCompat.getColor(getContext(), R.color.range_track);

    public ViewPageRoundView(Context context) {
        super(context);
    }

    public ViewPageRoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void attachToViewPager(PaymentViewPager pager, int count) {
        this.count = count;
        current = pager.getCurrentItem();
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                current = position;
                invalidate();
            }
        });
        // The count changes the measured width, so layout is redone as well as the drawing.
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(count * radius * 4, widthMeasureSpec), resolveSize(radius * 2, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Example with radius 8 px, count 3 and width 200: the row spans 96 px from x 52, so the
        // centres fall at 68, 100 and 132.
        float start = (getWidth() - count * radius * 4) / 2f + radius * 2;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == current ? currentColor : otherColor);
            canvas.drawCircle(start + i * radius * 4, getHeight() / 2f, radius, paint);
        }
    }
}
