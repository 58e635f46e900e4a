/*
 * Shows the post-moment layout as a focusable popup, placed centred just above an anchor view.
 * Tapping the content or outside it closes it. Its size is measured once in the constructor and
 * reused each time showAboveAnchor places it.
 */
package android.core.compat.popup;

import android.content.Context;
import android.core.compat.util.ScreenUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.telritix.hookupmeet.R;

public class PostMomentPopup extends PopupWindow {
    private int contentHeight, contentWidth;

    public PostMomentPopup(Context context) {
        super(LayoutInflater.from(context).inflate(R.layout.popup_post_moment, null), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        bindDismissClick();
        measureContent();
    }

    private void bindDismissClick() {
        getContentView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void measureContent() {
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        // Both measure specs are 0, meaning unspecified mode, so the sizes read next are the
        // layout's wrap-content size; they stay fixed after construction.
        getContentView().measure(0, 0);
        contentHeight = getContentView().getMeasuredHeight();
        contentWidth = getContentView().getMeasuredWidth();
    }

    public void showAboveAnchor(View anchor) {
        try {
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            // x is the anchor's left plus half its width minus half the popup width: left 40,
            // width 100 and popup 120 give 40 + 50 - 60 = 30; y lifts the popup by its height less
            // 12 dp.
            showAtLocation(anchor, Gravity.NO_GRAVITY,
                    location[0] - contentWidth / 2 + anchor.getMeasuredWidth() / 2,
                    location[1] - contentHeight + ScreenUtils.dpToPx(12));
        }catch (Exception e){}

    }
}
