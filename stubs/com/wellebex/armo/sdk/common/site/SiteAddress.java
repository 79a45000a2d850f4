package com.wellebex.armo.sdk.common.site;

import com.wellebex.sdk.comm.net.base.NetworkAddress;

/**
 * Stand-in for the broker SDK's site address, written from its callers (see NetworkAddress).
 */
public class SiteAddress extends NetworkAddress {

    public SiteAddress(String entry) {
        super(entry);
    }
}
