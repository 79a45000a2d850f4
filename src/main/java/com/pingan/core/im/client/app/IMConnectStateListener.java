/*
 * Listeners of this type get the whole IMConnectState packet after the type-and-code callback.
 */
package com.pingan.core.im.client.app;

import com.pingan.core.im.aidl.IMConnectState;

/**
 * 连接状态监听器（需要显示的指定调用）
 */
public interface IMConnectStateListener extends PAIMStateListener {
    
    void onIMConnectState(IMConnectState statePacket);
    
}
