/*
 * Callback that a shown message-center page implements so the module can close it.
 */
package com.pingan.anydoor.module.msgcenter;

/**
 * 正在显示的消息中心页面，模块要关闭消息中心时调用 close
 */
public interface MsgCenterCallback {
    void close();
}
