/*
 * Shared public-account link message with base type code 13. It wraps one PublicAccountLink and
 * encodes it as a flat JSON object with title, description, image, URL and an extra linkMore
 * value. The five-argument constructor fills the wrapped object at once. The no-argument
 * constructor leaves it null until a setter or decode creates it. Each setter creates it on first
 * use, so the setters can be called in any order.
 */
package com.pingan.paimkit.module.chat.bean.message;

import com.pingan.paimkit.module.chat.bean.message.model.PublicAccountLink;

import org.json.JSONObject;

/**
 * 分享专有账号链接
 *
 */
public class ChatMessageSLink extends BaseChatMessage {
	
	private static final long serialVersionUID = 1L;
	private static final String JSON_LINKTITLE = "linkTitle";//标题

	private static final String JSON_LINKDESC = "linkDesc";//描述

	private static final String JSON_LINKALBUM = "linkAlbum";//图片下载地址 

	private static final String JSON_LINKURL = "linkUrl";//该链接文章下载地址

	private static final String JSON_LINKMORE = "linkMore";//更多，扩展

	private PublicAccountLink publicAccountLink;
	

	public ChatMessageSLink(){
		super(13);
	}

	public ChatMessageSLink(String title, String desc, String album,
			String url, String more) {
		super(13);
		publicAccountLink = new PublicAccountLink();
		publicAccountLink.setTitle(title);
		publicAccountLink.setDesc(desc);
		publicAccountLink.setAlbum(album);
		publicAccountLink.setUrl(url);
		publicAccountLink.setMore(more);
	}
	
	public PublicAccountLink getPublicAccountLink(){
		return publicAccountLink;
	}
	
	public void setTitle(String title){
		if(publicAccountLink==null){
			publicAccountLink = new PublicAccountLink();
		}
		publicAccountLink.setTitle(title);
	}
	
	public void setDesc(String desc){
		if(publicAccountLink==null){
			publicAccountLink = new PublicAccountLink();
		}
		publicAccountLink.setDesc(desc);
	}
	
	public void setAlbum(String album){
		if(publicAccountLink==null){
			publicAccountLink = new PublicAccountLink();
		}
		publicAccountLink.setAlbum(album);
	}
	
	public void setUrl(String url){
		if(publicAccountLink==null){
			publicAccountLink = new PublicAccountLink();
		}
		publicAccountLink.setUrl(url);
	}
	
	public void setMore(String more){
		if(publicAccountLink==null){
			publicAccountLink = new PublicAccountLink();
		}
		publicAccountLink.setMore(more);
	}

	@Override
	public String encode() {
		JSONObject objectJson = new JSONObject();
		try {
				// If the wrapped link is still null this line throws, the catch logs it, and
				// encode returns "{}".
				objectJson.put(JSON_LINKTITLE, publicAccountLink.getTitle());
				objectJson.put(JSON_LINKDESC, publicAccountLink.getDesc());
				objectJson.put(JSON_LINKURL, publicAccountLink.getUrl());
				objectJson.put(JSON_LINKALBUM, publicAccountLink.getAlbum());
				objectJson.put(JSON_LINKMORE, publicAccountLink.getMore());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return objectJson.toString();
	}

	@Override
	public void decode(String contentJsonString) {
		
		try {
			JSONObject objectJson = new JSONObject(contentJsonString);
			// The new object is made only after parsing succeeds, so invalid JSON leaves the
			// previous link, or null, in place. Missing keys become "".
			publicAccountLink = new PublicAccountLink();
			publicAccountLink.setTitle(objectJson.optString(JSON_LINKTITLE));
			publicAccountLink.setDesc(objectJson.optString(JSON_LINKDESC));
			publicAccountLink.setAlbum(objectJson.optString(JSON_LINKALBUM));
			publicAccountLink.setUrl(objectJson.optString(JSON_LINKURL));
			publicAccountLink.setMore(objectJson.optString(JSON_LINKMORE));
		} catch (Exception e) {
			e.printStackTrace();
		}

		
	}

	@Override
	public String getShowContent() {
		String show = "[链接]";
        // With no wrapped link the "[链接]" placeholder is shown, and a decoded link without a title
        // shows "".
        if(publicAccountLink!=null) {
        	show = publicAccountLink.getTitle();
        }
		 return show;
	}

}
