package com.telritix.hookupmeet;

import android.core.compat.constant.ApiUrls;

import org.junit.rules.ExternalResource;

import server.BackendServer;

/**
 * Starts the backend stand-in on a free loopback port for each test and points ApiUrls.baseUrl at it;
 * afterwards stops it and puts the old base URL back. Use as {@code @Rule public ServerRule server = new ServerRule();}.
 */
public class ServerRule extends ExternalResource {
    private BackendServer server;
    private String oldBaseUrl;

    @Override
    protected void before() throws Throwable {
        server = BackendServer.start(0);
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
