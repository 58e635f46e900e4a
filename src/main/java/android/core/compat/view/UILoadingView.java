package android.core.compat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telritix.hookupmeet.R;

/**
 * Wraps a page's content (its children in the layout) and shows one state at a time: the content,
 * a loading wheel, a network error that retries on a tap, or a custom (empty) layout.
 */
public class UILoadingView extends FrameLayout {

    private int customLayoutId = R.layout.ui_loading_empty;
    private View stateView;

    public UILoadingView(Context context) {
        super(context);
    }

    public UILoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCustomLayoutId(int layoutId) {
        customLayoutId = layoutId;
    }

    public void showContent() {
        show(null);
    }

    public void showLoading() {
        ProgressWheel wheel = new ProgressWheel(getContext());
        wheel.setId(R.id.ui_loading_wheel);
        show(wheel);
    }

    public void showNetworkError(OnClickListener retry) {
        TextView error = new TextView(getContext());
        error.setId(R.id.ui_loading_error);
        error.setGravity(Gravity.CENTER);
        error.setText(R.string.ui_network_error_retry);
        error.setOnClickListener(retry);
        show(error);
    }

    public void showCustom() {
        showCustom(customLayoutId, null);
    }

    public void showCustom(OnClickListener listener) {
        showCustom(customLayoutId, listener);
    }

    public void showCustom(int layoutId, OnClickListener listener) {
        View custom = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
        if (listener != null) custom.setOnClickListener(listener);
        show(custom);
    }

    /**
     * Shows the given state view over hidden content, or the content again when it is null.
     */
    private void show(View state) {
        if (stateView != null) removeView(stateView);
        stateView = state;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(state == null ? VISIBLE : GONE);
        }
        if (state != null) {
            addView(state, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        }
    }
}
