package android.core.compat.chat.holder;
import android.core.compat.im.chat.ChatMessage;
public class MessageItem { protected ChatMessage message; public ChatMessage getMessage() { return message; } }
