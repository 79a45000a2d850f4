/*
 * Static helpers for the trade-site connection. The connection state comes from the shared
 * HsNetworkClient instance, and connect starts a background attempt only when not yet connected.
 * Sending and the site address list are handed to RequestSender.
 */
package com.wellebex.winner.pazq.net.connection;

import com.wellebex.sdk.core.packet.table.TablePacket;
import com.wellebex.sdk.net.protocol.client.HsNetworkClient;
import com.wellebex.winner.pazq.common.callback.NetworkCallback;
import com.wellebex.winner.pazq.request.RequestSender;

/**
 * 交易站点的连接：未连接时在后台线程连接当前站点（请求发送时也会自动连接）。
 */
public class NetworkManager3 {

    public static boolean isConnected() {
        return HsNetworkClient.getInstance().isConnected();
    }

    /**
     * 未连接时在后台连接，不等待结果
     */
    public static void connect() {
        if (isConnected()) {
            return;
        }
        // The connect call runs off the caller's thread so it doesn't block the caller, and the
        // daemon flag keeps this thread from holding the process open.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                HsNetworkClient.getInstance().connect();
            }
        }, "trade-connect");
        t.setDaemon(true);
        t.start();
    }

    /**
     * 发往交易站点（未连接时先连接），应答经 callback 交给它的 listener；返回请求号
     */
    public static int send(TablePacket packet, NetworkCallback callback) {
        return RequestSender.send(packet, callback);
    }

    /**
     * 站点地址列表（"ip:port,ip:port..."，当前站点在前）
     */
    public static String getAddresses() {
        return RequestSender.getSiteAddresses();
    }
}
