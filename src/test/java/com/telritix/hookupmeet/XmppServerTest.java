/*
 * Exercises the chat server through the backend's account calls. It creates two accounts and
 * changes one password, then logs both in and passes a chat message from one to the other. It then
 * has the system account send a normal message, deletes both accounts and checks that a deleted
 * one can no longer log in. login is the helper that opens and authenticates each connection.
 */
package com.telritix.hookupmeet;

import android.core.compat.constant.AppConfig;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.sasl.SASLErrorException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jxmpp.jid.impl.JidCreate;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import server.XmppAccounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

/**
 * The chat server set-up (stubs/xmpp, started by .ci/run): accounts made through the backend's XmppAccounts,
 * a chat message between two of them, a server-side message from the system account.
 */
@RunWith(AppTestRunner.class)
public class XmppServerTest {

    private static AbstractXMPPConnection login(String user, String password) throws Exception {
        AbstractXMPPConnection c = ServerRule.chatConnection(user, password);
        try {
            c.connect().login();
        } catch (Exception e) {
            // Disconnects before rethrowing so that a refused login leaves no open connection; the
            // exception reaches the caller unchanged, which the final check relies on to see a
            // SASLErrorException.
            c.disconnect();
            throw e;
        }
        return c;
    }

    @Test
    public void accountsChatAndServerMessage() throws Exception {
        XmppAccounts accounts = new XmppAccounts();
        accounts.create("xmpptest1", "pass1");
        accounts.create("xmpptest2", "old");
        // Bob logs in below with pass2, so his login also proves that the password change took
        // effect.
        accounts.changePassword("xmpptest2", "pass2");
        AbstractXMPPConnection alice = login("xmpptest1", "pass1");
        AbstractXMPPConnection bob = login("xmpptest2", "pass2");
        // The async listener runs on a connection thread, so messages are handed over through a
        // blocking queue that the test thread polls.
        BlockingQueue<Message> inbox = new LinkedBlockingQueue<>();
        // Registered before anything is sent, so neither message can arrive unheard.
        bob.addAsyncStanzaListener(stanza -> inbox.add((Message) stanza), StanzaTypeFilter.MESSAGE);

        Message hello = new Message(JidCreate.entityBareFrom("xmpptest2@" + AppConfig.IM_DOMAIN), "hello");
        hello.setType(Message.Type.chat);
        alice.sendStanza(hello);
        // poll returns null after 10 seconds with nothing received, and assertNotNull turns that
        // into a failure.
        Message got = inbox.poll(10, TimeUnit.SECONDS);
        assertNotNull(got);
        assertEquals(Message.Type.chat, got.getType());
        // asBareJid drops the resource part, leaving user@domain to compare.
        assertEquals("xmpptest1@" + AppConfig.IM_DOMAIN, got.getFrom().asBareJid().toString());
        assertEquals("hello", got.getBody());

        accounts.sendNormal("xmpptest2", "{\"type\":997}");
        got = inbox.poll(10, TimeUnit.SECONDS);
        assertNotNull(got);
        assertEquals(Message.Type.normal, got.getType());
        assertEquals(XmppAccounts.SYSTEM_USER + "@" + AppConfig.IM_DOMAIN, got.getFrom().asBareJid().toString());
        assertEquals("{\"type\":997}", got.getBody());

        alice.disconnect();
        bob.disconnect();
        accounts.delete("xmpptest1");
        accounts.delete("xmpptest2");
        accounts.close();
        // Only a SASLErrorException passes; fail's AssertionError and any other exception escape
        // the catch and fail the test.
        try {
            login("xmpptest1", "pass1").disconnect();
            fail("deleted account logged in");
        } catch (SASLErrorException expected) {
        }
    }
}
