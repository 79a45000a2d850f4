package com.wellebex.armo.sdk.a.b;

import com.wellebex.sdk.net.protocol.client.HsNetworkClient;

/**
 * Stand-in for a broker SDK class under its short (obfuscated) name, written from its callers:
 * the SDK session holder: a() the instance, a(id) sets the session id the client sends with requests.
 */
public class a {

    private static final a INSTANCE = new a();

    public static a a() {
        return INSTANCE;
    }

    public void a(String sessionId) {
        HsNetworkClient.getInstance().setSessionId(sessionId);
    }

}
