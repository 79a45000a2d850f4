package com.wellebex.sdk.core.net.connection;

/**
 * Stand-in for the broker SDK's server connection, written from its callers: the open connection
 * of the network client to a site.
 */
public class ServerConnection {

    private final String address;

    public ServerConnection(String address) {
        this.address = address;
    }

    /** "host:port" of the site. */
    public String getAddress() {
        return address;
    }
}
