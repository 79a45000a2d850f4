package com.wellebex.sdk.biz.network.listener;

import com.wellebex.sdk.common.net.event.NetworkEvent;

/**
 * Stand-in for the broker SDK's reply callback, written from its callers. The client calls it on
 * its own network thread.
 */
public interface ResponseListener {

    void onResponse(NetworkEvent event);
}
