/*
 * Contract of a market-data request: active and cancelled flags, the listener for its result, user
 * or extra data, a completion callback, and a timeout.
 */
package com.android.dazhihui.network.packet;

/**
 * 行情请求：结果交给ContributeListener
 */
public interface RequestPacket {

    boolean isActive();

    void setActive(boolean active);

    void setResponseHandler(ContributeListener handler);

    Object getUserData();

    void setUserData(Object userData);

    void setCancelled(boolean cancelled);

    Object getExtraData();

    RequestCallback getCallback();

    void invokeCallback();

    long getTimeout();
}
