package android.core.compat.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.telritix.hookupmeet.R;

/**
 * Icon tinted in the theme colour, or in a fixed colour once one is set.
 */
public class ThemeImageView extends AppCompatImageView {

    public ThemeImageView(Context context) {
        this(context, null);
    }

    public ThemeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFixedColor(ContextCompat.getColor(context, R.color.theme_color));
    }

    public void setFixedColor(int color) {
        setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }
}
