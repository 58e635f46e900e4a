/*
 * Chat input bar that switches between four modes and forwards user actions to the ChatView given
 * by setChatView. setInputMode is the one place that shows or hides the text field, the
 * hold-to-talk button, the attach panel and the soft keyboard. It is reached from the voice and
 * more buttons, from the field gaining focus and from callers. Holding the talk button drives a
 * voice recording through ChatView: pressing starts it, sliding up past the button's height shows
 * the cancel state, and releasing ends it. Send, photo and video taps do nothing until a ChatView
 * is set.
 */
package android.core.compat.view.im;

import android.annotation.SuppressLint;
import android.content.Context;
import android.core.compat.chat.view.ChatView;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.telritix.hookupmeet.R;

/**
 * The chat's input bar: a text field with a send button, a hold-to-talk button
 * and a panel to send a photo or a video. Each action is handed to the ChatView.
 */
public class ChatInput extends LinearLayout implements View.OnClickListener {

    public enum InputMode {
        NONE, TEXT, VOICE, MORE
    }

    private final EditText editText;
    private final Button voiceToggle, holdToTalk;
    private final View morePanel;
    private ChatView chatView;
    /**
     * NONE shows the text field with no keyboard and no panel.
     */
    private InputMode mode = InputMode.NONE;
    /**
     * Y position of the press on the talk button, used to measure how far the finger has slid up.
     */
    private float downY;
    /**
     * Keeps showCancel from being called more than once per press; it is reset on each new press.
     */
    private boolean cancelling;

    public ChatInput(Context context) {
        this(context, null);
    }

    @SuppressLint("ClickableViewAccessibility")
    public ChatInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.chat_input, this);
        editText = (EditText) findViewById(R.id.chat_input_text);
        voiceToggle = (Button) findViewById(R.id.chat_input_voice);
        holdToTalk = (Button) findViewById(R.id.chat_input_hold);
        morePanel = findViewById(R.id.chat_input_panel);
        voiceToggle.setOnClickListener(this);
        findViewById(R.id.chat_input_more).setOnClickListener(this);
        findViewById(R.id.chat_input_send).setOnClickListener(this);
        findViewById(R.id.chat_input_photo).setOnClickListener(this);
        findViewById(R.id.chat_input_video).setOnClickListener(this);
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Tapping into the field switches to TEXT mode, which closes the panel and shows
                // the keyboard.
                if (hasFocus) setInputMode(InputMode.TEXT);
            }
        });
        holdToTalk.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Without a ChatView the touch is not consumed, and the button behaves normally.
                if (chatView == null) return false;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downY = event.getY();
                        cancelling = false;
                        chatView.startSendVoice();
                        // The down event must be consumed to receive the move and up events that
                        // follow.
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        // Y grows downward, so downY minus y is the upward slide. With a 120 px
                        // button, a press at 100 followed by a move to -30 gives 130, which enters
                        // the cancel state.
                        if (!cancelling && downY - event.getY() > v.getHeight()) {
                            cancelling = true;
                            chatView.showCancel();
                        }
                        return true;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // A release and a system-cancelled gesture make the same call; the
                        // cancelling flag is not passed along.
                        chatView.endSendVoice();
                        return true;
                }
                return false;
            }
        });
    }

    public void setChatView(ChatView chatView) {
        this.chatView = chatView;
    }

    public Editable getText() {
        return editText.getText();
    }

    public void setText(String text) {
        editText.setText(text);
    }

    /**
     * Opens or closes the photo and video panel.
     */
    public void setOpenPanel(boolean open) {
        setInputMode(open ? InputMode.MORE : InputMode.NONE);
    }

    public void setInputMode(InputMode mode) {
        this.mode = mode;
        // The text field is hidden only in VOICE mode, and the panel is shown only in MORE mode.
        editText.setVisibility(mode == InputMode.VOICE ? GONE : VISIBLE);
        holdToTalk.setVisibility(mode == InputMode.VOICE ? VISIBLE : GONE);
        voiceToggle.setText(mode == InputMode.VOICE ? R.string.chat_input_keyboard : R.string.chat_input_voice);
        morePanel.setVisibility(mode == InputMode.MORE ? VISIBLE : GONE);
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Only TEXT mode brings up the keyboard. Every other mode drops focus and hides the
        // keyboard, so it does not cover the panel or the talk button.
        if (mode == InputMode.TEXT) {
            // If the field was not focused, requestFocus fires the focus listener, which calls
            // this method again with TEXT. That nested call finds the field already focused, so it
            // does not recur.
            editText.requestFocus();
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        } else {
            editText.clearFocus();
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.chat_input_voice) {
            // From NONE or MORE this goes to VOICE; only from VOICE does it return to TEXT.
            setInputMode(mode == InputMode.VOICE ? InputMode.TEXT : InputMode.VOICE);
        } else if (id == R.id.chat_input_more) {
            // Pressing more while the panel is open closes it back to NONE.
            setOpenPanel(mode != InputMode.MORE);
        } else if (chatView == null) {
            return;
        } else if (id == R.id.chat_input_send) {
            // Whitespace-only text, such as three spaces, is not sent.
            if (editText.getText().toString().trim().length() > 0) chatView.sendText();
        } else if (id == R.id.chat_input_photo) {
            chatView.sendPhoto();
        } else if (id == R.id.chat_input_video) {
            chatView.sendVideo();
        }
    }
}
