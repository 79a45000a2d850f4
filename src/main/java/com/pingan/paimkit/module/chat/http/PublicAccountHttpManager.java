/*
 * Sends synchronous HTTP requests for public-account features: the function list, account info,
 * search, follow or unfollow, and batch subscribe. Endpoint URLs are built once, when the class
 * loads, from a configured host plus a configured path per feature. Each method puts its
 * parameters into a string map for GET or an HttpJSONObject for POST, and usually sets a JSON
 * Content-Type header. It then passes the request to a newly created HttpBasicMethod and returns
 * that HttpResponse to the caller unchanged. Instances hold no state, and getInstance lazily
 * creates one shared object.
 */
package com.pingan.paimkit.module.chat.http;

import com.pingan.core.im.PAConfig;
import com.pingan.core.im.client.http.HttpBasicMethod;
import com.pingan.core.im.client.http.HttpJSONObject;
import com.pingan.core.im.http.HttpResponse;
import com.pingan.core.im.parser.JidManipulator;

import java.util.HashMap;

/**
 * IM公众号功能，http通道管理者
 * @ClassName: PublicAccountHttpManager
 */
public class PublicAccountHttpManager {
	/**
	 * Shared instance, null until the first getInstance call creates it.
	 */
	private static PublicAccountHttpManager publicAccountHttpManager;

	// HOST
	public static final String URL_PUBLIC_HOST = PAConfig.getConfig("PublicHost");

	// 获取公众号功能列表
	public static final String URL_QUERY_PUBLIC_LIST = URL_PUBLIC_HOST + PAConfig.getConfig("PublicList");
	/** 根据权限获取公众号功能列表 */
	public static final String URL_QUERY_PUBLIC_ENABLE_LIST = URL_PUBLIC_HOST + PAConfig.getConfig("PublicEnableList");
	
	// 获取公众号信息
	public static final String URL_QUERY_PUBLIC_ALBUM = URL_PUBLIC_HOST + PAConfig.getConfig("PublicAlbum");
	
	// 搜索公众号
	public static final String URL_PUBLIC_SEARCH = URL_PUBLIC_HOST + PAConfig.getConfig("publicSearch");
	
	// 列表关注
	public static final String URL_PUBLIC_ASSOCIATE = URL_PUBLIC_HOST + PAConfig.getConfig("PublicAssociate");
	/**
	 * 获取公众号HttpManager实例
	 * @Title: getInstance
	 */
	public static PublicAccountHttpManager getInstance(){
		// Only the first call constructs the object, so later calls get that same instance back.
		if(publicAccountHttpManager == null){
			publicAccountHttpManager = new PublicAccountHttpManager();
		}
		
		return publicAccountHttpManager;
	}
	
	/**
	 * 获取公众号功能列表
	 * @Title: queryPublicFunctionList
	 */
	public HttpResponse queryPublicFunctionList(){
		// The map is empty and the header argument is null, so this GET carries no parameters or
		// headers, and it uses the permission-based list URL.
		HashMap<String , String> paramData = new HashMap<String , String>();
		return HttpBasicMethod.Factory.create().sendSyncHttpRequest("GET",
				URL_QUERY_PUBLIC_ENABLE_LIST, null , 100 , 100 ,paramData);
	}
	
	/** 获取公众号信息
	 * @Title: queryPublicAccountInfo
	 * @param publicAccountId
	 */
	public HttpResponse queryPublicAccountInfo(String publicAccountId){
		HashMap<String , String> paramData = new HashMap<String , String>();
		// The account id goes into the GET parameter map exactly as the caller gave it, with no
		// JID trimming, unlike publicAssociate.
		paramData.put("publicAccountId", publicAccountId);
		HashMap<String , Object> headMap = new HashMap<String , Object>();
		headMap.put("Content-Type", "application/json");

		return HttpBasicMethod.Factory.create().sendSyncHttpRequest("GET",
				URL_QUERY_PUBLIC_ALBUM, headMap , 100 , 100 ,paramData);
	}
	
	/**
	 * 搜索公众号
	 * @Title: publicSearch
	 * @param keywords
	 * @param offset
	 * @param fetchCount
	 */
	public HttpResponse publicSearch(String keywords , int offset , int fetchCount){
		// The search terms and paging values form a JSON body for POST, and offset and fetchCount
		// are forwarded unchecked.
		HttpJSONObject paramData = new HttpJSONObject();
		paramData.put("keywords", keywords);
		paramData.put("offset", offset);
		paramData.put("fetchCount", fetchCount);
		
		HashMap<String , Object> headMap = new HashMap<String , Object>();
		headMap.put("Content-Type", "application/json");
		
		return HttpBasicMethod.Factory.create().sendSyncHttpRequest("POST",
				URL_PUBLIC_SEARCH, headMap , 200 , 100 ,paramData);
	}
	
	/**
	 * 列表关注
	 * @Title: publicAssociate
	 * @param publicAccountId
	 * @param action
	 */
	public HttpResponse publicAssociate(String publicAccountId , String action){
		HashMap<String , Object> headMap = new HashMap<String , Object>();
		headMap.put("Content-Type", "application/json");
		
		HttpJSONObject params = new HttpJSONObject();
		// Only the username part of the JID goes into the body, while the full publicAccountId and
		// action are also passed as the trailing arguments of the request call.
		params.put("publicAccountId", JidManipulator.Factory.create().getUsername(publicAccountId));
		params.put("action", action);
		
		return HttpBasicMethod.Factory.create().sendSyncHttpRequest("POST",
				URL_PUBLIC_ASSOCIATE, headMap , 200 , 100 ,params , null , publicAccountId , action);
	}
	
	// 批量关注公众号
	public HttpResponse batchSubscribePublicAccount(String publicIDs){
		// This URL is read from config on every call rather than held as a class-load constant
		// like the others.
		String url = URL_PUBLIC_HOST + PAConfig.getConfig("BatchSubscribe");
		HashMap<String , Object> headMap = new HashMap<String , Object>();
		headMap.put("Content-Type", "application/json");
		
		HttpJSONObject params = new HttpJSONObject();
		// The ids arrive as one string and are sent under the array key without splitting.
		params.put("publicAccountIdArray", publicIDs);
		
		return HttpBasicMethod.Factory.create().sendSyncHttpRequest("POST",
				url, headMap , 200 , 100 ,params , null);
	}
}
