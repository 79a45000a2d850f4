/*
 * Callback interface through which the socket client reports to upper layers.
 * onIMSocketClientState pairs a Type stage code with a State result code, while received and sent
 * protocol packets are handed over one at a time, a send carrying its own state.
 */
package com.pingan.core.im.server.socket;

import com.pingan.core.im.protocol.packet.BaseIMProtocolPacket;

/**
 * @desc 面向上层的回调
 */
public interface IMSocketClientListener {
    /**
     * Result codes for the state argument. Their values overlap with Type (5 appears in both), so
     * a number must be read against the parameter it arrived in.
     */
    public interface State {

        public static final int DEF = 0;

        public static final int FAIL_TIMEOUT = 1; // 失败或超时

        public static final int FAIL_LOGINSESSION_UNAVAILABLE = 5; // loginSession 不可用
    }

    public interface Type {

        public static final int SOCKET_CREATE = 1; // socket 创建。

        public static final int SOCKET_CREATE_SUCCESSFUL = 2; //成功

        public static final int SOCKET_CREATE_FAIL = 3; // 失败

        public static final int LOGINSESSION_LOGIN = 4; // 登陆loginSession

        public static final int LOGINSESSION_SUCCESSFUL = 5; // 登陆loginSession成功

        public static final int LOGINSESSION_FAIL = 6; // 登陆loginSession失败

        public static final int IMPROTOCOL_SEND_FAIL = 7; // IMProtocol 发送失败

        public static final int IMPROTOCOL_SEND_SUCCESS = 8; // IMProtocol 发送成功

        public static final int SOCKET_DISCONNECT_BY_SERVER = 9; // 后台断开长连接

        public static final int ONIMPROTOCOL_PARSE_ERROR = 10; //收到的指令解析错误

    }

    void onIMSocketClientState(int type, int state);

    void onIMProtocolReceive(BaseIMProtocolPacket packet);

    void onIMProtocolSend(BaseIMProtocolPacket packet, int state);

}
