package com.wellebex.armo.sdk.common.ping;

import com.wellebex.armo.sdk.interfaces.callback.PingCallback;
import com.wellebex.sdk.comm.net.base.NetworkAddress;
import com.wellebex.sdk.comm.net.ping.PingTester;

import java.util.List;

/**
 * Stand-in for the broker SDK's site speed test, written from its callers (see PingTester).
 */
public class SitePinger {

    public static void pingAll(List<? extends NetworkAddress> addresses, PingCallback callback) {
        PingTester.pingAll(addresses, callback);
    }
}
