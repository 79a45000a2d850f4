/*
 * Builds the sync endpoint URLs from configuration and sends one JSON POST for each sync kind. The
 * constructor joins a host and a path for each endpoint and reads the username once, so an
 * existing instance keeps that user. Each request method builds a new JSON body, sets a JSON
 * content-type header and sends through a newly created HttpBasicMethod. The blocking variants
 * return the HttpResponse, or null when an exception was caught. The variants taking a listener
 * and a Handler return nothing and pass both, with any extra objects, to sendAsyncHttpRequest.
 */
package com.pingan.paimkit.plugins.syncdata.syncrequest.http;

import android.os.Handler;

import com.pingan.core.im.PAConfig;
import com.pingan.core.im.client.http.HttpBasicMethod;
import com.pingan.core.im.http.HttpResponse;
import com.pingan.core.im.http.listener.HttpSimpleListener;
import com.pingan.paimkit.common.userdata.PMDataManager;

import java.util.HashMap;

import org.json.JSONObject;

public class SyncHttpManager {
	private String mThirdBindUrl;
	private String mVersionsUrl;
	private String mSyncBaseUserUrl;
	private String mFriendsUrl;
	private String mKeywordUrl;
	private String mGroupMemberUrl;
	private String mGroupListUrl;
	private String mPublicAccountInfoUrl;
	private String mAttentionPublicUrl;
	private String mSynGroupAllChangeInfoUrl;

	private String mSyncMsgHintUrl;
	private String mUserName;


	public SyncHttpManager(){
		initSyncUrl();
		// Every request body that carries a username uses this value.
		mUserName = PMDataManager.getInstance().getUsername();
	}

	private void initSyncUrl() {
		// Most endpoints use the UserHost prefix; only the public account info and attention URLs
		// use PublicHost.
		String m_hostUrlUser = PAConfig.getConfig("UserHost");
		String m_hostUrlPublic = PAConfig.getConfig("PublicHost");
		mVersionsUrl = m_hostUrlUser
				+ PAConfig.getConfig("GetVersionsURL");
		mSyncBaseUserUrl = m_hostUrlUser
				+ PAConfig.getConfig("SyncBaseUserUrl");
		// mThirdBindUrl is built from the SyncBaseSysrelativeUrl key and serves both
		// syncBaseSysrelative methods.
		mThirdBindUrl = m_hostUrlUser
				+ PAConfig.getConfig("SyncBaseSysrelativeUrl");
		mFriendsUrl = m_hostUrlUser
				+ PAConfig.getConfig("SyncOfRosterUrl");
		mKeywordUrl = m_hostUrlUser
				+ PAConfig.getConfig("SyncKeywordUrl");
		mGroupMemberUrl = m_hostUrlUser
				+ PAConfig.getConfig("SyncGroupMemberUrl");
		mGroupListUrl = m_hostUrlUser
				+ PAConfig.getConfig("SyncGroupBaseinfoUrl");
		mSyncMsgHintUrl = m_hostUrlUser
				+ PAConfig.getConfig("syncMsgHintUrl");
		//公共账号同步url
		mPublicAccountInfoUrl = m_hostUrlPublic
				+ PAConfig.getConfig("UpdatePublicInfoUrl");
		//关注公共账号
		mAttentionPublicUrl =  m_hostUrlPublic
				+ PAConfig.getConfig("UpdatePublicAttentionUrl");
		//获取全部群变化的接口
		mSynGroupAllChangeInfoUrl =  m_hostUrlUser
				+ PAConfig.getConfig("SynGroupAllChangeInfo");
	}

