package android.core.compat.chat.holder;

import android.content.Context;
import android.core.compat.app.App;
import android.core.compat.constant.GiftConfig;
import android.core.compat.im.adapter.ChatMessageAdapter;
import android.core.compat.im.chat.ChatMessage;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.telritix.hookupmeet.R;

/**
 * Gift message whose body holds the gift type as a decimal number.
 */
public class GiftMessageItem extends MessageItem {

    public GiftMessageItem(ChatMessage message) {
        this.message = message;
    }

    /**
     * Unknown types fall back to the first gift's icon.
     */
    private int getGiftIcon(int giftType) {
        if (giftType == GiftConfig.GiftType.Gift1.getType()) {
            return R.drawable.icon_gift_1;
        } else if (giftType == GiftConfig.GiftType.Gift2.getType()) {
            return R.drawable.icon_gift_2;
        } else if (giftType == GiftConfig.GiftType.Gift3.getType()) {
            return R.drawable.icon_gift_3;
        } else if (giftType == GiftConfig.GiftType.Gift4.getType()) {
            return R.drawable.icon_gift_4;
        } else if (giftType == GiftConfig.GiftType.Gift5.getType()) {
            return R.drawable.icon_gift_5;
        } else {
            return R.drawable.icon_gift_1;
        }
    }

    private void bindGift(Context context, ChatMessageAdapter.ViewHolder holder, String giftType, boolean isSelf) {
        // Inflated with no parent, so layout params are set by hand below.
        ViewGroup giftView = (ViewGroup) ViewGroup.inflate(context, R.layout.include_chat_gift, null);
        if (giftView != null) {
            // An empty body or one that fails to parse leaves the type at Gift5. The icon and name
            // then both come from Gift5.
            int type = GiftConfig.GiftType.Gift5.getType();
            if (!TextUtils.isEmpty(giftType)) {
                try {
                    type = Integer.parseInt(giftType);
                } catch (Exception exp) {
                    // ingore
                }
            }

            giftView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            ImageView icon = giftView.findViewById(R.id.ivGiftIcon);
            TextView name = giftView.findViewById(R.id.tvGiftName);

            icon.setBackground(ContextCompat.getDrawable(context, getGiftIcon(type)));

            // Own messages use the "_me" wording. The gift name from GiftConfig fills the format
            // placeholder.
            if (isSelf) {
                name.setText(String.format(context.getString(R.string.gift_message_body_me), GiftConfig.getGiftName(type)));
            } else {
                name.setText(String.format(context.getString(R.string.gift_message_body), GiftConfig.getGiftName(type)));
            }

            name.setTextColor(ContextCompat.getColor(context, R.color.theme_color));

            RelativeLayout layout = getContentLayout(holder);
            // A transparent background is used so the gift shows without the message bubble.
            layout.setBackground(ContextCompat.getDrawable(context, R.drawable.transparent_bg));

            layout.addView(giftView);
        }
    }

    @Override
    public String getSummary() {
        return App.getInstance().getString(R.string.summary_gift);
    }

    @Override
    public void bindView(ChatMessageAdapter.ViewHolder holder, Context context) {
        resetView(holder);
        // With no entity nothing is drawn and the send status is left unchanged.
        if (null != message.getEntity()) {
            bindGift(context, holder, message.getEntity().getBody(), message.isSelf());
            updateSendStatus(holder);
        }
    }

    @Override
    public void release() {
    }
}
