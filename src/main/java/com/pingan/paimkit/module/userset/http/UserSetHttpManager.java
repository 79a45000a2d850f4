/*
 * Builds and sends the user-profile HTTP requests: single-field updates as JSON POSTs to one
 * update URL, a profile fetch for the logged-in user to a sync URL, and a photo file upload. Each
 * instance reads both URLs from PAConfig when it is constructed. UserSetProcessing tells updates
 * from fetches by comparing a finished request's URL with the two getters, so updates must go to
 * updateThirdInfoUrl and fetches to syncBaseUserUrl.
 */
package com.pingan.paimkit.module.userset.http;

import com.pingan.core.im.PAConfig;
import com.pingan.core.im.client.http.HttpBasicMethod;
import com.pingan.core.im.client.http.HttpJSONObject;
import com.pingan.core.im.http.HttpConnector;
import com.pingan.core.im.http.HttpResponse;
import com.pingan.core.im.http.listener.HttpSimpleListener;
import com.pingan.core.im.http.upload.HttpUploadRequest;
import com.pingan.core.im.utils.PATokenManager;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.module.userset.listener.SetUserListener;

import java.util.HashMap;

public class UserSetHttpManager {
	
	//更改信息URL
	private String updateThirdInfoUrl;
	//获取用户信息URL
	private String syncBaseUserUrl;
	
	public UserSetHttpManager() {
		updateThirdInfoUrl = PAConfig.getConfig("Update_Third_Info_Url");
		// The sync URL is the configured user host followed by the configured path, and
		// onHttpFinish matches on exactly this concatenation.
		syncBaseUserUrl = PAConfig.getConfig("UserHost") + PAConfig.getConfig("SyncBaseUserUrl");
	}
	public String getUpdateThirdInfoUrl() {
		return updateThirdInfoUrl;
	}

	public String getSyncBaseUserUrl() {
		return syncBaseUserUrl;
	}

	/**
	 * 发送更新用户信息的请求
	 * @param value
	 * @param setType
	 * @param listener
	 */
	public void sendUserSetHttp(String value, SetUserListener.UserSetType setType, HttpSimpleListener listener) {
		
		HttpJSONObject params = createSetParams(value, setType);
		
		HashMap<String, Object> headMap = new HashMap<String, Object>();
		headMap.put("Content-Type", "application/json"); 
		
		// setType is passed as the last argument; doUserSetFinish expects to read it back from the
		// request's data.
		HttpBasicMethod.Factory.create().sendAsyncHttpRequest("POST", updateThirdInfoUrl, headMap, 
				listener, 200, 300,
				params, null, setType);
	}

	/**
	 * 创建更新用户信息的参数
	 * @param value
	 * @param setType
	 * @return
	 */
	private HttpJSONObject createSetParams(String value, SetUserListener.UserSetType setType) {
		HttpJSONObject param = new HttpJSONObject();
		
		// Each case writes one key; for example, SEX with "1" gives {"sex":"1"}. ALL falls to
		// default, which leaves the object empty.
		switch (setType) {
		case NICK_NAME:
			param.put("name", value);
			break;

		case REAL_NAME:
			param.put("realname", value);
			break;
			
		case MOBILE_PHONE:
			param.put("mobilephone", value);
			break;
			
		case SEX:
			param.put("sex", value);
			break;
			
		case ALBUMURL:
			param.put("albumurl", value);
			break;
			
		case SIGNATURE:
			param.put("signature", value);
			break;
			
		case REGION:
			param.put("region", value);
			break;
			
		default:
			break;
		}
		return param;
	}

	public void updateUserPhoto(String path, HttpSimpleListener httpListener) {
		
		// Builds an upload of the local file at path using the token manager singleton. With the
		// handler cleared, httpListener is the only receiver set here.
		HttpUploadRequest request = new HttpUploadRequest(null,
				null, 
				path, 
				"1", 
				"1", 
				PATokenManager.getInstance());
		request.setHandler(null);
		request.setHttpListener(httpListener);
		HttpConnector.sendHttpRequest(request);
	}
	
	public HttpResponse updateUserMoberlPhone(String moblePhone){
		HttpJSONObject params = createSetParams(moblePhone, SetUserListener.UserSetType.MOBILE_PHONE);
		
		HashMap<String, Object> headMap = new HashMap<String, Object>();
		headMap.put("Content-Type", "application/json"); 
		
		// Uses the same body and headers as an async MOBILE_PHONE update, but returns the response
		// to the caller, who waits for it.
		return HttpBasicMethod.Factory.create().sendSyncHttpRequest("POST", updateThirdInfoUrl, headMap, 
				200, 300,
				params);
	}

	/**
	 * 从服务器获取用户的信息
	 * @param httpListener
	 */
	public void sendGetUserInfo(HttpSimpleListener httpListener) {
		
		HttpJSONObject postParam = new HttpJSONObject();
		// The body carries only the current username from PMDataManager, so the fetch is always
		// for the logged-in user.
		String userName = PMDataManager.getInstance().getUsername();
		postParam.put("username", userName);
		
		HashMap<String, Object> headMap = new HashMap<String, Object>();
		headMap.put("Content-Type", "application/json"); 

		HttpBasicMethod.Factory.create().sendAsyncHttpRequest("POST", 
				syncBaseUserUrl, headMap, httpListener, 
				200, 300,
				postParam, null);
	}
	
}
