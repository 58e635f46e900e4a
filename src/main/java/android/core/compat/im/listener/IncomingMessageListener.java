/*
 * Listens for stanzas and accepts every one of them. For Message stanzas it parses the JSON body
 * into a MessageRecord and marks it SendSucc. It then works out which party the conversation is
 * with, wraps the record in a ChatMessage, and hands it to MessageObservable. Stanzas of other
 * kinds are ignored.
 */
package android.core.compat.im.listener;

import android.core.compat.app.App;
import android.core.compat.im.chat.ChatMessage;
import android.core.compat.im.entity.MessageRecord;
import android.core.compat.im.model.MessageStatus;
import android.core.compat.observe.MessageObservable;
import android.util.Log;

import com.alibaba.fastjson.JSON;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;
import org.xutils.common.util.LogUtil;

public class IncomingMessageListener implements StanzaListener, StanzaFilter {

    private final String tag = IncomingMessageListener.class.getName();

    @Override
    public void processStanza(Stanza packet) throws SmackException.NotConnectedException, InterruptedException, SmackException.NotLoggedInException {
        if (packet != null && packet instanceof Message) {
            Log.i(tag, "smack ack：" + packet.toString());
            Message msgPacket = (Message) packet;
            LogUtil.i("收到消息：" + msgPacket.toString());

            // A body that parses to null is dropped without notifying anyone.
            MessageRecord entity = JSON.parseObject(msgPacket.getBody(), MessageRecord.class);
            if (entity == null) {
                return;
            }
            entity.setStatus(MessageStatus.SendSucc.value());

            String currentUserCode = App.getCurrentUser().getUsercode();
            // With current user "A", a record sent by "B" to "A" gives "B"; a record from "A" to
            // "B" gives "B" as well, because the receiver is used whenever "A" is not the
            // receiver.
            String chatUserCode = currentUserCode.equals(entity.getReceiverId()) ? entity.getSenderId() : entity.getReceiverId();
            ChatMessage message = new ChatMessage(chatUserCode, entity);

            MessageObservable.getInstance().notifyMessage(message);
        }
    }

    @Override
    public boolean accept(Stanza packet) {
        // Every stanza passes, so the type check happens in processStanza instead.
        return true;
    }
}
