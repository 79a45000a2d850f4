package com.wellebex.push.callback;

import com.wellebex.common.model.message.body.event.MessageEvent;
import com.wellebex.push.subscribe.SubscribeParam;

/**
 * Stand-in for the broker push SDK's subscription callback, written from its callers.
 */
public interface SubscribeCallback {

    /** A message of the subscribed topic arrived. */
    void onReceived(String topic, MessageEvent event);

    /** The subscription failed. */
    void onSubscribeError(SubscribeParam param, String errorMessage);
}
