package com.wellebex.sdk.comm.core.model.base;

import com.wellebex.sdk.common.net.event.NetworkEvent;

/**
 * Stand-in for the broker SDK's trade event handler, written from its callers: receives the trade
 * events (replies) of a trade manager.
 */
public interface TradeEventHandler {

    void onTradeEvent(NetworkEvent event);
}
