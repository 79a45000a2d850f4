package com.wellebex.push.exception;

/**
 * Stand-in for the broker push SDK's error, written from its callers: a subscription that could not
 * be made.
 */
public class PushException extends Exception {

    public PushException(String message) {
        super(message);
    }

    public PushException(String message, Throwable cause) {
        super(message, cause);
    }
}
