package android.core.compat.widget.tablayout.listener;

import android.view.View;

/**
 * Told when the user taps a tab: a new one (onTabSelect) or the current one again (onTabReselect).
 */
public interface OnTabSelectListener {

    void onTabSelect(View view, int position);

    void onTabReselect(View view, int position);
}
