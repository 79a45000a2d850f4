package com.wellebex.sdk.comm.net.base;

/**
 * Stand-in for the broker SDK's site address, written from its callers: a site of the settings'
 * site lists, "name@host:port" (a bare "host:port" is named after itself).
 */
public class NetworkAddress {

    private final String name;
    private final String address;

    /** @throws IllegalArgumentException for an entry without host:port */
    public NetworkAddress(String entry) {
        String e = entry == null ? "" : entry.trim();
        int at = e.indexOf('@');
        String addr = at >= 0 ? e.substring(at + 1).trim() : e;
        int colon = addr.lastIndexOf(':');
        if (colon <= 0 || colon == addr.length() - 1) {
            throw new IllegalArgumentException("not a site address: " + entry);
        }
        Integer.parseInt(addr.substring(colon + 1).trim());
        this.address = addr;
        this.name = at > 0 ? e.substring(0, at).trim() : addr;
    }

    /** "host:port" */
    public String getAddress() {
        return address;
    }

    public String getName() {
        return name;
    }

    public String getHost() {
        return address.substring(0, address.lastIndexOf(':'));
    }

    public int getPort() {
        return Integer.parseInt(address.substring(address.lastIndexOf(':') + 1).trim());
    }
}