	/**
	 * The listener and blocking forms of getVersions send the same body, holding only the
	 * username, and both pass objs through unchanged.
	 */
	public void getVersions(HttpSimpleListener l, Handler h, Object... objs) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("username", mUserName);
			HashMap<String, Object> headMap = new HashMap<>();
			headMap.put("Content-Type", "application/json");
			// A new HttpBasicMethod is created for each request and none is kept between calls.
			HttpBasicMethod http = HttpBasicMethod.Factory.create();
			http.sendAsyncHttpRequest("POST", mVersionsUrl, headMap, l, 200, 300, jsonObject, h, objs);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public HttpResponse getVersions(Object... objs) {
		JSONObject jsonObject = new JSONObject();
		HttpResponse result = null;
		try {
			jsonObject.put("username", mUserName);
			HashMap<String, Object> headMap = new HashMap<String, Object>();
			headMap.put("Content-Type", "application/json");
			HttpBasicMethod http = HttpBasicMethod.Factory.create();
			result = http.sendSyncHttpRequest("POST", mVersionsUrl, headMap, 200, 300, jsonObject, objs);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Stays null when an exception was caught, so callers must check before use.
		return result;
	}

	/**
	 * 拉取用户数据
	 * @param l
	 * @param h
	 * @param objs
	 */
	public void syncBaseUser(HttpSimpleListener l, Handler h, Object... objs) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("username", mUserName);
			HashMap<String, Object> headMap = new HashMap<>();
			headMap.put("Content-Type", "application/json");
			HttpBasicMethod http = HttpBasicMethod.Factory.create();
			// Same body as the blocking syncBaseUser; only the way the result comes back differs.
			http.sendAsyncHttpRequest("POST", mSyncBaseUserUrl, headMap, l, 200, 300, jsonObject, h, objs);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 拉取用户数据
	 * @param objs
	 */
	public HttpResponse syncBaseUser(Object... objs) {
		JSONObject jsonObject = new JSONObject();
		HttpResponse result = null;
		try {
			jsonObject.put("username", mUserName);
			HashMap<String, Object> headMap = new HashMap<String, Object>();
			headMap.put("Content-Type", "application/json");
			HttpBasicMethod http = HttpBasicMethod.Factory.create();
			result = http.sendSyncHttpRequest("POST", mSyncBaseUserUrl, headMap, 200, 300, jsonObject, objs);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 拉取关联用户
	 * @param l
	 * @param h
	 * @param objs
	 */
	public void syncBaseSysrelative(HttpSimpleListener l, Handler h, Object... objs) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("username", mUserName);
			HashMap<String, Object> headMap = new HashMap<>();
			headMap.put("Content-Type", "application/json");
			HttpBasicMethod http = HttpBasicMethod.Factory.create();
			http.sendAsyncHttpRequest("POST", mThirdBindUrl, headMap, l, 200, 300, jsonObject, h, objs);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 拉取关联用户
	 * @param objs
	 */
	public HttpResponse syncBaseSysrelative(Object... objs) {

		JSONObject jsonObject = new JSONObject();
		HttpResponse result = null;
		try {
			jsonObject.put("username", mUserName);
			HashMap<String, Object> headMap = new HashMap<String, Object>();
			headMap.put("Content-Type", "application/json");
			HttpBasicMethod http = HttpBasicMethod.Factory.create();
			result = http.sendSyncHttpRequest("POST", mThirdBindUrl, headMap, 200, 300, jsonObject, objs);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 拉取好友
	 * @param pc
	 * @param k3
	 * @param pageno
	 * @param pagesize
	 */
	public HttpResponse syncOfRoster(String pc,String k3, int pageno,
			int pagesize) {
		// Argument order differs between methods: here it is pc, k3, pageno, pagesize, while
		// syncGroupMember takes pageNo, pageSize, k4 and syncKeyWord takes pagesize, pageNo, pk,
		// so positional calls need care.
		JSONObject jsonObject = new JSONObject();
		HttpResponse result = null;
		try {
			jsonObject.put("username", mUserName);
			jsonObject.put("k3", k3);
			jsonObject.put("pc", pc);
			// Page values go out as JSON numbers here, in syncGroupMember and in syncGroupList,
			// but as strings in syncKeyWord, syncMsgHint, synGroupAllChangeInfo and the public
			// account methods.
			jsonObject.put("pageno", pageno);
			jsonObject.put("pagesize", pagesize);
			HashMap<String, Object> headMap = new HashMap<String, Object>();
			headMap.put("Content-Type", "application/json");
			HttpBasicMethod http = HttpBasicMethod.Factory.create();
			// Unlike the version, user and relative-user requests, the paged requests pass no
			// extra objs.
			result = http.sendSyncHttpRequest("POST", mFriendsUrl, headMap, 200, 300, jsonObject);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * 拉取群成员
	 * @param k4  版本号
	 * @param pageNo
	 * @param pageSize
	 */
	public HttpResponse syncGroupMember(int pageNo,int pageSize,String k4) {
		JSONObject jsonObject = new JSONObject();
		HttpResponse result = null;
		try {
			jsonObject.put("username", mUserName);
			jsonObject.put("k4", k4);
			jsonObject.put("pageno", pageNo);
			jsonObject.put("pagesize", pageSize);

			HashMap<String, Object> headMap = new HashMap<String, Object>();
			headMap.put("Content-Type", "application/json");
			HttpBasicMethod http = HttpBasicMethod.Factory.create();
			result = http.sendSyncHttpRequest("POST", mGroupMemberUrl, headMap, 200, 300, jsonObject);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public HttpResponse syncGroupList(String k5,int pageNo,int pageSize) {
		JSONObject jsonObject = new JSONObject();
		HttpResponse result = null;
		try {
			jsonObject.put("username", mUserName);
			jsonObject.put("k5", k5);
			// This body uses the keys pageNo and pageSize, while the other paged requests use
			// pageno and pagesize.
			jsonObject.put("pageNo", pageNo);
			jsonObject.put("pageSize", pageSize);

			HashMap<String, Object> headMap = new HashMap<String, Object>();
			headMap.put("Content-Type", "application/json");
			HttpBasicMethod http = HttpBasicMethod.Factory.create();
			result = http.sendSyncHttpRequest("POST", mGroupListUrl, headMap, 200, 300, jsonObject);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public HttpResponse syncPublicAccountInfo(int pagesize, String pk) {
		JSONObject jsonObject = new JSONObject();
		HttpResponse result = null;
		try {
			jsonObject.put("username", mUserName);
			jsonObject.put("k6", pk);
			// The public account requests send only a page size, with no page number, and pass 100
			// where the other requests pass 300 in the same argument position.
			jsonObject.put("pagesize", String.valueOf(pagesize));

			HashMap<String, Object> headMap = new HashMap<String, Object>();
			headMap.put("Content-Type", "application/json");
			HttpBasicMethod http = HttpBasicMethod.Factory.create();
			result = http.sendSyncHttpRequest("POST", mPublicAccountInfoUrl, headMap, 200, 100, jsonObject);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public HttpResponse syncPublicAttention(int pagesize, String pk) {
		JSONObject jsonObject = new JSONObject();
		HttpResponse result = null;
		try {
			jsonObject.put("username", mUserName);
			// Same body as syncPublicAccountInfo, except that pk is sent under k7 instead of k6.
			jsonObject.put("k7", pk);
			jsonObject.put("pagesize", String.valueOf(pagesize));

            HashMap<String, Object> headMap = new HashMap<String, Object>();
            headMap.put("Content-Type", "application/json");
            HttpBasicMethod http = HttpBasicMethod.Factory.create();
            result = http.sendSyncHttpRequest("POST", mAttentionPublicUrl, headMap, 200, 100, jsonObject);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public HttpResponse syncKeyWord(int pagesize,int pageNo,String pk) {
		JSONObject jsonObject = new JSONObject();
		HttpResponse result = null;
		try {
			jsonObject.put("username", mUserName);
			// pk goes under k8, and both page values are sent as strings.
			jsonObject.put("k8", pk);
			jsonObject.put("pageno", String.valueOf(pageNo));
			jsonObject.put("pagesize", String.valueOf(pagesize));

			HashMap<String, Object> headMap = new HashMap<String, Object>();
			headMap.put("Content-Type", "application/json");
			HttpBasicMethod http = HttpBasicMethod.Factory.create();
			result = http.sendSyncHttpRequest("POST", mKeywordUrl, headMap, 200, 300, jsonObject);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public HttpResponse syncMsgHint(String k9, int pageNo, int pageSize) {
		JSONObject jsonObject = new JSONObject();
		HttpResponse result = null;
		try {
			// Neither this body nor synGroupAllChangeInfo's holds a username, unlike the other
			// requests.
			jsonObject.put("k9", k9);
			jsonObject.put("pageno", String.valueOf(pageNo));
			jsonObject.put("pagesize", String.valueOf(pageSize));

			HashMap<String, Object> headMap = new HashMap<String, Object>();
			headMap.put("Content-Type", "application/json");
			HttpBasicMethod http = HttpBasicMethod.Factory.create();
			result = http.sendSyncHttpRequest("POST", mSyncMsgHintUrl, headMap, 200, 300, jsonObject);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public HttpResponse synGroupAllChangeInfo(String k10, int pageno, boolean isEnd) {
		JSONObject jsonObject = new JSONObject();
		HttpResponse result = null;
		try {
			jsonObject.put("k10", k10);
			jsonObject.put("pageno", String.valueOf(pageno));
			// isEnd is sent as the string "true" or "false", not as a JSON boolean.
			jsonObject.put("isEnd", isEnd + "");

			HashMap<String, Object> headMap = new HashMap<String, Object>();
			headMap.put("Content-Type", "application/json");
			HttpBasicMethod http = HttpBasicMethod.Factory.create();
			result = http.sendSyncHttpRequest("POST", mSynGroupAllChangeInfoUrl, headMap, 200, 300, jsonObject);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
