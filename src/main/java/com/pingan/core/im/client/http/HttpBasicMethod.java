/*
 * Builds HttpActionRequest objects from loose arguments and hands them to HttpConnector. The async
 * path uses a listener and Handler; the sync path returns the HttpResponse. The getResponse
 * helpers pull a typed payload back out of a response. Both send paths apply the same settings in
 * the same order: param data chosen by its runtime type, an extra "v"="2" URL parameter when
 * dataTransfersType is 300, the encryption key read from IMClientConfig, then result type and
 * headers. Factory.create keeps the first implementation it builds in a static field and returns
 * it from then on.
 */
package com.pingan.core.im.client.http;

import android.os.Handler;

import com.pingan.core.im.client.IMClientConfig;
import com.pingan.core.im.http.HttpConnector;
import com.pingan.core.im.http.HttpResponse;
import com.pingan.core.im.http.action.HttpActionRequest;
import com.pingan.core.im.http.action.HttpActionResponse;
import com.pingan.core.im.http.listener.HttpSimpleListener;
import com.pingan.core.im.log.PALog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * @Title: HttpBasicMethod.java
 * @Description: 自定的http　request的　封装 通过Factory来实现创建
 */
public interface HttpBasicMethod {


    /**
     * The varargs params are stored on the request as extra data; the listener may be null.
     */
    void sendAsyncHttpRequest(String requestMethod, String strURL, HashMap<String, Object> headMap, HttpSimpleListener httpSimpleListener, int transRes, int dataTransfersType, Object paramData, Handler handler, Object... params);

    /**
     * Returns whatever HttpConnector.sendSynHttpRequest yields for the built request; the varargs
     * params are not used by this implementation.
     */
    HttpResponse sendSyncHttpRequest(String requestMethod, String strURL, HashMap<String, Object> headMap, int transRes, int dataTransfersType, Object paramData, Object... params);

    JSONObject getResponseJSONObject(HttpResponse response);

    Map<String, String> getResponseMap(HttpResponse response);

    String getResponseString(HttpResponse response);

    Object getResponseData(HttpResponse response);


    class Factory {
        /**
         * Holds the shared implementation after the first create call; the implementation keeps no
         * per-request state of its own.
         */
        private static HttpBasicMethod sHttpBasicMethod;

        public static HttpBasicMethod create() {
            if (sHttpBasicMethod == null) {
                sHttpBasicMethod = new HttpBasicMethodImpl();
            }
            return sHttpBasicMethod;
        }

        private static class HttpBasicMethodImpl implements HttpBasicMethod {



			@Override
			public void sendAsyncHttpRequest(String requestMethod,
					String strURL, HashMap<String, Object> headMap,
					HttpSimpleListener httpSimpleListener, int transRes,
					int dataTransfersType, Object paramData, Handler handler,
					Object... params) {
				HttpActionRequest httpRequest = new HttpActionRequest(strURL,
						requestMethod);
				httpRequest.setHandler(handler);
				// 按参数类型保存请求数据
				if (paramData instanceof JSONObject) {
					httpRequest.setParamData((JSONObject) paramData);
				} else if (paramData instanceof HashMap) {
					httpRequest.setParamData((HashMap) paramData);
				} else if (paramData instanceof byte[]) {
					// Byte arrays are accepted here only; the sync method ignores them.
					httpRequest.setParamData((byte[]) paramData);
				}
				
				httpRequest.setData(params);

				// Transfer type 300 is the only mode that adds URL parameters. For example, a POST
				// with type 300 carries v=2 in its URL params alongside the body.
				if (300 == dataTransfersType) {
					//在方法里进行系统参数补全添加到UrlParam里面
					HashMap<String, String> urlParamData = new HashMap<String, String>();
					urlParamData.put("v", "2");
					httpRequest.setPostUrlParamData(urlParamData);
				}
				
				//取出加密key
				String dk=IMClientConfig.getInstance().getEncryptkey();
				PALog.v("http", "dataTransfersType:" + dataTransfersType);
				httpRequest.setDataTransfersType(dataTransfersType, dk);
				httpRequest.setResultType(transRes);

				httpRequest.setHeaderMap(headMap);

				// With no listener the request keeps whatever listener HttpActionRequest defaults
				// to.
				if (httpSimpleListener != null) {
					httpRequest.setHttpListener(httpSimpleListener);
				}
				HttpConnector.sendHttpRequest(httpRequest);
			}


			/**
			 * Same steps as the async method but without a Handler, listener, byte[] payload or
			 * extra data.
			 */
			@Override
			public HttpResponse sendSyncHttpRequest(String requestMethod,
					String strURL, HashMap<String, Object> headMap,
					int transRes, int dataTransfersType, Object paramData,
					Object... params) {
				//同步请求
				HttpActionRequest httpRequest = new HttpActionRequest(strURL,
						requestMethod);
				// 按参数类型保存请求数据
				if (paramData instanceof JSONObject) {
					httpRequest.setParamData((JSONObject) paramData);
				} else if (paramData instanceof HashMap) {
					httpRequest.setParamData((HashMap) paramData);
				}
				
				if (300 == dataTransfersType) {
					//在方法里进行系统参数补全添加到UrlParam里面
					HashMap<String, String> urlParamData = new HashMap<String, String>();
					urlParamData.put("v", "2");
					httpRequest.setPostUrlParamData(urlParamData);
				}
				
				//取出加密key
				String dk=IMClientConfig.getInstance().getEncryptkey();
				httpRequest.setDataTransfersType(dataTransfersType, dk);
				
				httpRequest.setResultType(transRes);

				httpRequest.setHeaderMap(headMap);
				
				return HttpConnector.sendSynHttpRequest(httpRequest);
			}



			@Override
			public JSONObject getResponseJSONObject(HttpResponse response){
				// Yields null both when the response carries no usable data and when the data is
				// not a JSONObject.
				Object object=getResponseData(response);
	    		if(object!=null&&object instanceof JSONObject){
	    			object=(JSONObject)object;
	    		}else{
	    			object=null;
	    		}
		    	 return (JSONObject)object;
			}


			@Override
			public Map<String, String> getResponseMap(HttpResponse response) {
				Object object=getResponseData(response);
				// Any Map passes this check; its entries are not checked to be strings.
				if(object!=null&&object instanceof Map){
	    			object=(Map<String, String>)object;
	    		}else{
	    			object=null;
	    		}
		    	 return (Map<String, String>)object;
			}


			@Override
			public String getResponseString(HttpResponse response) {
				Object object=getResponseData(response);
	    		if(object!=null&&object instanceof String){
	    			object=(String)object;
	    		}else{
	    			object=null;
	    		}
		    	 return (String)object;
			}


			@Override
			public Object getResponseData(HttpResponse response) {
				 Object object=null;
				 // Data is read only from an HttpActionResponse whose state code is 0. Any other
				 // response, including null, gives null.
				 if (response instanceof HttpActionResponse && response.getStateCode() == 0) {
				 	HttpActionResponse r=(HttpActionResponse)response;
				 	 object=r.getResponseData();
				 }
				return object;
			}
        	
        }
    }
}
