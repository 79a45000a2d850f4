package com.wellebex.sdk.comm.net.base.event;

import com.wellebex.sdk.common.net.event.NetworkEvent;

/**
 * Stand-in for the broker SDK's reply handler, written from its callers.
 */
public interface ResponseHandler {

    void onResponse(NetworkEvent event);
}
