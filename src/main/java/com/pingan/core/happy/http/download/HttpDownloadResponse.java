/*
 * Holds a download result: the base state code and, when given, the saved file path. toString
 * reports success only for state 0, and createSameResponse copies the state and path onto another
 * request.
 */
package com.pingan.core.happy.http.download;

import com.pingan.core.happy.http.HttpRequest;
import com.pingan.core.happy.http.HttpResponse;

public class HttpDownloadResponse extends HttpResponse {
	
	private String mFilePath;

	/**
	 * The file path stays null for responses built without one, such as state 4.
	 */
	protected HttpDownloadResponse(int stateCode, HttpRequest request) {
		super(stateCode, request);
	}
	
	protected HttpDownloadResponse(int stateCode, HttpRequest request,String filePath) {
		super(stateCode, request);
		mFilePath = filePath;
	}
	
	public String getFilePath(){
		return mFilePath;
	}
	
	@Override
	public String toString() {
		if (getStateCode() == 0) {
			return "文件下载成功     保存到地址:" + mFilePath;
		} else {
			return "文件下载失败";
		}
	}

	@Override
	public HttpResponse createSameResponse(HttpRequest request) {
		return new HttpDownloadResponse(getStateCode(), request, mFilePath);
	}
	
}
