package server;

import android.core.compat.constant.AppConfig;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.ConnectionConfiguration.SecurityMode;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.StanzaError;
import org.jivesoftware.smack.sasl.SASLErrorException;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.commands.AdHocCommandManager;
import org.jivesoftware.smackx.commands.RemoteCommand;
import org.jivesoftware.smackx.iqregister.AccountManager;
import org.jivesoftware.smackx.xdata.Form;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.jid.parts.Localpart;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Collections;

/**
 * Part of the backend stand-in: the chat server's side of the user accounts, on the prosody that
 * stubs/xmpp/start.sh runs. Creates a user's XMPP account by in-band registration, resets its password and
 * deletes it through the admin commands of the system account (an admin in stubs/xmpp/prosody.cfg.lua), and
 * sends server-side messages (Message.Type.normal) from the system account. User names are usercodes, JIDs
 * usercode@domain. The system account is registered on first use.
 */
public class XmppAccounts {
    public static final String SYSTEM_USER = "system";
    private static final String ADMIN = "http://jabber.org/protocol/admin#";

    private final String host;
    private final int port;
    private final String domain;
    private final String systemPassword;
    private AbstractXMPPConnection system;

    public XmppAccounts(String host, int port, String domain, String systemPassword) {
        this.host = host;
        this.port = port;
        this.domain = domain;
        this.systemPassword = systemPassword;
    }

    /** The server the app reaches through AppConfig. */
    public XmppAccounts() {
        this(AppConfig.IM_HOST, AppConfig.IM_PORT, AppConfig.IM_DOMAIN, SYSTEM_USER);
    }

    /** A plain-text connection (no TLS) to the server, connected, not logged in. */
    private AbstractXMPPConnection connect(String user, String password) throws IOException, InterruptedException,
            XMPPException, SmackException {
        XMPPTCPConnectionConfiguration.Builder b = XMPPTCPConnectionConfiguration.builder()
                .setXmppDomain(domain)
                .setHostAddress(InetAddress.getByName(host))
                .setPort(port)
                .setSecurityMode(SecurityMode.disabled)
                .setSendPresence(false);
        if (user != null) {
            b.setUsernameAndPassword(user, password).setResource("server");
        }
        AbstractXMPPConnection c = new XMPPTCPConnection(b.build());
        c.connect();
        return c;
    }

    /** Registers usercode with password. An account left under that name (a former run's) is replaced. */
    public synchronized void create(String usercode, String password) throws IOException, InterruptedException,
            XMPPException, SmackException {
        try {
            register(usercode, password);
        } catch (XMPPException.XMPPErrorException e) {
            if (e.getStanzaError().getCondition() != StanzaError.Condition.conflict) {
                throw e;
            }
            delete(usercode);
            register(usercode, password);
        }
    }

    private void register(String user, String password) throws IOException, InterruptedException, XMPPException,
            SmackException {
        AbstractXMPPConnection c = connect(null, null);
        try {
            AccountManager accounts = AccountManager.getInstance(c);
            accounts.sensitiveOperationOverInsecureConnection(true);
            accounts.createAccount(Localpart.from(user), password);
        } finally {
            c.disconnect();
        }
    }

    public synchronized void changePassword(String usercode, String password) throws IOException, InterruptedException,
            XMPPException, SmackException {
        RemoteCommand command = adminCommand("change-user-password");
        Form form = command.getForm().createAnswerForm();
        form.setAnswer("accountjid", usercode + "@" + domain);
        form.setAnswer("password", password);
        command.complete(form);
    }

    /** Deletes the account with its roster and stored messages. */
    public synchronized void delete(String usercode) throws IOException, InterruptedException, XMPPException,
            SmackException {
        RemoteCommand command = adminCommand("delete-user");
        Form form = command.getForm().createAnswerForm();
        form.setAnswer("accountjids", Collections.singletonList(usercode + "@" + domain));
        command.complete(form);
    }

    /** Sends body to usercode as a Message.Type.normal from the system account (kept till the user is online). */
    public synchronized void sendNormal(String usercode, String body) throws IOException, InterruptedException,
            XMPPException, SmackException {
        Message message = new Message(JidCreate.entityBareFrom(usercode + "@" + domain), body);
        message.setType(Message.Type.normal);
        system().sendStanza(message);
    }

    private RemoteCommand adminCommand(String name) throws IOException, InterruptedException, XMPPException,
            SmackException {
        RemoteCommand command = AdHocCommandManager.getAddHocCommandsManager(system())
                .getRemoteCommand(JidCreate.domainBareFrom(domain), ADMIN + name);
        command.execute();
        return command;
    }

    /** The system account's connection, logged in; the account is registered when the server lacks it. */
    private AbstractXMPPConnection system() throws IOException, InterruptedException, XMPPException, SmackException {
        if (system != null && system.isAuthenticated()) {
            return system;
        }
        if (system != null) {
            system.disconnect();
        }
        system = connect(SYSTEM_USER, systemPassword);
        try {
            system.login();
        } catch (SASLErrorException e) {
            system.disconnect();
            register(SYSTEM_USER, systemPassword);
            system = connect(SYSTEM_USER, systemPassword);
            system.login();
        }
        return system;
    }

    public synchronized void close() {
        if (system != null) {
            system.disconnect();
            system = null;
        }
    }
}
