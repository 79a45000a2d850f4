package com.wellebex.sdk.net.client.listener;

import com.wellebex.sdk.common.net.event.NetworkEvent;

/**
 * Stand-in for the broker SDK's listener for every reply the client receives (auto-push data
 * included), written from its callers. Called on the client's network thread.
 */
public interface NetEventListener {

    void onNetEvent(NetworkEvent event);
}
