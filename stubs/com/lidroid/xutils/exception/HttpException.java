/*
 * Stand-in for com.lidroid.xutils.exception.HttpException (the xUtils library, not served by Maven
 * Central), written from its callers: the failure a download reports.
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    public HttpException(String message) {
        super(message);
    }

    public HttpException(String message, Throwable cause) {
        super(message, cause);
    }
}
