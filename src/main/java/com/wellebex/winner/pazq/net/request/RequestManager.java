/*
 * Thin static wrapper over NetworkManager2 for quote requests. Each request carries its listener
 * and a cancelled flag, which sendRequest clears and cancelRequest sets.
 */
package com.wellebex.winner.pazq.net.request;

import com.android.dazhihui.network.NetworkManager2;
import com.android.dazhihui.network.packet.ContributeListener;
import com.android.dazhihui.network.packet.RequestPacket;

/**
 * 行情服务（大智慧）请求的发送与取消：结果交给给出的监听，取消后到来的结果不再处理。
 */
public class RequestManager {

    public static void sendRequest(RequestPacket request, ContributeListener listener) {
        if (request == null) {
            return;
        }
        request.setResponseHandler(listener);
        // Clearing the flag lets a packet that was cancelled before be sent again and get its
        // responses.
        request.setCancelled(false);
        NetworkManager2.getInstance().sendRequest(request);
    }

    public static void cancelRequest(RequestPacket request) {
        if (request != null) {
            request.setCancelled(true);
        }
    }

    /** 取消所有还没有应答的行情请求 */
    public static void cancelRequests() {
        NetworkManager2.getInstance().cancelAll();
    }
}
