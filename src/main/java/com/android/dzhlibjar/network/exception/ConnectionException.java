/*
 * Checked exception that carries only a message, with no cause.
 */
package com.android.dzhlibjar.network.exception;

/**
 * 网络连接异常：没有可用网络时发给请求的异常
 */
public class ConnectionException extends Exception {

    public ConnectionException(String message) {
        super(message);
    }
}
