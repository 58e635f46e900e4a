/*
 * Keeps two values, minValue at most maxValue, inside the range read from attributes, and draws
 * them as two thumbs joined by a coloured segment over the track. xOf and valueAt convert between
 * values and pixels on a track inset by one thumb radius at each end; touch picks the nearer thumb
 * on press and drags it, and setValue moves both from code. The listener hears every change, with
 * isFromUser telling drags from setValue.
 */
package android.core.compat.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.core.compat.util.ScreenUtils;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.telritix.hookupmeet.R;

/**
 * Seek bar with two thumbs that pick a range between rangeMin and rangeMax (attributes).
 */
public class RangeSeekBar extends View {

    /**
     * A drag reports in order start, range changes, stop; isLeft says which thumb moves.
     */
    public interface OnRangeChangedListener {
        void onRangeChanged(RangeSeekBar view, float min, float max, boolean isFromUser);

        boolean onStartTrackingTouch(RangeSeekBar view, boolean isLeft);

        void onStopTrackingTouch(RangeSeekBar view, boolean isLeft);
    }

    private final float rangeMin, rangeMax;
    private float minValue, maxValue;
    /**
     * Set on ACTION_DOWN and kept for the whole gesture, so one drag moves only one thumb.
     */
    private boolean draggingLeft;
    private final int thumbRadius = ScreenUtils.dpToPx(12);
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnRangeChangedListener listener;

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RangeSeekBar);
        rangeMin = a.getFloat(R.styleable.RangeSeekBar_rangeMin, 0);
        rangeMax = a.getFloat(R.styleable.RangeSeekBar_rangeMax, 100);
        a.recycle();
        minValue = rangeMin;
        maxValue = rangeMax;
        trackPaint.setColor(ContextCompat.getColor(context, R.color.range_track));
        trackPaint.setStrokeWidth(ScreenUtils.dpToPx(3));
        rangePaint.setColor(ContextCompat.getColor(context, R.color.theme_color));
        rangePaint.setStrokeWidth(ScreenUtils.dpToPx(3));
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    public void setValue(float min, float max) {
        // Orders and clamps the pair: with range 0 to 100, setValue(80, 20) gives 20 and 80, and
        // setValue(-5, 120) gives 0 and 100.
        minValue = Math.max(rangeMin, Math.min(min, max));
        maxValue = Math.min(rangeMax, Math.max(min, max));
        invalidate();
        if (listener != null) listener.onRangeChanged(this, minValue, maxValue, false);
    }

    private float xOf(float value) {
        float width = getWidth() - 2 * thumbRadius;
        // Example: width 224 px, thumbRadius 12 px, range 0 to 100: the track is 200 px wide and
        // value 50 maps to x 112.
        return thumbRadius + width * (value - rangeMin) / (rangeMax - rangeMin);
    }

    private float valueAt(float x) {
        float width = getWidth() - 2 * thumbRadius;
        float value = rangeMin + (x - thumbRadius) / width * (rangeMax - rangeMin);
        // Inverse of xOf, clamped so touches past either end give rangeMin or rangeMax.
        return Math.max(rangeMin, Math.min(rangeMax, value));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height fits a whole thumb plus vertical padding, unless the parent's spec says
        // otherwise.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(thumbRadius * 2 + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        canvas.drawLine(thumbRadius, y, getWidth() - thumbRadius, y, trackPaint);
        canvas.drawLine(xOf(minValue), y, xOf(maxValue), y, rangePaint);
        canvas.drawCircle(xOf(minValue), y, thumbRadius, rangePaint);
        canvas.drawCircle(xOf(maxValue), y, thumbRadius, rangePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        float value = valueAt(event.getX());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The nearer thumb wins; a tie, as when both thumbs sit on one value, goes to the
                // left thumb.
                draggingLeft = Math.abs(value - minValue) <= Math.abs(value - maxValue);
                if (listener != null) listener.onStartTrackingTouch(this, draggingLeft);
                // Stops a scrolling parent from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Each thumb is clamped against the other, so they can meet but not cross.
                if (draggingLeft) minValue = Math.min(value, maxValue);
                else maxValue = Math.max(value, minValue);
                invalidate();
                if (listener != null) listener.onRangeChanged(this, minValue, maxValue, true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) listener.onStopTrackingTouch(this, draggingLeft);
                return true;
        }
        // Other actions, such as extra pointers, fall to the default View handling.
        return super.onTouchEvent(event);
    }
}
