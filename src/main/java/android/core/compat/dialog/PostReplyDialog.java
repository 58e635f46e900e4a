/*
 * Shows a dialog pinned to the bottom of the screen, filling its width, with one text field and a
 * send button for writing a reply. The constructor builds the views and asks the host activity to
 * open the keyboard shortly afterwards. Sending non-empty text hands it to the listener set
 * through setListener and then dismisses. Every dismiss closes the keyboard first. The context
 * must be a BaseActivity, or the keyboard casts throw ClassCastException.
 */
package android.core.compat.dialog;

import android.app.Dialog;
import android.content.Context;
import android.core.compat.app.BaseActivity;
import android.core.compat.event.listener.StringCallback;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.telritix.hookupmeet.R;

import org.xutils.x;

public class PostReplyDialog extends Dialog {
    private Context context;
    private EditText replyInput;
    private Button sendButton;

    /**
     * Optional receiver of the typed text; while it is null, send still dismisses the dialog but
     * the text goes nowhere.
     */
    private StringCallback listener;

    public PostReplyDialog(Context context, String initiator) {
        super(context, R.style.StarsDialog);
        getWindow().setGravity(Gravity.BOTTOM);
        this.context = context;
        setCancelable(true);
        init(initiator);
    }

    private void init(String initiator) {
        // For initiator "Sam", the hint reads "<Reply string> Sam :".
        final String hint = context.getString(R.string.Reply) + " " + initiator + " :";
        LayoutInflater inflater = LayoutInflater.from(context);
        setCanceledOnTouchOutside(true);
        View view = inflater.inflate(R.layout.dialog_post_reply, null);
        setContentView(view);
        replyInput = (EditText) view.findViewById(R.id.etContext);
        replyInput.setHint(hint);
        sendButton = (Button) view.findViewById(R.id.btnSend);

        Window window = this.getWindow();
        //获得window窗口的属性
        WindowManager.LayoutParams lp = window.getAttributes();
        //设置窗口宽度为充满全屏
        lp.width = context.getResources().getDisplayMetrics().widthPixels;
        //将属性设置给窗体
        window.setAttributes(lp);
        window.setBackgroundDrawableResource(R.drawable.bg_null);

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input returns without dismissing, so the dialog stays open and nothing
                // reaches the listener.
                if (TextUtils.isEmpty(replyInput.getText().toString()))
                    return;

                if (listener != null)
                    listener.onResult(replyInput.getText().toString());
                dismiss();
            }
        });

        // The keyboard call is posted with a 10 ms delay rather than made here, so it runs after
        // the constructor has returned.
        x.task().postDelayed(new Runnable() {
            @Override
            public void run() {
                ((BaseActivity) context).showKeyboard(replyInput);
            }
        }, 10);
    }

    /**
     * The keyboard is closed before the window goes away. This path runs for send, back and
     * outside taps, since Dialog routes cancel through dismiss.
     */
    @Override
    public void dismiss() {
        ((BaseActivity) context).closeKeyboard();
        super.dismiss();
    }

    public void setListener(StringCallback listener) {
        this.listener = listener;
    }
}
