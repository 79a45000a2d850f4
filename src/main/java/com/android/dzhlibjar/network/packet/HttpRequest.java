/*
 * Request that carries a URL and an arbitrary attachment, with the address type set to OTHER
 * instead of MARKET.
 */
package com.android.dzhlibjar.network.packet;

/**
 * http请求：url和要发送的数据（attach），响应为HttpResponse
 */
public class HttpRequest extends AbstractRequest {
    private String mUrl;
    private Object mAttach;

    public HttpRequest() {
        mServerAddressType = ServerAddressType.OTHER;
    }

    public HttpRequest(String url) {
        // Chains to the no-argument constructor so the OTHER address type is also set here.
        this();
        mUrl = url;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public Object getAttach() {
        return mAttach;
    }

    public void setAttach(Object attach) {
        mAttach = attach;
    }
}
