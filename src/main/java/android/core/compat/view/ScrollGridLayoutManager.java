package android.core.compat.view;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Grid that does not scroll by itself, for a list inside a scrolling page (the page sets its height).
 */
public class ScrollGridLayoutManager extends StaggeredGridLayoutManager {

    public ScrollGridLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
