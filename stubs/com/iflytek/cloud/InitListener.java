package com.iflytek.cloud;

/**
 * Stand-in for the speech SDK's engine initialisation callback.
 */
public interface InitListener {
    void onInit(int code);
}
