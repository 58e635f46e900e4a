/*
 * Callback that hands over a tab ViewPager together with its title array.
 */
package android.core.compat.event.listener;

import androidx.viewpager.widget.ViewPager;

/**
 * 第一个参数，传递ViewPager的实例<br>
 * 第二个参数，传递一个String数组的实例
 */
public interface TabsCallback {
    void onTabsLoaded(ViewPager pager, String[] titles);
}
