/*
 * Describes one HTTP call to be executed elsewhere: target URL, a caller-chosen id, parameters, a
 * listener, timeouts and request headers. Parameters may arrive as a bean, a map or a raw string,
 * but each path ends in the single string parasMap, which getParas and getParasMap both return.
 * Timeouts start at -1, a value the setters can never produce because they reject negatives, so -1
 * marks a timeout that was never set. Headers live in a mutable map created per instance and
 * exposed by reference.
 */
package com.wellebex.winner.pazq.net.http;

import com.wellebex.winner.pazq.common.util.BeanFormatter;
import com.wellebex.winner.pazq.data.bean.PABaseBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * http请求bean
 * 
 */
public class HttpRequest {
	// 用于区分发送不同请求业务时的标识值
	private int httpId;
	// 请求的 url
	private String url;
	// 具体的请求参数 map形式
	private Map<String, Object> paramsMap;
	// 具体的请求参数 bean形式
	private PABaseBean requestParams;
	// 请求参数的字符串表示
	private String parasMap;
	// 当前用户的token
	private String currentToken;

	// 回调类，用于请求完成后的业务处理
	private HttpUtils.HttpListener httpListener;
	// http 请求连接的超时间时间。 单位 毫秒。
	private int connectTimeout;
	//http 请求从socket中读取数据的超时 单位毫秒。
	private int readTimeout;
	// 关于请求中的请求头的属性
	private Map<String, List<String>> requestProperties;

	public HttpRequest(String url) {
		this.url = url;
		this.connectTimeout = -1;
		this.readTimeout = -1;
		requestProperties = new HashMap<String, List<String>>();
	}

	public HttpRequest(String url, String paramsMap) {
		this.url = url;
		this.parasMap = paramsMap;
		this.connectTimeout = -1;
		this.readTimeout = -1;
		requestProperties = new HashMap<String, List<String>>();
	}

	public HttpRequest(int httpId, String url) {
		this.url = url;
		this.httpId = httpId;
		this.connectTimeout = -1;
		this.readTimeout = -1;
		requestProperties = new HashMap<String, List<String>>();
	}

	public HttpRequest(int httpId, String url, PABaseBean requestPara) {
		this.url = url;
		this.httpId = httpId;
		this.requestParams = requestPara;
		// The string form is the bean's own toString(); a null bean leaves parasMap null.
		this.parasMap = getStringParams(requestParams);
		this.connectTimeout = -1;
		this.readTimeout = -1;
		requestProperties = new HashMap<String, List<String>>();
		setCurrentToken();

	}

	public HttpRequest(int httpId, String url, Map<String, Object> requestPara) {

		this.url = url;
		this.httpId = httpId;
		this.paramsMap = requestPara;
		// The formatted string is what getParas returns; a later setParams replaces only that
		// string.
		this.parasMap = BeanFormatter.format(paramsMap);
		this.connectTimeout = -1;
		this.readTimeout = -1;
		requestProperties = new HashMap<String, List<String>>();
	}

	public void setParams(Map<String, Object> paramMap) {
		this.parasMap = BeanFormatter.format(paramMap);
	}

	public String getUrl() {
		return this.url;
	}

	public int getHttpId() {
		return this.httpId;
	}

	public HttpUtils.HttpListener getHttpCallBack() {
		return httpListener;
	}
	public PABaseBean getRequestParams(){
		return this.requestParams;
	}

	public void setRequestParams(PABaseBean requestParams){
		this.requestParams =requestParams;
		// Keeps the bean and its string form in step, as the bean constructor does.
		this.parasMap = getStringParams(requestParams);
	}
	public void setHttpCallBack(HttpUtils.HttpListener httpListener) {
		this.httpListener = httpListener;
	}

	/**
	 * 返回超时时间。 单位毫秒。
	 * 
	 * @return the timeout in milliseconds.
	 */
	public int getConnectTimeout() {
		return connectTimeout;
	}

	/**
	 * 设置超时时间的长短。单位是毫秒。
	 * 
	 * 
	 * @param timeoutMillis
	 *            the value to be assigned to the timeout value
	 */
	public void setConnectTimeout(int timeoutMillis) {
		// Zero passes the check; only negative values throw, and they leave the previous timeout
		// in place.
		if (timeoutMillis < 0) {
			throw new IllegalArgumentException("timeout can not be negative");
		}
		connectTimeout = timeoutMillis;

	}

	/**
	 * 返回超时时间。 单位毫秒。
	 * 
	 * @return the timeout in milliseconds.
	 */
	public int getReadTimeout() {
		return readTimeout;
	}

	/**
	 * 设置超时时间的长短。单位是毫秒。
	 * 
	 * 
	 * @param timeoutMillis
	 *            the value to be assigned to the timeout value
	 */
	public void setReadTimeout(int timeoutMillis) {
		if (timeoutMillis < 0) {
			throw new IllegalArgumentException("timeout can not be negative");
		}
		readTimeout = timeoutMillis;
	}

	public String getParasMap() {
		return parasMap;
	}

	public void setParasMap(String paras) {
		// Sets the raw string directly, bypassing any bean or map; a later setRequestParams or
		// setParams overwrites it.
		this.parasMap = paras;
	}

	public String getParas() {
		return parasMap;
	}

	public void setUserAgent(String agent) {
		// Replaces any earlier User-Agent entry with a single-value list rather than appending to
		// it.
		List<String> values = new ArrayList<String>();
		values.add(agent);
		requestProperties.put("User-Agent", values);
	}

	/**
	 * 获取http请求的头域信息
	 * 
	 * @return 头信息
	 */
	public Map<String, List<String>> getRequestProperties() {
		return requestProperties;
	}

	/**
	 * 设置http请求头域信息
	 * 
	 * @param headers
	 *            头域信息
	 */
	public void setRequestProperties(Map<String, List<String>> headers) {
		// Replaces the per-instance map by reference, so headers added before this call are
		// dropped and later setUserAgent calls write into the caller's map.
		this.requestProperties = headers;
	}

	/**
	 * 将PABaseBean转化为代表参数的字符串
	 */
	private String getStringParams(PABaseBean login) {
		String result = null;
		// A null bean yields null rather than the string "null".
		if (login == null)
			return null;
		result= login.toString();
		return result;
	}

	/**
	 * 获取当前用户的token
	 */
	public String getCurrentToken() {
		return this.currentToken;
	}

	private void setCurrentToken() {
	}
}
