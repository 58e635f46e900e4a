/*
 * Builds tabs in code as weighted, equal-width children and keeps them in tabs in the same order,
 * so an index means the same tab in both. Each tab is a FrameLayout whose child 0 is the
 * icon-and-title column and child 1 the hidden badge, the structure iconOf and badgeOf read back.
 * Subclasses fill the strip through addTab and set the current tab; clicks go through onTabClick
 * to the listener.
 */
package android.core.compat.widget.tablayout;

import android.content.Context;
import android.core.compat.util.ScreenUtils;
import android.core.compat.widget.tablayout.listener.OnTabSelectListener;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.telritix.hookupmeet.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of equal tabs (icon and/or title, with a count badge) of which one is current.
 */
abstract class TabStrip extends LinearLayout {

    protected final List<FrameLayout> tabs = new ArrayList<>();
    /**
     * Index of the current tab; it is not range-checked, so a value past the last tab leaves none
     * selected.
     */
    protected int currentTab = 0;
    protected OnTabSelectListener listener;

    TabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    protected void addTab(String title, int iconRes) {
        final FrameLayout tab = new FrameLayout(getContext());
        LinearLayout body = new LinearLayout(getContext());
        body.setOrientation(VERTICAL);
        body.setGravity(Gravity.CENTER);
        ImageView icon = new ImageView(getContext());
        icon.setImageResource(iconRes);
        // Icon resource 0 means no icon, as SlidingTabLayout passes.
        icon.setVisibility(iconRes == 0 ? GONE : VISIBLE);
        body.addView(icon);
        TextView text = new TextView(getContext());
        text.setText(title);
        // A colour state list, so the title colour follows the selected state set on the tab.
        text.setTextColor(ContextCompat.getColorStateList(getContext(), R.color.tab_text));
        text.setVisibility(TextUtils.isEmpty(title) ? GONE : VISIBLE);
        body.addView(text);
        tab.addView(body, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        TextView badge = new TextView(getContext());
        badge.setBackgroundResource(R.drawable.tab_badge);
        badge.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        badge.setTextSize(10);
        badge.setGravity(Gravity.CENTER);
        int padding = ScreenUtils.dpToPx(4);
        badge.setPadding(padding, 0, padding, 0);
        badge.setVisibility(GONE);
        tab.addView(badge, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        // Captured at add time as the index this tab will have in tabs, which is why subclasses
        // clear tabs and views together before rebuilding.
        final int position = tabs.size();
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onTabClick(tab, position);
            }
        });
        tabs.add(tab);
        addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
    }

    protected void onTabClick(View tab, int position) {
        // Tapping the current tab reports a reselect and leaves the state alone.
        if (position == currentTab) {
            if (listener != null) listener.onTabReselect(tab, position);
        } else {
            setCurrentTab(position);
            if (listener != null) listener.onTabSelect(tab, position);
        }
    }

    public void setCurrentTab(int position) {
        currentTab = position;
        for (int i = 0; i < tabs.size(); i++) {
            // setSelected on the FrameLayout also reaches its children, which drives the tab_text
            // colour.
            tabs.get(i).setSelected(i == position);
        }
    }

    protected ImageView iconOf(int position) {
        // Relies on the child order built in addTab.
        return (ImageView) ((LinearLayout) tabs.get(position).getChildAt(0)).getChildAt(0);
    }

    private TextView badgeOf(int position) {
        return (TextView) tabs.get(position).getChildAt(1);
    }

    public void showMsg(int position, int count) {
        if (position >= tabs.size()) return;
        TextView badge = badgeOf(position);
        // Counts above 99 show as 99+, for example 150; a count of 0 still shows the badge with 0.
        badge.setText(count > 99 ? "99+" : String.valueOf(count));
        badge.setVisibility(VISIBLE);
    }

    public void hideMsg(int position) {
        if (position < tabs.size()) badgeOf(position).setVisibility(GONE);
    }

    /**
     * Moves the badge of a tab by dp left of the tab's end and dp below its top.
     */
    public void setMsgMargin(int position, float leftDp, float topDp) {
        if (position >= tabs.size()) return;
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) badgeOf(position).getLayoutParams();
        // The right margin carries leftDp; setMarginEnd below sets the same value as the end
        // margin for right-to-left layouts.
        lp.setMargins(0, ScreenUtils.dpToPx(topDp), ScreenUtils.dpToPx(leftDp), 0);
        lp.setMarginEnd(ScreenUtils.dpToPx(leftDp));
        badgeOf(position).setLayoutParams(lp);
    }
}
