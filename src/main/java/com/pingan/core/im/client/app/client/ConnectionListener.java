package com.pingan.core.im.client.app.client;

/**
 * 上行数据通道监听器
 */
public interface ConnectionListener {
    /**
     * 上行通道已关闭
     */
    public void connectionClosed();
    /**
     * 上行通道已关闭，但是是因为应为异常原因关闭
     */
    public void connectionClosedOnError(Exception e);
    /**
     * 重新请求上行通道
     * @param seconds 时间 秒单位
     */
    public void reconnectingIn(int seconds);
    /**
     * 重新上行通道成功
     */
    public void reconnectionSuccessful();
    /**
     * 重新上行通道失败
     */
    public void reconnectionFailed(Exception e);
}
