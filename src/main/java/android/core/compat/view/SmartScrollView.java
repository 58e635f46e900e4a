/*
 * ScrollView subclass that adds no behaviour; both constructors pass straight to ScrollView, so it
 * scrolls exactly like one.
 */
package android.core.compat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView of the profile page.
 */
public class SmartScrollView extends ScrollView {

    public SmartScrollView(Context context) {
        super(context);
    }

    public SmartScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
