/*
 * Keeps a view's height equal to the bottom of its window's visible display frame, so the content
 * shrinks when something such as a soft keyboard covers the window's lower part. attach creates an
 * instance whose global-layout listener owns it; each layout pass re-reads the frame and applies
 * any change.
 */
package android.core.compat.util;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

public class SoftKeyboardResizer {

    private View contentView;
    private int lastVisibleHeight;
    private ViewGroup.LayoutParams layoutParams;

    private SoftKeyboardResizer(View rootView) {
        if (rootView != null) {
            contentView = rootView;
            // The listener keeps this instance reachable, so attach need not keep a reference.
            rootView.getViewTreeObserver()
                    .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            adjustHeight();
                        }
                    });
            layoutParams = contentView.getLayoutParams();
        }
    }

    public static void attach(View rootView) {
        new SoftKeyboardResizer(rootView);
    }

    private int getVisibleHeight() {
        Rect frame = new Rect();
        contentView.getWindowVisibleDisplayFrame(frame);
        // The bottom edge, not the frame height, is used, so any space above the frame's top stays
        // part of the applied height.
        return frame.bottom;
    }


    private void adjustHeight() {
        int visibleHeight = getVisibleHeight();
        // requestLayout triggers another global layout pass; this check stops the loop once the
        // height is unchanged. lastVisibleHeight starts at 0, so the first pass always applies.
        if (visibleHeight != lastVisibleHeight) {
            layoutParams.height = visibleHeight;
            contentView.requestLayout();
            lastVisibleHeight = visibleHeight;
        }
    }

}
