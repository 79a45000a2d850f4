/*
 * Carries the result of a resumable download: the state code passed to HttpResponse, the bytes on
 * disk and the expected total, where -1 marks an unknown value. The constructor takes the
 * downloaded length before the total.
 */
package com.pingan.core.im.http.bitmapfun;

import com.pingan.core.im.http.HttpRequest;
import com.pingan.core.im.http.HttpResponse;

public class HttpBitmapFunResponse extends HttpResponse {
    private long mContentLength = 0;
    private long mDownloadLength = 0;

    public HttpBitmapFunResponse(long download, long contentLength, int eventType, HttpRequest httpTask) {
        super(eventType, httpTask);
        mContentLength = contentLength;
        mDownloadLength = download;
    }

    public long getContentLength() {
        return mContentLength;
    }

    public long getDonwloadLength() {
        return mDownloadLength;
    }

    @Override
    public HttpResponse createSameResponse(HttpRequest httpTask) {
        // Copies both lengths and the state code onto a different request.
        return new HttpBitmapFunResponse(mDownloadLength, mContentLength, getStateCode(), httpTask);
    }
}
