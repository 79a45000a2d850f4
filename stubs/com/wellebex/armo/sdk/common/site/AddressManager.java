package com.wellebex.armo.sdk.common.site;

import com.wellebex.sdk.net.protocol.client.HsNetworkClient;

/**
 * Stand-in for the broker SDK's site address holder, written from its callers: the site the network
 * client uses.
 */
public class AddressManager {

    private static final AddressManager INSTANCE = new AddressManager();

    public static AddressManager getInstance() {
        return INSTANCE;
    }

    public String getCurrentAddress() {
        return HsNetworkClient.getInstance().getCurrentAddress();
    }

    public void setCurrentAddress(String address) {
        HsNetworkClient.getInstance().setCurrentAddress(address);
    }
}
