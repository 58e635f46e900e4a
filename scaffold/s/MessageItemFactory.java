package android.core.compat.im.manager;
import android.core.compat.chat.holder.MessageItem;
import android.core.compat.im.chat.ChatMessage;
public class MessageItemFactory { public static MessageItem createMessageItem(ChatMessage m) { return new MessageItem(); } }
