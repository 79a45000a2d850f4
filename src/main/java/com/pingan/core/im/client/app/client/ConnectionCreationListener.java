package com.pingan.core.im.client.app.client;

/**
 * Allows listeners to be notified whenever a new connection is created.
 */
public interface ConnectionCreationListener {
    /**
     * A new connection was created.
     *
     * @param clientEvent the IMClientEvent.
     */
    public void connectionCreated(IMClientEvent clientEvent);
}
