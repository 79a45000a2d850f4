package com.wellebex.armo.sdk.common.net;

import com.wellebex.sdk.common.business.network.NetworkState;

/**
 * Stand-in for the broker SDK's network check, written from its callers (see NetworkState).
 */
public class NetworkUtil {

    public static boolean isNetworkAvailable() {
        return NetworkState.isAvailable();
    }
}
