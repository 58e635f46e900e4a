/*
 * Runs the stock staggered grid layout and, when it throws IndexOutOfBoundsException, logs it and
 * lets that layout pass end early instead of crashing.
 */
package android.core.compat.widget;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import org.xutils.common.util.LogUtil;

/**
 * StaggeredGridLayoutManager that survives RecyclerView's "Inconsistency detected" error, as
 * RecyclerViewNoBugLinearLayoutManager does.
 */
public class RecyclerViewNoBugStaggeredGridLayoutManager extends StaggeredGridLayoutManager {

    public RecyclerViewNoBugStaggeredGridLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            LogUtil.e("RecyclerView layout: " + e);
        }
    }
}
