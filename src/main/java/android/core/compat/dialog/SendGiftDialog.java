/*
 * Reads a user code, a gift type and an online flag from the extras, shows that gift's icon and
 * name, and on send turns the gift type into the matching call signal value and passes it to the
 * call activity that is the dialog's context.
 */
package android.core.compat.dialog;

import android.app.Dialog;
import android.content.Context;
import android.core.compat.activity.MatchCallActivity;
import android.core.compat.activity.OnlineChatActivity;
import android.core.compat.constant.GiftConfig;
import android.core.compat.constant.IntentKeys;
import android.core.compat.signal.SignalType;
import android.core.compat.util.GiftImageUtils;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telritix.hookupmeet.R;

/**
 * The "SendGift" page: shows one gift and, on send, gives it to the peer of the running call as
 * that gift's call signal, through the call screen that opened it.
 */
public class SendGiftDialog extends Dialog implements View.OnClickListener {
    /**
     * Indexed by GiftType ordinal, so this order must follow the enum's declaration order; for
     * example giftType 3 matches Gift3, ordinal 2, and sends GIFT_3.
     */
    private static final SignalType[] SIGNALS = {SignalType.GIFT_1, SignalType.GIFT_2,
            SignalType.GIFT_3, SignalType.GIFT_4, SignalType.GIFT_5};

    private Context context;
    private String userCode;
    private int giftType;
    private boolean online;

    public SendGiftDialog(Context context, Bundle extras) {
        super(context, R.style.StarsDialog);
        setContentView(R.layout.dialog_send_gift);
        this.context = context;
        userCode = extras.getString(IntentKeys.userProfileBasicCode);
        // A missing key reads as 0 here and false below; type 0 matches no gift, so the name shows
        // as empty and sending does nothing.
        giftType = extras.getInt(IntentKeys.inputType);
        online = extras.getBoolean(IntentKeys.inputOnline);

        ((ImageView) findViewById(R.id.ivGift)).setImageResource(GiftImageUtils.getGiftIcon(giftType));
        ((TextView) findViewById(R.id.tvGiftName)).setText(GiftConfig.getGiftName(giftType));
        findViewById(R.id.btnSend).setOnClickListener(this);
        findViewById(R.id.tvStop).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismissing first makes both the send and the stop button close the dialog, whether or
        // not anything is sent.
        dismiss();
        if (v.getId() != R.id.btnSend || !online || TextUtils.isEmpty(userCode)) {
            return;
        }
        for (GiftConfig.GiftType gift : GiftConfig.GiftType.values()) {
            if (gift.getType() != giftType) continue;
            int signal = SIGNALS[gift.ordinal()].value();
            // A context that is neither call activity sends nothing.
            if (context instanceof OnlineChatActivity) {
                ((OnlineChatActivity) context).callUserEvent(signal);
            } else if (context instanceof MatchCallActivity) {
                ((MatchCallActivity) context).matchCallUserEvent(signal);
            }
        }
    }
}
