/*
 * Result of an HttpRequest: a state code drawn from the constants below, the request it belongs to
 * and an optional follow-up request. HttpCore compares the code with STATE_SUCCESS to choose
 * retries and the onPostExecute flag.
 */
package com.pingan.core.happy.http;

/**
 * HTTP返回行为抽象类
 */
public abstract class HttpResponse {

	/**
	 * 请求成功
	 */
	public static final int STATE_SUCCESS = 0;
	
	/**
	 * 请求失败
	 */
	public static final int STATE_FAILED = 1;
	
	/**
	 * 服务器出错
	 */
	public static final int STATE_HTTP_FALSE = 2;
	
	/**
	 * 读取文件出错
	 */
	public static final int STATE_READ_FALSE = 3;

	/**
	 * 内存溢出
	 */
	public static final int STATE_MEMORY_NOT_ENOUGH = 4;

	/**
	 * 创建HttpReseponse的时候出错
	 */
	public static final int STATE_CREATE_REQUEST_ERROR = 5;
	
	public static final int STATE_DOWNLOAD_TIME_OUT = 6;
	
	/**
	 * 没有网络
	 */
	public static final int STATE_NETWORK_ENABLE = 101;
	
	/**
	 * 网络连接超时
	 */
	public static final int STATE_NETWORK_TIMEOUT = 102;

	private int mStateCode;

	private HttpRequest mHttpTask;
	
	/**
	 * 如果需要继续请求，则请求放在这里
	 */
	private HttpRequest mHttpContinueTask;

	public HttpResponse(int stateCode, HttpRequest httpRequest) {
		mStateCode = stateCode;
		mHttpTask = httpRequest;
	}

	/**
	 * The follow-up request is only stored and returned by getHttpContinueRequest.
	 */
	public HttpResponse(int stateCode, HttpRequest httpRequest, HttpRequest httpContinueRequest) {
		mStateCode = stateCode;
		mHttpTask = httpRequest;
		mHttpContinueTask = httpContinueRequest;
	}
	
	public HttpRequest getHttpContinueRequest() {
		return mHttpContinueTask;
	}

	@Override
	public String toString() {
		// Reads the URL through the stored request, so it needs a non-null request.
		return "mStateCode:" + this.mStateCode + "  url:" + this.mHttpTask.getUrl();
	}

	public int getStateCode() {
		return mStateCode;
	}

	public HttpRequest getHttpRequest() {
		return mHttpTask;
	}

	/**
	 * 创造相同请求时对象，执行不同的回调函数时区别,抽象
	 */
	public abstract HttpResponse createSameResponse(HttpRequest newRequest);

}
