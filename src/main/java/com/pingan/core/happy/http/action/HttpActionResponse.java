/*
 * Holds a state code, the request it answers and, on success, the data built by HttpActionRequest,
 * which is a String, byte array, JSONObject or PAHashMap depending on the request's result type.
 */
package com.pingan.core.happy.http.action;

import com.pingan.core.happy.http.HttpRequest;
import com.pingan.core.happy.http.HttpResponse;

/**
 * 通用接口请求返回
 *
 */
public class HttpActionResponse extends HttpResponse {
    /**返回的数据*/
    private Object mResponseData;

    /**
     * 错误返回
     */
    protected HttpActionResponse(int stateCode, HttpRequest httpRequest) {
        super(stateCode, httpRequest);
    }

    protected HttpActionResponse(int stateCode, HttpRequest httpRequest, Object responseData) {
        super(stateCode, httpRequest);
        mResponseData = responseData;
    }

    //创建相同请求的返回
    @Override
    public HttpResponse createSameResponse(HttpRequest httpRequest) {
        return null;
    }

    /**
     * 获取返回数据
     * @return 可为String、byte[]、JSONObject、PAHashMap
     */
    public Object getResponseData() {
        return mResponseData;
    }


    @Override
    public String toString() {
        String describe;
        // State code 0 is the value HttpActionRequest uses for success; failures print no data.
        if (getStateCode() == 0) {
            describe = "接口请求成功" + "     接口返回数据为:" + mResponseData;
        } else {
            describe = "接口请求失败";
        }
        return describe;
    }
}
