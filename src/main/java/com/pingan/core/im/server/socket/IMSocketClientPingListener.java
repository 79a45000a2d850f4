/*
 * Callback for socket ping events: a Type code delivered with a state, a response time and a count
 * time.
 */
package com.pingan.core.im.server.socket;

public interface IMSocketClientPingListener {
    public interface Type {
        public static final int PING_SEND = 1; // 发送ping

        public static final int PING_SUCCESS = 2; // ping发送成功

        public static final int PING_FAIL = 3; // ping发送失败
    }

    void onSocketClientPing(int type, int state, int responseTime, int countTime);
}
