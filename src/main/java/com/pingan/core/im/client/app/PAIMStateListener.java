/*
 * Defines the callback through which IM service state changes reach client code as a pair of ints,
 * a type and a code. StateType numbers the steps of opening the long connection, from socket
 * creation through session or token login to success, failure and pulling messages. StateCode
 * numbers the reason attached to a step, with 0 meaning normal. Each nested class maps its numbers
 * to a display string. IMClientEvent calls onIMServiceStateChange for each registered listener on
 * a single state thread, taking type and code from an IMConnectState packet.
 */
package com.pingan.core.im.client.app;

/**
 * 客户端IM服务监听器
 */
public interface PAIMStateListener {
    /**
     * 定义状态类型
     */
    class StateType{
        /**
         * 正在请求(尝试)连接
         */
        public static final int CONNECTION_OPEN=1;
        /**
         * 正在请求创建Socket
         */
        public static final int SOCKET_CREATE=2;
        /**
         * Socket创建成功
         */
        public static final int SOCKET_CREATE_SUCCESSFUL=3;
        /**
         * Socket创建失败
         */
        public static final int SOCKET_CREATE_FAIL=4;
        /**
         * 正在建立登陆
         */
        public static final int LOGINSESSION_LOGIN=5;
        /**
         * 登陆成功
         */
        public static final int LOGINSESSION_SUCCESSFUL=6;
        /**
         * 登陆失败
         */
        public static final int LOGINSESSION_FAIL=7;
        /**
         * 正在持续登陆
         */
        public static final int ACCESSTOKEN_LOGIN=8;
        /**
         * 持续登陆成功
         */
        public static final int ACCESSTOKEN_SUCCESSFUL=9;
        /**
         * 持续登陆失败
         */
        public static final int ACCESSTOKEN_FAIL=10;
        /**
         * 长连接创建成功
         */
        public static final int CONNECTION_SUCCESSFUL=11;
        /**
         * 长连接创建,长久性的失败
         */
        public static final int CONNECTION_FAIL=12;
        /**
         * 从服务器拉取消息
         */
        public static final int NETWORK_PULL=13;
        
        /**
         * type is expected to be one of the StateType constants; an unknown type and
         * CONNECTION_FAIL both give the connection-failed text, so getMessage(99) returns the same
         * string as getMessage(12).
         */
        public static String getMessage(int type){
            String msg;
            // The cases follow the constants 1 to 13 above; a new type constant needs its own case
            // here, or it reads as a connection failure.
            switch (type) {
            case CONNECTION_OPEN:
                msg="正在请求连接";
                break;
            case SOCKET_CREATE:
                msg="正在创建Socket";
                break;
            case SOCKET_CREATE_SUCCESSFUL:
                msg="Socket创建成功";
                break;
            case SOCKET_CREATE_FAIL:
                msg="Socket创建失败";
                break;
            case LOGINSESSION_LOGIN:
                msg="正在LoginSession登陆";
                break;
            case LOGINSESSION_SUCCESSFUL:
                msg="LoginSession登陆成功";
                break;
            case LOGINSESSION_FAIL:
                msg="LoginSession登陆失败";
                break;
            case ACCESSTOKEN_LOGIN:
                msg="正在持续登陆";
                break;
            case ACCESSTOKEN_SUCCESSFUL:
                msg="持续登陆成功";
                break;
            case ACCESSTOKEN_FAIL:
                msg="持续登陆失败";
                break;
            
            case CONNECTION_SUCCESSFUL:
                msg="长连接创建成功";
                break;
            case CONNECTION_FAIL:
                msg="长连接创建失败";
                break;
            case NETWORK_PULL:
                msg="正在拉取离线消息";
                break;
            default:
                msg="长连接创建失败";
                break;
            }
            return msg;
        }
        
    }
    /**
     * 定义状态code
     */
    class StateCode{
        /**
         * 默认正常
         */
        public static final int DEF=0;
    
        /**
         * 连接超时
         */
        public static final int FAIL_TIMEOUT=1;
        
        /**
         * 网络不可用
         */
        public static final int FAIL_NETWORK_UNAVAILABLE=2;
        /**
         * 长连接被关闭
         */
        public static final int FAIL_CONNECTION_CLOSE=3;
        /**
         * IM长连接请求建立
         */
        public static final int FAIL_RECONNECTING_IN=4;
        /**
         * LoginSession失效
         */
        public static final int FAIL_LOGINSESSION_UNAVAILABLE=5;
        
        /**
         * 不存在LoginSession
         */
        public static final int FAIL_LOGINSESSION_NOTEXIST=6;
        /**
         * Token失效
         */
        public static final int FAIL_ACCESSTOKEN_UNAVAILABLE=7;
        /**
         * 不存在token
         */
        public static final int FAIL_ACCESSTOKEN_NOTEXIST=8;
        /**
         * 网络不可用
         */
        public static final int FAIL_ACCESSTOKEN_REQUEST =9;
        
        /**
         * Used for the code half of a state pair; a new StateCode constant needs its own case here
         * to get any text.
         */
        public static String getMessage(int type){
            // Starts empty, so a code without a case returns an empty string rather than null.
            String msg="";
            switch (type) {
            // The cases cover codes 0 through 9, matching the constants above.
            case DEF:msg="正常";
                break;
            case FAIL_TIMEOUT:msg="连接超时";
                break;
            case FAIL_NETWORK_UNAVAILABLE:msg="网络部可用";
                break;
            case FAIL_CONNECTION_CLOSE:msg="长连接被关闭";
                break;
            case FAIL_RECONNECTING_IN:msg="请求建立长连接";
                break;
            case FAIL_LOGINSESSION_UNAVAILABLE:msg="LoginSession失效";
                break;
            case FAIL_LOGINSESSION_NOTEXIST:msg="LoginSession不存在";
                break;
            case FAIL_ACCESSTOKEN_UNAVAILABLE:msg="token失效";
                break;
            case FAIL_ACCESSTOKEN_NOTEXIST:msg="token不存在";
                break;
            case FAIL_ACCESSTOKEN_REQUEST:msg="网络不可用";
                break;
            
            default:
                break;
            }
            return msg;
        }
    }
    
    /**
     * 当前IM服务状态
     * @param type  状态类型
     * @see PAIMStateListener.StateType
     * @param code  状态code
     * @see PAIMStateListener.StateCode
     */
    void onIMServiceStateChange(int type,int code);
    
    
}
