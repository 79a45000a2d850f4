package com.wellebex.sdk.net.core.event;

import com.wellebex.sdk.common.net.event.NetworkEvent;

/**
 * Stand-in for the broker SDK's event factory, written from its callers: makes an empty request
 * envelope to be filled with setPacket/addParam and handed to RequestSender.sendRequest.
 */
public class NetEventFactory {

    public static NetworkEvent createEvent() {
        return new NetworkEvent();
    }
}
