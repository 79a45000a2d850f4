package com.wellebex.framework.net.client.session;

import com.wellebex.sdk.net.protocol.client.HsNetworkClient;

/**
 * Stand-in for the broker SDK's network client session, written from its callers: the trade session id the network
 * client sends with each request.
 */
public class NetworkClient {

    private static final NetworkClient INSTANCE = new NetworkClient();

    public static NetworkClient getInstance() {
        return INSTANCE;
    }

    public String getSessionId() {
        return HsNetworkClient.getInstance().getSessionId();
    }
}
