/*
 * Stores the response bytes given to the constructor or to processResponseData, each call
 * replacing the last; getContent returns them, or null if none were ever set.
 */
package com.android.dzhlibjar.network.packet;

public class HttpResponse implements IResponse {
    private byte[] mContent;
    public HttpResponse() {}
    public HttpResponse(byte[] content) {
        mContent = content;
    }

    @Override
    public void processResponseData(byte[] response) {
        mContent = response;
    }

    public byte[] getContent() {
        return mContent;
    }
}
