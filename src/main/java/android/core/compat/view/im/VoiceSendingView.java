/*
 * Shows a fixed 150 dp square, centred hint that reads either the recording text or the cancel
 * text; showRecording and showCancel switch both the text and the selected state, and release puts
 * the view back to the recording state.
 */
package android.core.compat.view.im;

import android.content.Context;
import android.core.compat.util.ScreenUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.telritix.hookupmeet.R;

/**
 * Overlay shown while a voice message records; once the finger slides up off the button it says
 * that releasing stops the recording.
 */
public class VoiceSendingView extends RelativeLayout {

    /**
     * Only child; its text and selected state are the whole state of this view.
     */
    private final TextView hint;

    public VoiceSendingView(Context context) {
        this(context, null);
    }

    public VoiceSendingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        hint = new TextView(context);
        hint.setGravity(Gravity.CENTER);
        hint.setTextColor(ContextCompat.getColor(context, R.color.white));
        hint.setBackgroundResource(R.drawable.voice_sending_bg);
        int size = ScreenUtils.dpToPx(150);
        LayoutParams lp = new LayoutParams(size, size);
        lp.addRule(CENTER_IN_PARENT);
        addView(hint, lp);
        // Starts in the recording state so a freshly built overlay never shows the cancel text.
        showRecording();
    }

    public void showRecording() {
        hint.setText(R.string.chat_voice_recording);
        hint.setSelected(false);
    }

    public void showCancel() {
        hint.setText(R.string.chat_voice_cancel);
        hint.setSelected(true);
    }

    public void release() {
        showRecording();
    }
}
