package com.wellebex.sdk.core.net.event;

/**
 * Stand-in for the broker SDK's network event interface, written from its callers: the reply to
 * one request as handed to the app. The one implementation is
 * {@link com.wellebex.sdk.common.net.event.NetworkEvent}.
 */
public interface INetworkEvent {

    /** Function id of the request this event answers. */
    int getFunctionId();

    /** The reply packet in wire form; build a typed packet from it. */
    byte[] getMessageBody();

    /** 0 when the request succeeded; non-zero for a refused request or a network failure. */
    int getReturnCode();

    /** Error number as text ("0" when ok). */
    String getErrorNo();

    String getErrorInfo();

    /** The id that the send call returned for the request. */
    int getEventId();
}
