package com.wellebex.armo.sdk.interfaces.callback;

import com.wellebex.sdk.comm.net.base.NetworkAddress;

/**
 * Stand-in for the broker SDK's site speed test callback, written from its callers: called once per
 * site, on the testing thread, with the time a connection took (or an error).
 */
public interface PingCallback {

    void onPingResult(NetworkAddress address, long diffTime, boolean error);
}
