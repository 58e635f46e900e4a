/*
 * Filters touch events before ViewPager sees them, so a drag is allowed in both directions, in one
 * direction or in none.
 */
package android.core.compat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager that lets the user swipe in one direction only, both, or neither.
 */
public class OneSidedViewPager extends ViewPager {

    public enum SwipeDirection {
        all, left, right, none
    }

    private SwipeDirection direction = SwipeDirection.all;
    private float downX;

    public OneSidedViewPager(Context context) {
        super(context);
    }

    public OneSidedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAllowedSwipeDirection(SwipeDirection direction) {
        this.direction = direction;
    }

    private boolean allowed(MotionEvent ev) {
        if (direction == SwipeDirection.all) return true;
        if (direction == SwipeDirection.none) return false;
        // The down position is kept for later moves; it is recorded only while the direction is
        // left or right.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            return true;
        }
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // dx is measured from the down position, not from the last move. A press at 300
            // followed by a move to 250 gives dx -50, which is allowed for left and blocked for
            // right.
            float dx = ev.getX() - downX;
            // A finger moving left shows the next page.
            return direction == SwipeDirection.left ? dx <= 0 : dx >= 0;
        }
        // Up, cancel and all other actions pass, so the pager can finish or settle a drag.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return allowed(ev) && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A blocked move is neither intercepted nor handled, so the pager stays where it is for
        // that event.
        return allowed(ev) && super.onInterceptTouchEvent(ev);
    }
}
