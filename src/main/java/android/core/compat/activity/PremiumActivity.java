/*
 * Shows the current user's premium expiry date and a text line with a clickable help link. The
 * screen closes at once if there is no current user or no end time. The link is a private
 * ClickableSpan that opens a web page through an ACTION_VIEW intent and draws itself underlined in
 * the theme's secondary color.
 */
package android.core.compat.activity;

import android.content.Context;
import android.content.Intent;
import android.core.compat.app.App;
import android.core.compat.app.BaseActivity;
import android.core.compat.util.DateUtils;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.telritix.hookupmeet.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_premium)
public class PremiumActivity extends BaseActivity {
    @ViewInject(R.id.tvExpireTime)
    TextView tvExpireTime;
    @ViewInject(R.id.tvGoogleHelp)
    TextView tvGoogleHelp;

    @Event({R.id.toolbar_rl_back})
    private void OnClick(View view) {
        switch (view.getId()) {
            case R.id.toolbar_rl_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(getString(R.string.my_premium));
        InitView();
    }

    private void InitView() {
        toolbar_rl_back.setVisibility(View.VISIBLE);
        toolbar_rl_none.setVisibility(View.INVISIBLE);

        SpannableString spannedString = new SpannableString(getString(R.string.label_google_play_help));
        // The span covers characters from 0 up to the length of the label_get_help string, so only
        // that leading portion of label_google_play_help is clickable. The movement method set
        // next is what makes the span receive taps.
        spannedString.setSpan(new HelpLinkSpan(mActivity), 0, getString(R.string.label_get_help).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvGoogleHelp.setText(spannedString);
        tvGoogleHelp.setMovementMethod(LinkMovementMethod.getInstance());

        if (App.getCurrentUser() != null && App.getCurrentUser().getEndtime() != null) {
            tvExpireTime.setText(DateUtils.formatDisplayDate(App.getCurrentUser().getEndtime()));
        } else {
            // Without a user or end time there is nothing to show, so the activity finishes.
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Holds the context it was given so that onClick can start the browser intent and
     * updateDrawState can resolve the link color.
     */
    private class HelpLinkSpan extends ClickableSpan {
        public Context context;

        public HelpLinkSpan(Context context) {
            this.context = context;
        }

        @Override
        public void onClick(View widget) {
            // The page is opened only when the tapped widget is tvGoogleHelp. Taps arriving from
            // any other view are ignored.
            switch (widget.getId()) {
                case R.id.tvGoogleHelp:
                    String url = "https://support.google.com/googleplay/answer/2476088?referrer=-1456430140&hl=en";
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    context.startActivity(intent);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(true);
            ds.setColor(context.getResources().getColor(R.color.theme_color_vice));
        }
    }

}
