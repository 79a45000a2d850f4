package com.android.dzhlibjar.network.packet;

/**
 * 请求监听接口，该接口主是对网络请求结果或过程的不同描述
 */
public interface IRequestListener {
    /** 处理超时 */
    public void handleTimeout(IRequest request);
    /** 处理发网络异常 */
    public void netException(IRequest request, Exception err);
    /** 结果处理 */
    public void handleResponse(IRequest request, IResponse response);
}
