package android.core.compat.chat.holder;

import android.content.Context;
import android.core.compat.app.App;
import android.core.compat.im.adapter.ChatMessageAdapter;
import android.core.compat.im.chat.ChatMessage;
import android.core.compat.im.model.MessageStatus;
import android.core.compat.util.FrescoImageLoader;
import android.core.compat.util.ProfileLocationUtils;
import android.core.compat.util.media.RelativeTimeFormatter;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Desc 与聊天 Activity 交互的 Item
 */
public abstract class MessageItem implements Comparable {

    ChatMessage message;//消息包装类
    private boolean showTime;//是否显示时间
    private String statusText;//状态文案

    public abstract String getSummary();

    public abstract void release();

    /**
     * 绑定数据到消息展示层
     *
     * @param holder
     * @param context
     */
    public abstract void bindView(ChatMessageAdapter.ViewHolder holder, Context context);

    /**
     * 设置状态文案
     */
    private void updateStatusText(ChatMessageAdapter.ViewHolder holder) {
        // Status text goes under our own or the peer's side. Null or empty hides it.
        if (message.isSelf()) {
            if (statusText != null && !statusText.equals("")) {
                holder.rightDesc.setVisibility(View.VISIBLE);
                holder.rightDesc.setText(statusText);
            } else {
                holder.rightDesc.setVisibility(View.GONE);
            }
        } else {
            if (statusText != null && !statusText.equals("")) {
                holder.leftDesc.setVisibility(View.VISIBLE);
                holder.leftDesc.setText(statusText);
            } else {
                holder.leftDesc.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Holders are reused, so old child views and the click listener must be cleared before each
     * bind. This also runs getContentLayout's panel updates.
     */
    protected void resetView(ChatMessageAdapter.ViewHolder holder) {
        getContentLayout(holder).removeAllViews();
        getContentLayout(holder).setOnClickListener(null);
    }

    /**
     * 获取子界面展示层
     *
     * @param holder
     * @return
     */
    public RelativeLayout getContentLayout(ChatMessageAdapter.ViewHolder holder) {
        // 系统消息时间
        holder.systemMessage.setVisibility(showTime ? View.VISIBLE : View.GONE);
        holder.systemMessage.setText(RelativeTimeFormatter.formatRelativeTime(message.getTime()));

        // 状态文字
        updateStatusText(holder);

        // 判断是自己还是对方
        if (message.isSelf()) {
            holder.leftPanel.setVisibility(View.GONE);
            holder.rightPanel.setVisibility(View.VISIBLE);
            //加载头像
            FrescoImageLoader.loadAvatar(holder.rightAvatar, ProfileLocationUtils.getAvatarUrl(), App.getCurrentUser().getGender());
            return holder.rightMessage;
        } else {
            holder.leftPanel.setVisibility(View.VISIBLE);
            holder.rightPanel.setVisibility(View.GONE);

            holder.senderName.setVisibility(View.GONE);
            //加载头像
            FrescoImageLoader.loadAvatar(holder.leftAvatar, message.getSession().getHeadImage(), message.getSession().getGender());
            return holder.leftMessage;
        }
    }

    /**
     * Example: this at 1000 and the other at 2000 gives diff = 1000, so this returns -1 and the
     * earlier message goes first.
     */
    @Override
    public int compareTo(Object another) {
        if (another instanceof MessageItem) {
            MessageItem other = (MessageItem) another;
            long diff = other.getTime() - getTime();
            if (diff > 0) {
                return -1;
            } else if (diff < 0) {
                return 1;
            } else {
                return 0;
            }
        } else {
            throw new ClassCastException();
        }
    }

    public ChatMessage getMessage() {
        return message;
    }

    public String getMessageId() {
        return message.getMessageId();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        MessageItem another = (MessageItem) obj;
        // An empty message id is never equal to anything but the same instance.
        if (!TextUtils.isEmpty(getMessageId())) {
            return getMessageId().equals(another.getMessageId());
        }
        return false;
    }

    public long getTime() {
        return message.getTime();
    }

    public boolean isSelf() {
        return message.isSelf();
    }

    /**
     * 消息是否发送失败
     *
     * @return
     */
    public boolean isSendFail() {
        return message.getStatus() == MessageStatus.SendFail.value();
    }

    /**
     * 设置状态描述
     *
     * @param text
     */
    public void setStatusText(String text) {
        this.statusText = text;
    }

    /**
     * 更新是否显示 系统时间
     *
     * @param lastMsg
     */
    public void updateShowTime(ChatMessage lastMsg) {
        // The first message always shows the time. Later ones show it only when more than 30000 ms
        // passed since the previous one. A 40 s gap shows it; exactly 30 s does not.
        if (lastMsg == null) {
            showTime = true;
            return;
        }

        if (message.getTime() - lastMsg.getTime() > 30000) {
            showTime = true;
        } else {
            showTime = false;
        }
    }


    /**
     * 更新消息发送状态
     *
     * @param holder
     */
    public void updateSendStatus(ChatMessageAdapter.ViewHolder holder) {
        // Status values other than these three leave both indicators as they were. A failed send
        // also hides the left panel.
        if (message.getStatus() == MessageStatus.Sending.value()) {
            holder.sendError.setVisibility(View.GONE);
            holder.sendingIndicator.setVisibility(View.VISIBLE);
        } else if (message.getStatus() == MessageStatus.SendSucc.value()) {
            holder.sendError.setVisibility(View.GONE);
            holder.sendingIndicator.setVisibility(View.GONE);
        } else if (message.getStatus() == MessageStatus.SendFail.value()) {
            holder.sendError.setVisibility(View.VISIBLE);
            holder.sendingIndicator.setVisibility(View.GONE);
            holder.leftPanel.setVisibility(View.GONE);
        }
    }
}
