package com.pingan.ibankandroidsdk.model;

/**
 * Stand-in for the bank password keypad SDK's result callback, written from its callers.
 */
public interface ResultData {
    void result(Response response);
}
