package com.wellebex.winner.pazq.net.connection;

import com.wellebex.sdk.net.protocol.client.HsNetworkClient;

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
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                HsNetworkClient.getInstance().connect();
            }
        }, "trade-connect");
        t.setDaemon(true);
        t.start();
    }
}
