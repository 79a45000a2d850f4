/*
 * Carries the outcome of a resumable file download: the bytes now in the file, the expected total
 * length and a state code. createSameResponse copies all three onto another request.
 */
package com.pingan.core.happy.http.bitmapfun;

import com.pingan.core.happy.http.HttpRequest;
import com.pingan.core.happy.http.HttpResponse;

public class HttpBitmapFunResponse extends HttpResponse {

    private long mContentLength = 0;
    private long mDownloadLength = 0;

    public HttpBitmapFunResponse(long downloadLength, long contentLength, int state, HttpRequest httpRequest) {
        super(state, httpRequest);
        this.mContentLength = contentLength;
        this.mDownloadLength = downloadLength;
    }

    @Override
    public HttpResponse createSameResponse(HttpRequest httpRequest) {
        return new HttpBitmapFunResponse(mDownloadLength, mContentLength, this.getStateCode(), httpRequest);
    }


    public long getContentLength() {
        return mContentLength;
    }


    /**
     * Returns the file length passed at construction, or -1 for the error response.
     */
    public long getDonwloadLength() {
        return mDownloadLength;
    }

}
