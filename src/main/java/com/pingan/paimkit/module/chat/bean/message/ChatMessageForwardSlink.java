/*
 * Shared-link message. encode nests the title, icon, url and description inside a "content"
 * object, as in {"content":{"name":...,"icon":...,"url":...,"desc":...}}, and decode reads the
 * same nesting back. The extra "more" value is held in memory only and is not part of the encoded
 * form.
 */
package com.pingan.paimkit.module.chat.bean.message;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 转分享链接消息
 * 
 */
public class ChatMessageForwardSlink extends BaseChatMessage {

	private static final long serialVersionUID = 1L;
	private static final String JSON_CONTENT="content";
	private static final String JSON_TITLE = "name";// 名称
	private static final String JSON_ALBUM = "icon";// 图标
	private static final String JSON_URL = "url";// 链接地址
	private static final String JSON_DESC = "desc";// 描述

	/**标题*/
	private String title;  
	/**图标*/
	private String album;
	/**链接地址*/
	private String url;
	/**描述*/
	private String desc;
	/** 其余参数*/
	private String more;
	
	public ChatMessageForwardSlink() {
		super(MsgContentType.CONTENT_TYPE_FORWARDSLINK);
	}
	
	public String getTitle() {
		// Null and empty both read as "", so encode always writes the name key.
		return (TextUtils.isEmpty(title))?"":title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getAlbum() {
		return album;
	}
	public void setAlbum(String album) {
		this.album = album;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}	
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public String getMore() {
		return more;
	}
	public void setMore(String more) {
		this.more = more;
	}
	
	@Override
	public String encode() {
		JSONObject json_obj = new JSONObject();
		JSONObject json_content = new JSONObject();

		try {

			json_obj.put(JSON_TITLE, getTitle());
			json_obj.put(JSON_ALBUM, getAlbum());
			json_obj.put(JSON_URL, getUrl());
			json_obj.put(JSON_DESC, getDesc());
			json_content.put(JSON_CONTENT, json_obj);
		} catch (Exception e) {
			// Any exception is only printed. The nesting step runs last, so a failure before it
			// returns "{}".
			e.printStackTrace();
		}
		
		return json_content.toString();
	}
	@Override
	public void decode(String encodeStr) {
		try {
			JSONObject outerJsonObject = new JSONObject(encodeStr);
			// getJSONObject throws when "content" is missing or is not an object, so such input
			// changes none of the fields.
			JSONObject innerJsonObject = outerJsonObject.getJSONObject(JSON_CONTENT);
			
			setTitle(innerJsonObject.optString(JSON_TITLE));
			setAlbum(innerJsonObject.optString(JSON_ALBUM));
			setUrl(innerJsonObject.optString(JSON_URL));
			setDesc(innerJsonObject.optString(JSON_DESC));			
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	@Override
	public String getShowContent() {
		String title =getTitle();
		// An empty title yields "[链接] [链接]", and a title of "News" yields "[链接] News".
		if(TextUtils.isEmpty(title)) {
			title="[链接]";
		}
		return "[链接] "+title;
	}
}
