package com.wellebex.sdk.core.net.trade.callback;

import com.wellebex.sdk.common.net.event.NetworkEvent;

/**
 * Stand-in for the broker SDK's trade callback, written from its callers: told the result of a
 * trade request.
 */
public interface TradeCallback {

    void onTradeResult(NetworkEvent event);
}
