package com.wellebex.armo.sdk.interfaces.net;

/**
 * Stand-in for the broker SDK's short network event view, written from its callers;
 * {@link com.wellebex.sdk.common.net.event.NetworkEvent} implements it.
 */
public interface NetEvent {

    int getFunctionId();

    byte[] getMessageBody();

    String getErrorInfo();
}
