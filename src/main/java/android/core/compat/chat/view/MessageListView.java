/*
 * Conversation-list contract: filled from users, then updated one chat message at a time.
 */
package android.core.compat.chat.view;

import android.core.compat.im.chat.ChatMessage;
import android.core.compat.im.entity.UserEntity;

import java.util.List;

public interface MessageListView {
	public void initView(List<UserEntity> users);

	public void updateMessage(ChatMessage message);
}
