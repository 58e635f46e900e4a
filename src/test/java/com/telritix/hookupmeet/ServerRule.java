package com.telritix.hookupmeet;

import android.core.compat.constant.ApiUrls;

import org.junit.rules.ExternalResource;

import server.BackendServer;
import server.XmppAccounts;

/**
 * Starts the backend stand-in on a free loopback port for each test and points ApiUrls.baseUrl at it;
 * afterwards stops it and puts the old base URL back. Use as {@code @Rule public ServerRule server = new ServerRule();}
 * ({@code new ServerRule().withXmpp()} when the test needs the users' XMPP accounts).
 */
public class ServerRule extends ExternalResource {
    private BackendServer server;
    private String oldBaseUrl;
    private boolean xmpp;

    /** Also gives each registered user an XMPP account on the chat server of AppConfig, and sends call signals there. */
    public ServerRule withXmpp() {
        xmpp = true;
        return this;
    }

    @Override
    protected void before() throws Throwable {
        server = BackendServer.start(0);
        if (xmpp) {
            server.setXmpp(new XmppAccounts());
        }
        oldBaseUrl = ApiUrls.baseUrl;
        ApiUrls.baseUrl = server.getBaseUrl();
    }

    @Override
    protected void after() {
        ApiUrls.baseUrl = oldBaseUrl;
        server.stop();
    }

    public BackendServer server() {
        return server;
    }
}
