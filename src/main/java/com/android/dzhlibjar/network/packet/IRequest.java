/*
 * Contract for a request: sent and response flags, listener and next-task hooks, extra data,
 * timeout value, and delivery of result messages including a delayed timeout message.
 */
package com.android.dzhlibjar.network.packet;

import android.os.Message;

/**
 * 网络请求接口：请求结果以Message通知，what 0 超时，1 异常（obj为Exception），2 响应（obj为IResponse）
 */
public interface IRequest {

    /** 设置是否已收到响应 */
    void setResponse(boolean response);

    boolean hasResponse();

    /** 是否已经发送 */
    boolean hasSend();

    void setSendStatus(boolean send);

    void setRequestListener(IRequestListener listener);

    IRequestListener getRequestListener();

    void setNextHandleListener(RequestNextHandler handler);

    RequestNextHandler getNextHandlerListener();

    /** 执行下一个任务 */
    void requestNextTask();

    void setExtraData(Object data);

    Object getExtraData();

    void sendMessage(Message msg);

    /**
     * In AbstractRequest this replaces any pending message with the same what and arms the
     * timeout.
     */
    void sendTimeoutMessageDelayed(Message msg, long delayMillis);

    void removeMessage(int what);

    long getTimeout();

    void setTimeout(long timeout);
}
