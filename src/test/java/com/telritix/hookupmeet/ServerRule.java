package com.telritix.hookupmeet;

import android.content.Intent;
import android.core.compat.api.ApiClient;
import android.core.compat.app.App;
import android.core.compat.bean.ResponseBean;
import android.core.compat.bean.UserBasicBean;
import android.core.compat.constant.ApiUrls;
import android.core.compat.constant.AppConfig;
import android.core.compat.constant.IntentKeys;
import android.core.compat.constant.ResponseCode;
import android.core.compat.service.IMLoginService;

import com.alibaba.fastjson.JSON;

import org.jivesoftware.smack.ConnectionConfiguration.SecurityMode;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.junit.rules.ExternalResource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.InetAddress;
import java.util.Random;

import server.BackendServer;
import server.XmppAccounts;

import static org.junit.Assert.assertEquals;

/**
 * Starts the backend stand-in on a free loopback port for each test and points ApiUrls.baseUrl at it;
 * afterwards stops it and puts the old base URL back. Use as {@code @Rule public ServerRule server = new ServerRule();}
 * ({@code new ServerRule().withXmpp()} when the test needs the users' XMPP accounts). Its users sign up
 * through the app's ApiClient.
 */
public class ServerRule extends ExternalResource {
    /** The password of every user that {@link #register} signs up. */
    public static final String PASSWORD = "secret1";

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
            // prosody is shared with other test runs: start this backend's user codes at a random point
            Object accounts = ReflectionHelpers.getField(server, "accounts");
            ReflectionHelpers.setField(accounts, "next", 10_000_000 + new Random().nextInt(80_000_000));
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

    /**
     * Signs a user up through ApiClient.register, as the sign-up wizard does, with the profile fields of pending
     * and the email nickname@example.org, the password PASSWORD; returns the new user with its password.
     */
    public UserBasicBean register(UserBasicBean pending) throws Exception {
        pending.setEmail(pending.getNickname() + "@example.org");
        pending.setPassword(PASSWORD);
        Jobs.Answer answer = new Jobs.Answer();
        ApiClient.register(pending, answer);
        ResponseBean r = answer.await();
        assertEquals(ResponseCode.SUCCESS, r.getStatus());
        UserBasicBean user = JSON.parseObject(r.getResult(), UserBasicBean.class);
        user.setPassword(PASSWORD);
        return user;
    }

    /** A new user of this nickname, a man, with the email nickname@example.org. */
    public UserBasicBean register(String nickname) throws Exception {
        UserBasicBean pending = new UserBasicBean();
        pending.setNickname(nickname);
        pending.setGender(1);
        return register(pending);
    }

    /** A new user of this nickname (see {@link #register(String)}), signed in as the app's current user. */
    public UserBasicBean signUp(String nickname) throws Exception {
        UserBasicBean user = register(nickname);
        signIn(user);
        return user;
    }

    /** Makes the user the app's current user, as a sign-in does. */
    public void signIn(UserBasicBean user) {
        App.logout();
        App.updateUser(user);
    }

    /** Signs the user in and runs the chat login job as ServiceLauncher.startImLogin queues it. */
    public void imLogin(UserBasicBean user, int syncType) throws Exception {
        signIn(user);
        Jobs.handle(IMLoginService.class, new Intent().putExtra(IntentKeys.syncType, syncType));
    }

    /** A connection to the chat server of AppConfig with this account, not yet connected. */
    public static XMPPTCPConnection chatConnection(String user, String password) throws Exception {
        return new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setXmppDomain(AppConfig.IM_DOMAIN)
                .setHostAddress(InetAddress.getByName(AppConfig.IM_HOST))
                .setPort(AppConfig.IM_PORT)
                .setSecurityMode(SecurityMode.disabled)
                .setUsernameAndPassword(user, password)
                .build());
    }

    /** Uploads a photo into the current user's album (mediatype 1 public, 6 private). */
    public void upload(File photo, int mediatype) throws Exception {
        Jobs.Answer answer = new Jobs.Answer();
        ApiClient.uploadUserImage(photo.getPath(), mediatype, answer);
        answer.await();
    }
}
