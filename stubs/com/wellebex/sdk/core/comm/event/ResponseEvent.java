package com.wellebex.sdk.core.comm.event;

/**
 * Stand-in for the broker SDK's response event view, written from its callers;
 * {@link com.wellebex.sdk.common.net.event.NetworkEvent} implements it.
 */
public interface ResponseEvent {

    int getFunctionId();

    byte[] getMessageBody();
}
