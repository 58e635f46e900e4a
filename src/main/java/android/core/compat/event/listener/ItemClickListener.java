/*
 * Click callback that passes the clicked view, its typed item and its position.
 */
package android.core.compat.event.listener;

import android.view.View;

public interface ItemClickListener<T>{

    /**
     * @param pos 被选中项的位置
     */
    void onItemClick(View view, T item, int pos);
}
