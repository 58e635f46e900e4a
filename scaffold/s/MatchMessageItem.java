package android.core.compat.chat.holder;
import android.core.compat.im.chat.ChatMessage;
import android.core.compat.im.model.MessageType;
public class MatchMessageItem extends MessageItem { public MatchMessageItem(String to) { message = new ChatMessage(to, "x", MessageType.Text); } }
