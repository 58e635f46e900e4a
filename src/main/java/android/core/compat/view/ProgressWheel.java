/*
 * Indeterminate ProgressBar: setIndeterminate(true) makes it animate continuously with no progress
 * value, whichever constructor builds it.
 */
package android.core.compat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Spinning wheel shown while something loads.
 */
public class ProgressWheel extends ProgressBar {

    public ProgressWheel(Context context) {
        this(context, null);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }
}
