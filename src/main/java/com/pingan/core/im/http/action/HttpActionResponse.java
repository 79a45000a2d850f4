/*
 * Carries the outcome of an HttpActionRequest: a state code kept by the base class plus one
 * untyped payload. Only the three-argument constructor sets that payload, so error responses built
 * with the two-argument form return null from getResponseData.
 */
package com.pingan.core.im.http.action;

import com.pingan.core.im.http.HttpRequest;
import com.pingan.core.im.http.HttpResponse;

public class HttpActionResponse extends HttpResponse{

	private Object mResponseData;
	
	protected HttpActionResponse(int stateCode, HttpRequest httpRequest) {
		super(stateCode, httpRequest);
	}
	
	protected HttpActionResponse(int stateCode, HttpRequest httpRequest, Object responseData) {
		super(stateCode, httpRequest);
		mResponseData = responseData;
	}
	

	@Override
	public HttpResponse createSameResponse(HttpRequest httpRequest) {
		return null;
	}
	
	/**
	 * 获取接口返回的数据
	 * 此数据的类型可能为JSONObject、String、byte[]或PAHashMap
	 * @return
	 */
	public Object getResponseData() {
		return mResponseData;
	}

	@Override
	public String toString() {
        // Only state 0 counts as success; any other code prints the failure text without the
        // payload.
        if(getStateCode() == 0){
            return "接口请求成功     接口返回数据为:" + mResponseData;
        }else{
            return "接口请求失败";
        }
	}
	
}
