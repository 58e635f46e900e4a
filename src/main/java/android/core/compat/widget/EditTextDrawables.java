/*
 * Holds an EditText's four compound drawables plus size, padding, hint and tint settings read from
 * the LineEditText styleable. Call readAttributes, then setDrawables, then one of the apply
 * methods. applyDrawables scales by aspect ratio and tints the start and end drawables.
 * applyIntrinsicBounds hands the drawables to the platform's relative intrinsic-size setter
 * without tint.
 */
package android.core.compat.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.core.compat.app.App;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import com.telritix.hookupmeet.R;

public class EditTextDrawables {

	public boolean useThemeTint = false;
	public int tintColor;
	public int hintColor;
	public int drawablePadding;

	/**
	 * Target drawable size in pixels. A 0 on one side means that side is derived from the other
	 * through the drawable's aspect ratio.
	 */
	private int drawableWidth;
	private int drawableHeight;

	/**
	 * For example, width 48, height 0 and an intrinsic size of 24 by 12 give 48 * 12 / 24 = 24.
	 * Integer division truncates, and a zero intrinsic width throws ArithmeticException.
	 */
	public int scaledHeight(Drawable drawable) {
		return drawableHeight == 0 ? drawableWidth * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth() : drawableHeight;
	}

	public int scaledWidth(Drawable drawable) {
		return drawableWidth == 0 ? drawableHeight * drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight() : drawableWidth;
	}

	/**
	 * True when neither size attribute is positive. In that case both scaled sizes come out 0,
	 * giving empty bounds.
	 */
	public boolean isUnsized() {
		return drawableWidth <= 0 && drawableHeight <= 0;
	}

	private Drawable startDrawable;
	private Drawable topDrawable;
	private Drawable endDrawable;
	private Drawable bottomDrawable;

	public void readAttributes(Context context, AttributeSet attrs) {
		// Dimensions come back in pixels and default to 0. The tint defaults to white_fixed and
		// the hint color to reg_textcolorhint. The TypedArray must be recycled after the reads.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LineEditText);
		drawableWidth = a.getDimensionPixelSize(R.styleable.LineEditText_drawableWidth, 0);
		drawableHeight = a.getDimensionPixelSize(R.styleable.LineEditText_drawableHeight, 0);
		drawablePadding = a.getDimensionPixelSize(R.styleable.LineEditText_paddingDrawable, 0);
		hintColor = a.getColor(R.styleable.LineEditText_lineHintColor, context.getResources().getColor(R.color.reg_textcolorhint));
		useThemeTint = a.getBoolean(R.styleable.LineEditText_isTint, false);
		tintColor = a.getColor(R.styleable.LineEditText_drawableColor, context.getResources().getColor(R.color.white_fixed));
		a.recycle();
	}

	@TargetApi(17)
	public void applyIntrinsicBounds(EditText editText) {
		if (startDrawable != null) {
			startDrawable.setBounds(0, 0, drawableWidth, drawableHeight);
		}
		if (endDrawable != null) {
			endDrawable.setBounds(0, 0, drawableWidth, drawableHeight);
		}
		if (topDrawable != null) {
			topDrawable.setBounds(0, 0, drawableWidth, drawableHeight);
		}
		if (bottomDrawable != null) {
			bottomDrawable.setBounds(0, 0, drawableWidth, drawableHeight);
		}
		// The platform's intrinsic-bounds setter sizes each drawable to its intrinsic size and
		// places start and end by layout direction. It needs API 17.
		editText.setCompoundDrawablesRelativeWithIntrinsicBounds(startDrawable, topDrawable, endDrawable, bottomDrawable);
	}

	public void applyDrawables(EditText editText) {
		if (startDrawable != null) {
			final int sWidth = scaledWidth(startDrawable), sHeight = scaledHeight(startDrawable);
			startDrawable.setBounds(0, 0, sWidth, sHeight);
			// Theme tint wins when set; otherwise the drawable is tinted with tintColor, which
			// readAttributes defaults to white_fixed. SRC_IN keeps the drawable's shape and
			// replaces its colors.
			if(useThemeTint){
				startDrawable.setColorFilter(ContextCompat.getColor(App.getInstance(), R.color.theme_color), PorterDuff.Mode.SRC_IN);
			} else if(tintColor != ContextCompat.getColor(App.getInstance(), R.color.white_fixed)){
				startDrawable.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
			} else {
				startDrawable.setColorFilter(ContextCompat.getColor(App.getInstance(), R.color.white_fixed), PorterDuff.Mode.SRC_IN);
			}
		}
		if (endDrawable != null) {
			final int sWidth = scaledWidth(endDrawable), sHeight = scaledHeight(endDrawable);
			endDrawable.setBounds(0, 0, sWidth, sHeight);
			if(useThemeTint){
				endDrawable.setColorFilter(ContextCompat.getColor(App.getInstance(), R.color.theme_color), PorterDuff.Mode.SRC_IN);
			} else if(tintColor != ContextCompat.getColor(App.getInstance(), R.color.white_fixed)){
				endDrawable.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
			} else {
				endDrawable.setColorFilter(ContextCompat.getColor(App.getInstance(), R.color.white_fixed), PorterDuff.Mode.SRC_IN);
			}
		}
		// Top and bottom drawables are scaled but never tinted.
		if (topDrawable != null) {
			final int sWidth = scaledWidth(topDrawable), sHeight = scaledHeight(topDrawable);
			topDrawable.setBounds(0, 0, sWidth, sHeight);
		}
		if (bottomDrawable != null) {
			final int sWidth = scaledWidth(bottomDrawable), sHeight = scaledHeight(bottomDrawable);
			bottomDrawable.setBounds(0, 0, sWidth, sHeight);
		}
		// setCompoundDrawables draws each drawable at the bounds set above. It places start on the
		// left and end on the right in every layout direction.
		editText.setCompoundDrawables(startDrawable, topDrawable, endDrawable, bottomDrawable);
	}

	public void setDrawables(Drawable startDrawable, Drawable topDrawable, Drawable endDrawable, Drawable bottomDrawable){
		this.startDrawable = startDrawable;
		this.topDrawable = topDrawable;
		this.endDrawable = endDrawable;
		this.bottomDrawable = bottomDrawable;
	}

	public void setUseThemeTint(boolean setTint) {
		useThemeTint = setTint;
	}
}
