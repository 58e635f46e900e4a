/*
 * Chooses the list item class for a ChatMessage based on its type value, checking known
 * MessageType values in turn. ChatSession.getMessageItem uses it to build the preview of a
 * conversation's last message. Any type value that matches none of the listed ones, including
 * values not defined in MessageType, falls through to VersionMessageItem. The factory keeps no
 * state.
 */
package android.core.compat.im.manager;

import android.core.compat.im.chat.ChatMessage;
import android.core.compat.chat.holder.AcceptAlbumMessageItem;
import android.core.compat.chat.holder.EmptyMessageItem;
import android.core.compat.chat.holder.GiftMessageItem;
import android.core.compat.chat.holder.ImageMessageItem;
import android.core.compat.chat.holder.MatchMessageItem;
import android.core.compat.chat.holder.MessageItem;
import android.core.compat.chat.holder.RequestAlbumMessageItem;
import android.core.compat.chat.holder.TextMessageItem;
import android.core.compat.chat.holder.VersionMessageItem;
import android.core.compat.chat.holder.VideoMessageHolder;
import android.core.compat.chat.holder.VoiceMessageHolder;
import android.core.compat.im.model.MessageType;

public class MessageItemFactory {

    /**
     * 创建消息对象
     */
    public static MessageItem createMessageItem(ChatMessage message) {
        MessageItem item;
        // Text and Face messages share one item class, so both are shown the same way.
        if (message.getType() == MessageType.Text.value() ||
                message.getType() == MessageType.Face.value()) {
            item = new TextMessageItem(message);
        } else if (message.getType() == MessageType.Image.value()) {
            item = new ImageMessageItem(message);
        } else if (message.getType() == MessageType.Sound.value()) {
            item = new VoiceMessageHolder(message);
        } else if (message.getType() == MessageType.Video.value()) {
            item = new VideoMessageHolder(message);
        } else if (message.getType() == MessageType.Custom.value()) {
            // Custom messages get EmptyMessageItem.
            item = new EmptyMessageItem(message);
        } else if (message.getType() == MessageType.Match.value()) {
            item = new MatchMessageItem(message);
        } else if (message.getType() == MessageType.RequestAlbum.value()) {
            item = new RequestAlbumMessageItem(message);
        } else if (message.getType() == MessageType.AcceptAlbum.value()) {
            item = new AcceptAlbumMessageItem(message);
        } else if (message.getType() == MessageType.Gift.value()) {
            item = new GiftMessageItem(message);
        } else {
            // The fallback for every other value, so an unexpected type still yields an item
            // rather than null.
            item = new VersionMessageItem(message);
        }

        return item;
    }

}
