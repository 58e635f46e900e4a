/*
 * Lays out text tags left to right and wraps to a new row when the next tag does not fit. Each
 * setTags overload clears the views and builds one TextView per item with the shared background
 * and colour state list. The option overload marks the selected tag and reports taps by position,
 * while the profile overload adds a left icon and no click handling. onMeasure and onLayout run
 * the same wrapping walk, so the measured height matches where the tags are placed.
 */
package android.core.compat.view;

import android.content.Context;
import android.core.compat.bean.UserDetailBean;
import android.core.compat.format.DataItem;
import android.core.compat.util.ScreenUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.telritix.hookupmeet.R;

import java.util.List;

/**
 * Tags laid out in rows that wrap: template options (the one whose value is selected is
 * highlighted; a tap reports the position) or profile facts with their icons.
 */
public class TagCloudView extends ViewGroup {

    public interface OnTagClickListener {
        void onTagClick(int position);
    }

    /**
     * Gap between tags and between rows, and the base for tag padding: 8 dp converted to pixels.
     */
    private final int spacing = ScreenUtils.dpToPx(8);
    private OnTagClickListener onTagClickListener;

    public TagCloudView(Context context) {
        super(context);
    }

    public TagCloudView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        onTagClickListener = listener;
    }

    public void setTags(List<DataItem> tags, int selectedValue) {
        removeAllViews();
        for (int i = 0; i < tags.size(); i++) {
            TextView tag = newTag(tags.get(i).getLabel());
            // The selected int is turned into its decimal text and compared with the item's value,
            // so 3 matches a value of "3". Marking the tag selected lets the colour state list and
            // background show the selected look.
            tag.setSelected(String.valueOf(selectedValue).equals(tags.get(i).getValue()));
            // Each listener keeps its own copy of the index, so a tap reports that tag's position
            // in the given list.
            final int position = i;
            tag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onTagClickListener != null) onTagClickListener.onTagClick(position);
                }
            });
            addView(tag);
        }
    }

    public void setTags(List<UserDetailBean> tags) {
        removeAllViews();
        for (UserDetailBean bean : tags) {
            TextView tag = newTag(bean.getText());
            tag.setCompoundDrawablesWithIntrinsicBounds(bean.getImage(), 0, 0, 0);
            // The icon gap is half the spacing, 4 dp.
            tag.setCompoundDrawablePadding(spacing / 2);
            addView(tag);
        }
    }

    private TextView newTag(String text) {
        TextView tag = new TextView(getContext());
        tag.setText(text);
        tag.setGravity(Gravity.CENTER_VERTICAL);
        tag.setBackgroundResource(R.drawable.tag_cloud_item);
        tag.setTextColor(ContextCompat.getColorStateList(getContext(), R.color.tag_cloud_text));
        // Horizontal padding is twice the vertical padding: 16 dp at the sides, 8 dp above and
        // below.
        tag.setPadding(spacing * 2, spacing, spacing * 2, spacing);
        return tag;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // With an unspecified width nothing wraps, and all tags form one row.
        boolean bounded = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
        int x = 0, y = 0, rowHeight = 0, widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            // The x > 0 check keeps the first tag of a row in place even when that tag alone is
            // wider than the row, so no empty row is made. With spacing 8, a maximum width of 300
            // and tags 120, 120 and 100 wide, x reaches 128 and then 256. Since 256 + 100 exceeds
            // 300, the third tag starts a new row at y = row height + 8.
            if (bounded && x > 0 && x + w > maxWidth) {
                x = 0;
                y += rowHeight + spacing;
                rowHeight = 0;
            }
            x += w + spacing;
            rowHeight = Math.max(rowHeight, h);
            // The trailing gap after a row's last tag is left out of the width; in the example
            // above the widest row is 248.
            widest = Math.max(widest, x - spacing);
        }
        int height = y + rowHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(widest + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Wrapping uses the width actually given, so the rows match onMeasure whenever that width
        // equals the measured one.
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0, y = 0, rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            if (x > 0 && x + w > maxWidth) {
                x = 0;
                y += rowHeight + spacing;
                rowHeight = 0;
            }
            child.layout(getPaddingLeft() + x, getPaddingTop() + y, getPaddingLeft() + x + w, getPaddingTop() + y + h);
            x += w + spacing;
            rowHeight = Math.max(rowHeight, h);
        }
    }
}
