/*
 * Builds one tab per CustomTabEntity with its title and unselected icon, and on each tab change
 * swaps every tab's icon between selected and unselected, reading them from the stored entities by
 * index.
 */
package android.core.compat.widget.tablayout;

import android.content.Context;
import android.core.compat.widget.tablayout.listener.CustomTabEntity;
import android.util.AttributeSet;

import java.util.ArrayList;

/**
 * Bottom tab bar: icon tabs whose icon changes with the current tab.
 */
public class CommonTabLayout extends TabStrip {

    private ArrayList<CustomTabEntity> entities = new ArrayList<>();

    public CommonTabLayout(Context context) {
        this(context, null);
    }

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTabData(ArrayList<CustomTabEntity> tabEntities) {
        entities = tabEntities;
        removeAllViews();
        // tabs must be cleared along with the views, since TabStrip indexes both by position.
        tabs.clear();
        for (CustomTabEntity entity : tabEntities) {
            addTab(entity.getTabTitle(), entity.getTabUnselectedIcon());
        }
        // Keeps the previous current index, so the icons are right for the new data.
        setCurrentTab(currentTab);
    }

    @Override
    public void setCurrentTab(int position) {
        super.setCurrentTab(position);
        for (int i = 0; i < tabs.size(); i++) {
            iconOf(i).setImageResource(i == position ? entities.get(i).getTabSelectedIcon()
                    : entities.get(i).getTabUnselectedIcon());
        }
    }
}
