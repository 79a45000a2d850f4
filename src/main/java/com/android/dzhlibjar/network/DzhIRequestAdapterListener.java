/*
 * Operations for sending a request, setting a repeating auto request and its period, removing
 * requests and registering request listeners.
 */
package com.android.dzhlibjar.network;

import com.android.dzhlibjar.network.packet.IRequest;

/**
 * 
 * 网络请求回调的监听接口
 * 
 */
public interface DzhIRequestAdapterListener {

	public void setAutoRequestPeriod(long autoRequestPeriod);

	public void sendRequest(IRequest request);

	public void setAutoRequest(IRequest request);

	public void removeRequest(IRequest request);

	public void registRequestListener(IRequest request);
}
