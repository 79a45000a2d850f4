/*
 * Receives a market-data request's outcome: its response, a network exception, or a timeout.
 */
package com.android.dazhihui.network.packet;

/**
 * 行情请求结果的监听
 */
public interface ContributeListener {
    void handleResponse(RequestPacket request, ResponsePacket response);

    void netException(RequestPacket request, Exception ex);

    void handleTimeout(RequestPacket request);
}
