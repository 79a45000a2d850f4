package com.wellebex.armo.sdk.core.net;

import com.wellebex.sdk.net.protocol.client.HsNetworkClient;

/**
 * Stand-in for the broker SDK's session holder, written from its callers: the trade session id the network
 * client sends with each request.
 */
public class SessionManager {

    private static final SessionManager INSTANCE = new SessionManager();

    public static SessionManager getInstance() {
        return INSTANCE;
    }

    public String getSessionId() {
        return HsNetworkClient.getInstance().getSessionId();
    }
}
