/*
 * Holds one outgoing HTTP call: URL, httpId, listener, timeouts, a header map and the body as a
 * JSON string. The body can come from a PABaseBean, a map or a raw string; every such setter
 * overwrites the same string, so the last call wins. Only the constructor taking a bean records
 * the session's login token for getCurrentToken.
 */
package com.wellebex.winner.pazq.pingan.http;

import com.alibaba.fastjson.JSON;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.model.Session;
import com.wellebex.winner.pazq.pingan.beans.PABaseBean;
import com.wellebex.winner.pazq.pingan.beans.request.TradeRequestBaseBean;
import com.wellebex.winner.pazq.pingan.beans.request.UserRequestBaseBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HttpRequest {
	private String url;
	private int httpId;
	private HttpUtils.HttpListener httpListener;
	private PABaseBean requestParams;
	/**
	 * A timeout of -1 means never set; the setters reject negatives, so only the constructors
	 * produce it.
	 */
	private int connectTimeout;
	private int readTimeout;
	private Map<String, List<String>> requestProperties;
	/**
	 * Holds the serialized request body, not a map; getParas and getParasMap return the same
	 * string.
	 */
	private String parasMap;

	/**
	 * Stays null unless the bean constructor ran while a session existed and the bean was a trade
	 * or user request bean.
	 */
	private String currentToken;

	public HttpRequest(String _url) {
		this.url = _url;
		this.connectTimeout = -1;
		this.readTimeout = -1;
		this.requestProperties = new HashMap<String, List<String>>();		
	}
	
	public HttpRequest(String _url, String _parasMap) {
		this.url = _url;
		this.parasMap = _parasMap;
		this.connectTimeout = -1;
		this.readTimeout = -1;
		this.requestProperties = new HashMap<String, List<String>>();		
	}
	
	public HttpRequest(int httpId, String _url) {
		this.url = _url;
		this.httpId = httpId;
		this.connectTimeout = -1;
		this.readTimeout = -1;
		this.requestProperties = new HashMap<String, List<String>>();
	}
	
	public HttpRequest(int httpId, String _url,PABaseBean _parasObj) {
		this.url = _url;
		this.httpId = httpId;
		this.requestParams = _parasObj;
		this.parasMap =getStringParams(requestParams);
		this.connectTimeout = -1;
		this.readTimeout = -1;
		this.requestProperties = new HashMap<String, List<String>>();
		// Must follow the requestParams assignment, since setCurrentToken decides by that bean's
		// type.
		setCurrentToken();
	}
	
	/**
	 * Serializes the map with fastjson, replacing any body built from a bean, while requestParams
	 * and currentToken stay as they were.
	 */
	public void setParams(Map<String, Object> map){
		parasMap = JSON.toJSONString(map);
	}

	public String getUrl() {
		return this.url;
	}

	public int getHttpId() {
		return httpId;
	}

	public HttpUtils.HttpListener getHttpCallBack() {
		return httpListener;
	}

	public PABaseBean getRequestParams() {
		return requestParams;
	}
	
	/**
	 * Reserializes the new bean into the body; the token captured at construction is not refreshed
	 * for it.
	 */
	public void setRequestParams( PABaseBean _parasObj){
		this.requestParams = _parasObj;
		this.parasMap = getStringParams(requestParams);
	}
	
	public void setHttpCallBack(HttpUtils.HttpListener callBack){
		this.httpListener = callBack;
	}

	public int getConnectTimeout() {
		return connectTimeout;
	}

	/**
	 * Zero is accepted; once a value is set, -1 cannot be restored.
	 */
	public void setConnectTimeout(int timeoutMillis) {
		if (timeoutMillis < 0) {
			throw new IllegalArgumentException("timeout can not be negative");
		}
		this.connectTimeout = timeoutMillis;
	}

	public int getReadTimeout() {
		return readTimeout;
	}

	public void setReadTimeout(int timeoutMillis) {
		if (timeoutMillis < 0) {
			throw new IllegalArgumentException("timeout can not be negative");
		}
		this.readTimeout = timeoutMillis;
	}

	public String getParasMap() {
		return parasMap;
	}

	public void setParasMap(String parasMap) {
		this.parasMap = parasMap;
	}

	public String getParas() {
		return parasMap;
	}

	/**
	 * Replaces any earlier User-Agent entry with a one-element list.
	 */
	public void setUserAgent(String userAgent) {
		List<String> uas = new ArrayList<String>();
		uas.add(userAgent);
		requestProperties.put("User-Agent", uas);
	}

	public Map<String, List<String>> getRequestProperties() {
		return requestProperties;
	}

	/**
	 * Keeps the caller's map itself, so later setUserAgent calls write into that map.
	 */
	public void setRequestProperties(Map<String, List<String>> requestProperties) {
		this.requestProperties = requestProperties;
	}
	
	private String getStringParams(PABaseBean _parasObj){
		
		return JSON.toJSONString(_parasObj);
	}

	public String getCurrentToken() {
		return currentToken;
	}
	
	/**
	 * Leaves currentToken untouched when no session is current or the bean is of another type.
	 */
	private void setCurrentToken(){
		Session session = PASApplication.getInstance2().getDataStore().getCurrentSession();
		if (session != null) {
			if (requestParams instanceof TradeRequestBaseBean
					|| requestParams instanceof UserRequestBaseBean) {
				currentToken = session.getPASession().getLoginToken();
			}
		}	
	}
}
