package android.core.compat.chat.holder;
import android.core.compat.im.chat.ChatMessage;
import android.core.compat.im.model.MessageType;
public class AcceptAlbumMessageItem extends MessageItem { public AcceptAlbumMessageItem(String to) { message = new ChatMessage(to, "x", MessageType.Text); } }
