package android.core.compat.chat.holder;
import android.core.compat.im.chat.ChatMessage;
import android.core.compat.im.model.MessageType;
public class RequestAlbumMessageItem extends MessageItem { public RequestAlbumMessageItem(String to) { message = new ChatMessage(to, "x", MessageType.Text); } }
