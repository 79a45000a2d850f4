package com.wellebex.sdk.network.packet.event;

/**
 * Stand-in for the broker SDK's event view with keyed data, written from its callers;
 * NetworkEvent implements it (the data are the reply's fields).
 */
public interface CommonEvent {

    /** A field of the reply by name, or null. */
    String getEventData(String key);

    String getErrorNo();
}
