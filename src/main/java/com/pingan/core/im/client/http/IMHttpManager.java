/*
 * Builds the IM client's HTTP calls from a supplied HttpData. The login call builds its
 * HttpActionRequest here and sends it synchronously through HttpConnector. Both sendMessage
 * variants go through HttpBasicMethod with result type 100 and transfer type 300. Each
 * Factory.create wraps the given HttpData. Its values are read at every call, so changes to it
 * show up on the next request.
 */
package com.pingan.core.im.client.http;

import com.pingan.core.im.aidl.PAPacket;
import com.pingan.core.im.http.HttpConnector;
import com.pingan.core.im.http.HttpResponse;
import com.pingan.core.im.http.action.HttpActionRequest;
import com.pingan.core.im.http.listener.HttpSimpleListener;
import com.pingan.core.im.server.socket.IMHttpClient;
import com.pingan.core.im.utils.RSACoder;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: IMHttpManager
 * @Description: IMClient相关的Http请求支持的委托对象
 */
public interface IMHttpManager {


	HttpResponse loginWithAccesstoken();

	HttpResponse sendMessage(PAPacket paPacket);

	/**
	 * The implementation here always returns null.
	 */
	HttpResponse changePushMode(IMHttpClient.PushMode pushMode);
	
	/**
	 * Async variant; the outcome reaches the listener instead of being returned.
	 */
	void sendMessage(PAPacket paPacket, HttpSimpleListener httpSimpleListener);

	public static class Factory{
		public static IMHttpManager create(HttpData httpData){
			return new IMHttpManagerImpl(httpData);
		}

		private static class IMHttpManagerImpl implements IMHttpManager{

			private HttpData httpData;

			public IMHttpManagerImpl(HttpData httpData) {
				this.httpData = httpData;
			}

			@Override
			public HttpResponse loginWithAccesstoken() {
				return HttpConnector.sendSynHttpRequest(loginWithAccesstokenRequest());
			}

			@Override
			public HttpResponse sendMessage(PAPacket paPacket) {
				// URL, username and resource are read fresh from HttpData on each send.
				String strURL=httpData.getSendMessageUrl();
				JSONObject paramData=new JSONObject();
				try {
					paramData.putOpt("username", httpData.getUsername());
					paramData.putOpt("resource", httpData.getResource());
					// The packet travels as its toString text. If a put throws, the trace is
					// printed and the request still goes out with the fields already added.
					paramData.putOpt("message", paPacket.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				HashMap<String, Object> headMap = new HashMap<String, Object>();
				headMap.put("Content-Type", "application/json");
				// The trailing 1 lands in the varargs params, which the sync path does not use.
				return HttpBasicMethod.Factory.create().sendSyncHttpRequest("POST", strURL,headMap,100,300,paramData,1);
			}

			@Override
			public void sendMessage(
					PAPacket paPacket,
					HttpSimpleListener httpSimpleListener) {
				String strURL=httpData.getSendMessageUrl();
				JSONObject paramData=new JSONObject();
				try {
					paramData.putOpt("username", httpData.getUsername());
					paramData.putOpt("resource", httpData.getResource());
					paramData.putOpt("message", paPacket.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				HashMap<String, Object> headMap = new HashMap<String, Object>();
				headMap.put("Content-Type", "application/json");
				// No Handler is given. The packet itself is passed as params, so it is stored on
				// the request as extra data.
				HttpBasicMethod.Factory.create().sendAsyncHttpRequest("POST", strURL,headMap,httpSimpleListener,100,300,paramData,null,paPacket);	

			}

			@Override
			public HttpResponse changePushMode(IMHttpClient.PushMode pushMode) {
				return null;
			}

			/**
			 * The outer body carries the device id under both "dc" and "ps". Username, a fixed
			 * "ky" string and the access token are packed into an inner object, which travels only
			 * as the RSA-encrypted text under "param".
			 */
			private HttpActionRequest loginWithAccesstokenRequest() {
				JSONObject paramData=new JSONObject();
				try {
					paramData.putOpt("dc", httpData.getDeviceId());
					paramData.putOpt("rs", httpData.getResource());
					paramData.putOpt("ps", httpData.getDeviceId());
					
					JSONObject param=new JSONObject();
					param.putOpt("un", httpData.getUsername());
					String key="PA-BCES-IBP-XINXIN-IBP-3DES";
					param.putOpt("ky", key);
					param.putOpt("at", httpData.getAccesstoken());
					
					//标记手机端采用RSA加密
					String dataEncry=RSACoder.RSAEncrypt(param.toString());
					paramData.putOpt("param", dataEncry);					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Unlike the HttpBasicMethod paths, no transfer type or encryption key is set on
				// this request; only result type 300, body and header.
				HttpActionRequest httpRequest=new HttpActionRequest(httpData.getLoginWithAccesstokenUrl(), "POST");
				httpRequest.setResultType(300);
				httpRequest.setParamData(paramData);
				HashMap<String, Object> headMap = new HashMap<String, Object>();
				headMap.put("Content-Type", "application/json");
				httpRequest.setHeaderMap(headMap);
				return httpRequest;
			}

		
		}
	}

}
