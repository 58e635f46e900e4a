/*
 * Contract for the chat screen: loading stored records, showing new and sent messages,
 * voice-recording prompts, and send actions for text, photo, video, call and gift, plus payment.
 */
package android.core.compat.chat.view;

import android.core.compat.im.chat.ChatMessage;
import android.core.compat.im.entity.MessageRecord;

import java.util.List;

public interface ChatView {
	void initMessage(List<MessageRecord> records);

	void NewMessage(ChatMessage message);

	void startSendVoice();

	void endSendVoice();

	void showCancel();

	void onSendMessageSuccess(ChatMessage message);

	void sendText();

	void sendPhoto();

	void sendVideo();

	void showPayment();

	void sendCall();

	void sendGift();
}
