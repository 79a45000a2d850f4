/*
 * Carries the result of an HttpDownloadRequest: a state code plus the saved file path. The
 * two-argument constructor leaves the path null and is used for errors and the no-space case.
 * toString reports success only for state 0. createSameResponse copies state and path onto another
 * request.
 */
package com.pingan.core.im.http.download;

import com.pingan.core.im.http.HttpRequest;
import com.pingan.core.im.http.HttpResponse;

public class HttpDownloadResponse extends HttpResponse {
    // 下载文件在sdcard中的地址
    private String mFilePath;

    protected HttpDownloadResponse(int eventType, HttpRequest httpRequest) {
        super(eventType, httpRequest);
    }

    protected HttpDownloadResponse(int eventType, HttpRequest httpRequest, String filePath) {
        super(eventType, httpRequest);
        mFilePath = filePath;
    }

    public String getFilePath() {
        return mFilePath;
    }

    @Override
    public String toString() {
        if (getStateCode() == 0)
            return "文件下载成功     保存到地址:" + mFilePath;
        else
            return "文件下载失败";
    }

    @Override
    public HttpResponse createSameResponse(HttpRequest httpRequest) {
        return new HttpDownloadResponse(getStateCode(), httpRequest, mFilePath);
    }
}
