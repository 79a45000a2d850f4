/*
 * Fetches a token by POSTing a JSON packet synchronously to the URL configured under
 * "urlQiNiuToken", going through HttpBasicMethod. It then re-parses the response data's string
 * form into a new JSONObject. The two overloads differ only in packet fields: one sends a style
 * name, the other sends width, height and a centre-crop flag. Any exception during building,
 * sending or parsing makes the method return null. Factory.create builds a new, stateless
 * implementation on every call.
 */
package com.pingan.core.im.client.http;

import com.pingan.core.im.PAConfig;
import com.pingan.core.im.http.action.HttpActionResponse;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * @Description: Http請求支持类，更多的是针对业务的支持
 */
public interface HttpUtilsManager {

	/**
	 * Read once, when the interface is first initialised; a later config change does not reach
	 * this constant.
	 */
	public static final String URL_GET_QINIU_TOKEN = PAConfig
			.getConfig("urlQiNiuToken");

	JSONObject syncGetQiNiuToken(String iuOpType, String provider,
			String filetype, String biztype, String key, int width, int height,
			String version, int isCenterCrop);

	JSONObject syncGetQiNiuToken(String iuOpType, String provider,
			String filetype, String biztype, String key, String stylename,
			String version);


	
	
	public static class Factory {
		public static HttpUtilsManager create() {
			return new HttpUtilsManagerImpl();
		}

		public static class HttpUtilsManagerImpl implements HttpUtilsManager {

			@Override
			public JSONObject syncGetQiNiuToken(String iuOpType,
					String provider, String filetype, String biztype,
					String key, String stylename, String version) {
				JSONObject jo = null;
				try {
					HttpJSONObject url_paramData = HttpUtilsManagerPacketFactory
							.createGetQiNiuPacket(iuOpType, provider, filetype,
									biztype, key, stylename, version);
					HashMap<String, Object> headMap = new HashMap<String, Object>();
					headMap.put("Content-Type", "application/json");
					// Result type 100 and transfer type 300 are passed, so the request also gets
					// the v=2 URL parameter. A response of another type fails the cast and is
					// caught, giving null.
					HttpActionResponse response = (HttpActionResponse) HttpBasicMethod.Factory
							.create().sendSyncHttpRequest("POST",
									URL_GET_QINIU_TOKEN, headMap,
									100,
									300,
									url_paramData);
					
					// Reads the payload directly, without the state-code check that
					// HttpBasicMethod.getResponseData applies. A null payload throws and is
					// caught, giving null. A String or JSONObject payload both parse, because
					// toString yields JSON text.
					jo= new JSONObject(response.getResponseData().toString());

				} catch (Exception e) {
					e.printStackTrace();
				}
				return jo;
			}

			@Override
			public JSONObject syncGetQiNiuToken(String iuOpType,
					String provider, String filetype, String biztype,
					String key, int width, int height, String version,
					int isCenterCrop) {
				JSONObject jo = null;
				try {
					HttpJSONObject url_paramData = HttpUtilsManagerPacketFactory
							.createGetQiNiuPacket(iuOpType, provider, filetype,
									biztype, key, width, height, version,
									isCenterCrop);
					HashMap<String, Object> headMap = new HashMap<String, Object>();
					headMap.put("Content-Type", "application/json");
					HttpActionResponse response = (HttpActionResponse) HttpBasicMethod.Factory
							.create().sendSyncHttpRequest("POST",
									URL_GET_QINIU_TOKEN, headMap,
									100,
									300,
									url_paramData);
					// Same parsing as the other overload, but failures are swallowed without
					// printing.
					jo = new JSONObject(response.getResponseData().toString());
				} catch (Exception e) {
					
				}
				return jo;

			}
		

			/**
			 * Builds the request bodies. These go through HttpJSONObject.putOpt, so a null
			 * argument leaves its key absent instead of throwing.
			 */
			private static class HttpUtilsManagerPacketFactory {

					public static HttpJSONObject createGetQiNiuPacket(
							String iuOpType, String provider, String filetype,
							String biztype, String key, String stylename,
							String version) {
						HttpJSONObject jsObject = new HttpJSONObject();
						jsObject.putOpt("opType", iuOpType);
						jsObject.putOpt("provider", provider);
						jsObject.putOpt("filetype", filetype);
						jsObject.putOpt("biztype", biztype);
						jsObject.putOpt("key", key);
						jsObject.putOpt("stylename", stylename);
						jsObject.putOpt("version", version);
						return jsObject;
					}

					public static HttpJSONObject createGetQiNiuPacket(
							String iuOpType, String provider, String filetype,
							String biztype, String key, int width, int height,
							String version, int isCenterCrop) {
						HttpJSONObject jsObject = new HttpJSONObject();
						jsObject.putOpt("opType", iuOpType);
						jsObject.putOpt("provider", provider);
						jsObject.putOpt("filetype", filetype);
						jsObject.putOpt("biztype", biztype);
						jsObject.putOpt("key", key);
						// The int values are boxed into the Object overload and are sent as JSON
						// numbers, e.g. width 200 becomes "width":200.
						jsObject.putOpt("width", width);
						jsObject.putOpt("height", height);
						jsObject.putOpt("isCenterCrop", isCenterCrop);
						jsObject.putOpt("version", version);
						return jsObject;
					}

				}
		}
	}

}// end class
