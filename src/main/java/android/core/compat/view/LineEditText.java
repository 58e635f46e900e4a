/*
 * Edit field that draws its own bottom line in place of the default background. Compound drawables
 * are laid out through EditTextDrawables, which reads sizes, padding and hint colour from the
 * layout attributes. Touches on the right-hand drawable are taken over: each tap there toggles a
 * shown flag and reports it to the listener, which is left to change the input type and icon.
 */
package android.core.compat.view;

import android.content.Context;
import android.core.compat.widget.EditTextDrawables;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * EditText with an underline and sized, tinted drawables (LineEditText attributes). A tap on the
 * right-hand drawable (the password eye) flips the shown state and tells the listener, which sets
 * the input type and icon.
 */
public class LineEditText extends AppCompatEditText {

    public interface DrawableRightListener {
        void onDrawableRightClick(View view, boolean isShow);
    }

    private final EditTextDrawables drawables = new EditTextDrawables();
    private final Paint linePaint = new Paint();
    private DrawableRightListener drawableRightListener;
    /**
     * Starts false, so the first tap reports true; the flag flips on every tap and changes nowhere
     * else.
     */
    private boolean isShow = false;

    public LineEditText(Context context) {
        this(context, null);
    }

    public LineEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public LineEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        drawables.readAttributes(context, attrs);
        Drawable[] compound = getCompoundDrawablesRelative();
        // Drawables set in the layout are handed to EditTextDrawables in start, top, end, bottom
        // order.
        drawables.setDrawables(compound[0], compound[1], compound[2], compound[3]);
        // The drawables are re-applied only when drawables.isUnsized() is false; otherwise they
        // keep their own bounds.
        if (!drawables.isUnsized()) drawables.applyDrawables(this);
        setCompoundDrawablePadding(drawables.drawablePadding);
        setHintTextColor(drawables.hintColor);
        // The underline uses the hint colour and is 2 px wide.
        linePaint.setColor(drawables.hintColor);
        linePaint.setStrokeWidth(2);
        // Removing the background removes the platform's own underline, so only the line drawn in
        // onDraw shows.
        setBackground(null);
    }

    public void setDrawableRightListener(DrawableRightListener listener) {
        drawableRightListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Drawable right = getCompoundDrawables()[2];
        if (event.getAction() == MotionEvent.ACTION_UP && drawableRightListener != null && right != null
                && event.getX() >= getWidth() - getPaddingRight() - right.getBounds().width()) {
            isShow = !isShow;
            drawableRightListener.onDrawableRightClick(this, isShow);
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The canvas is shifted by the scroll offset, so adding that offset keeps the line on the
        // view's bottom pixel while the text scrolls.
        float y = getHeight() - 1 + getScrollY();
        canvas.drawLine(getScrollX(), y, getScrollX() + getWidth(), y, linePaint);
    }
}
