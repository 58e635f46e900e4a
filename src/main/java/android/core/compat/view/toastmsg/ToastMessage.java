/*
 * Builds a full-width text bar for one activity, adds it to the top of that activity's content
 * frame and removes it after DURATION milliseconds. makeText only stores the arguments and show
 * does all the view work, so nothing appears until show is called.
 */
package android.core.compat.view.toastmsg;

import android.app.Activity;
import android.core.compat.util.ScreenUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.telritix.hookupmeet.R;

/**
 * A coloured message bar shown at the top of an activity's content for a few seconds.
 */
public class ToastMessage {

    public static final int STYLE_ALERT = 0;
    public static final int STYLE_INFO = 1;
    public static final int DURATION = 3000;

    private final Activity activity;
    private final CharSequence text;
    private final int style;

    private ToastMessage(Activity activity, CharSequence text, int style) {
        this.activity = activity;
        this.text = text;
        this.style = style;
    }

    public static ToastMessage makeText(Activity activity, CharSequence text, int style) {
        return new ToastMessage(activity, text, style);
    }

    public void show() {
        final ViewGroup root = (ViewGroup) activity.findViewById(android.R.id.content);
        // With no content view yet, show does nothing rather than fail.
        if (root == null) return;
        final TextView bar = new TextView(activity);
        bar.setId(R.id.toast_message);
        bar.setText(text);
        bar.setGravity(Gravity.CENTER);
        int padding = ScreenUtils.dpToPx(12);
        bar.setPadding(padding, padding, padding, padding);
        bar.setTextColor(ContextCompat.getColor(activity, R.color.toast_text));
        bar.setBackgroundColor(ContextCompat.getColor(activity,
                style == STYLE_ALERT ? R.color.toast_alert : R.color.toast_info));
        root.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        // Posting on the bar itself ties the removal to that bar; each show adds a separate bar
        // with its own timer.
        bar.postDelayed(new Runnable() {
            @Override
            public void run() {
                root.removeView(bar);
            }
        }, DURATION);
    }
}
