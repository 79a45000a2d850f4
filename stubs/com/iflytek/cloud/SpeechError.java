package com.iflytek.cloud;

/**
 * Stand-in for the speech SDK's error: code and description.
 */
public class SpeechError extends Exception {
    private final int code;

    public SpeechError(int code, String description) {
        super(description);
        this.code = code;
    }

    public int getErrorCode() {
        return code;
    }

    /** The description, followed by "(错误码:code)" when withCode is true. */
    public String getPlainDescription(boolean withCode) {
        return withCode ? getMessage() + "(错误码:" + code + ")" : getMessage();
    }
}
