package com.wellebex.sdk.common.business.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.wellebex.sdk.net.protocol.client.HsNetworkClient;

/**
 * Stand-in for the broker SDK's network state, written from its callers: whether the device has a
 * network, and whether the client is connected to its site.
 */
public class NetworkState {

    public static boolean isAvailable() {
        Context c = HsNetworkClient.getInstance().getContext();
        if (c == null) {
            return true;
        }
        ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isConnected() {
        return HsNetworkClient.getInstance().isConnected();
    }
}
