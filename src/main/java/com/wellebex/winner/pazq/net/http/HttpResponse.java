/*
 * Carries the outcome of one request from HttpUtils.send to the listener's onPostGet. Every field
 * is set once in the constructor and only read afterwards.
 */
package com.wellebex.winner.pazq.net.http;

import java.util.List;
import java.util.Map;

/**
 * http响应：请求标识、响应码、响应体，以及同一会话的后续请求要带的头域（请求的头域加上服务端设置的 cookie）.
 */
public class HttpResponse {

	private final int httpId;
	private final int resCode;
	private final String responseBody;
	/**
	 * Built in HttpUtils.send from the request's headers. When the server sent Set-Cookie, its
	 * Cookie entry is replaced by the merged old and new cookies.
	 */
	private final Map<String, List<String>> requestProperties;
	private final String currentToken;

	public HttpResponse(int httpId, int resCode, String responseBody,
			Map<String, List<String>> requestProperties, String currentToken) {
		this.httpId = httpId;
		this.resCode = resCode;
		this.responseBody = responseBody;
		this.requestProperties = requestProperties;
		this.currentToken = currentToken;
	}

	public int getHttpId() {
		return httpId;
	}

	/**
	 * http响应码；连接失败时为 -1.
	 */
	public int getResCode() {
		return resCode;
	}

	public String getResponseBody() {
		return responseBody;
	}

	/**
	 * 同一会话的后续请求要带的头域.
	 */
	public Map<String, List<String>> getRequestProperties() {
		return requestProperties;
	}

	/**
	 * 发出请求时的登录token.
	 */
	public String getCurrentToken() {
		return currentToken;
	}
}
