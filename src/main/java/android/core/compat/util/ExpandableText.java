/*
 * Shows a TextView's text cut to an estimated length with a clickable "... Read more" link; a tap
 * expands it to the full text ending in " Less", and the next tap collapses it again. The
 * constructor shows the plain text, and the spans appear only once apply() runs, so setters should
 * be called before it. The collapsed flag is shared by the span handlers and the builders, and
 * decides both which text is shown and how long the link span is.
 */
package android.core.compat.util;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.telritix.hookupmeet.R;

public class ExpandableText {
    private boolean collapsed = true;

    private String moreText = "... Read more";

    private String lessText = " Less";

    private int maxLines = 2;

    private String text;

    private Context context;

    private TextView textView;

    private View.OnClickListener clickListener;
    private View.OnClickListener moreClickListener;

    public ExpandableText(Context context, TextView textView, String text) {
        super();
        this.context = context;
        this.textView = textView;
        this.text = text;
        textView.setText(text);
    }

    class MoreSpan extends ClickableSpan {
        @Override
        public void onClick(View widget) {
            // A more-click listener replaces the toggle entirely, so the text stays as it is.
            if (moreClickListener != null) {
                moreClickListener.onClick(widget);
                return;
            }
            if (collapsed) {
                // The flag flips before building so buildTruncatedText measures the link from
                // lessText.
                collapsed = false;
                textView.setText(buildTruncatedText(text + lessText));
            } else {
                collapsed = true;
                textView.setText(buildDisplayText());
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(ContextCompat.getColor(context, R.color.theme_color));
            ds.setUnderlineText(false);
        }

    }

    class ClickSpan extends ClickableSpan {
        @Override
        public void onClick(View widget) {
            if (widget instanceof TextView && clickListener != null) {
                clickListener.onClick(widget);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(ContextCompat.getColor(context, R.color.text_color));
            ds.setUnderlineText(false);
        }
    }

    private SpannableStringBuilder buildDisplayText() {
        String content = TextUtils.isEmpty(text) ? ("") : (text);

        // approximate characters per line
        int charsPerLine = 43;

        // With the default two lines the limit is 86 characters; longer text keeps its first 73
        // characters plus the 13-character moreText, 86 in all. maxLines must be at least 1 so the
        // cut point stays non-negative.
        if (!TextUtils.isEmpty(text) && text.length() > maxLines * charsPerLine) {
            content = TextUtils.isEmpty(text) ? ("") : (text.substring(0, maxLines * charsPerLine - moreText.length()) + moreText);
            return buildTruncatedText(content);
        } else {
            SpannableStringBuilder ssb = new SpannableStringBuilder(content);
            ssb.setSpan(new ClickSpan(), 0, content.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            return ssb;
        }
    }

    private SpannableStringBuilder buildTruncatedText(CharSequence text) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        // The link covers only the last 10 characters of moreText, leaving the three dots in the
        // body span, or the 5 characters of lessText when expanded; the body span covers
        // everything before it.
        ssb.setSpan(new MoreSpan(), text.length() - (collapsed ? moreText
                .length() - 3 : lessText.length()), text.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ssb.setSpan(
                new ClickSpan(),
                0,
                text.length()
                        - (collapsed ? moreText.length() - 3 : lessText.length()),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return ssb;
    }

    public void apply() {
        // LinkMovementMethod is what routes taps to the ClickableSpans; without it neither span
        // reacts.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(buildDisplayText());
    }

    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    public void setOnMoreClickListener(View.OnClickListener listener) {
        this.moreClickListener = listener;
    }
}
