/*
 * Shows the agreement layout as a focusable popup, centred horizontally just above an anchor view.
 * A tap on its content or outside it closes it. The constructor inflates the layout, wires the tap
 * and measures the content once, and showAboveAnchor places the popup from those stored sizes.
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

public class AgreementPopup extends PopupWindow {
    private int contentHeight, contentWidth;

    public AgreementPopup(Context context) {
        super(LayoutInflater.from(context).inflate(R.layout.popup_agreement, null), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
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
        // measure(0, 0) passes an unspecified spec on both axes, so the content reports its
        // natural size; the constructor does this before any show because showAboveAnchor needs
        // both fields.
        getContentView().measure(0, 0);
        contentHeight = getContentView().getMeasuredHeight();
        contentWidth = getContentView().getMeasuredWidth();
    }

    public void showAboveAnchor(View anchor) {
        try {
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            // An anchor at x 100 and 80 wide, with content 200 wide, gives 100 - 100 + 40 = 40,
            // centring the popup over it; y puts the popup's bottom 12 dp below the anchor's top,
            // so the two overlap.
            showAtLocation(anchor, Gravity.NO_GRAVITY,
                    location[0] - contentWidth / 2 + anchor.getMeasuredWidth() / 2,
                    location[1] - contentHeight + ScreenUtils.dpToPx(12));
        }catch (Exception e){}

    }
}
