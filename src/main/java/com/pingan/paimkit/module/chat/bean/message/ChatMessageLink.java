/*
 * Holds a shared-link chat message as a list of Link entries and converts it to and from a JSON
 * array of objects with title, description, image, URL and read state. encode walks mLinkList in
 * order to build the array. decode appends one Link per array element. getShowContent previews the
 * first link's title. The base type code passed up is 7.
 */
package com.pingan.paimkit.module.chat.bean.message;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 分享链接model，JSON格式
[{"linkDesc":"",
"linkAlbum":"",
"linkState":2,
"linkTitle":"",
"linkUrl":""
}]
 */
public class ChatMessageLink extends BaseChatMessage {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Starts empty and stays non-null unless setmLinkList replaces it. decode adds to whatever
	 * list is here and does not clear it, so decoding twice into one instance doubles the entries.
	 */
	private List<Link> mLinkList = new ArrayList<Link>();
	
	public static class Link implements Serializable{
		
		public interface LinkState {
			
			int LINK_STATE_READ = 1;//已读
			
			int LINK_STATE_UNREAD = 2;//未读
		}
		
		private static final long serialVersionUID = 1L;
		private String mTitle;
		private String mDesc;
		private String mAlbum;
		private String mUrl;
		/**
		 * A new link starts unread (2) until a setter or decode overwrites the state.
		 */
		private int mLinkState = LinkState.LINK_STATE_UNREAD;
		
		public int getmLinkState() {
			return mLinkState;
		}
		public void setmLinkState(int mLinkState) {
			this.mLinkState = mLinkState;
		}
		public String getTitle() {
			return mTitle;
		}
		public String getDesc() {
			return mDesc;
		}
		public String getAlbum() {
			return mAlbum;
		}
		public String getUrl() {
			return mUrl;
		}
		public void setmTitle(String mTitle) {
			this.mTitle = mTitle;
		}
		public void setmDesc(String mDesc) {
			this.mDesc = mDesc;
		}
		public void setmAlbum(String mAlbum) {
			this.mAlbum = mAlbum;
		}
		public void setmUrl(String mUrl) {
			this.mUrl = mUrl;
		}
		
		

	}


	private static final String JSON_LINKTITLE = "linkTitle";//标题
	
	private static final String JSON_LINKDESC = "linkDesc";//描述
	
	private static final String JSON_LINKALBUM = "linkAlbum";//图片下载地址 
	
	private static final String JSON_LINKURL = "linkUrl";//该链接文章下载地址
	
	private static final String JSON_LINKSTATE = "linkState";//状态
	
	public ChatMessageLink() {
		super(7);
	}

	public List<Link> getmLinkList() {
		return mLinkList;
	}

	/**
	 * Stores the caller's list reference itself, so later decode calls append into that same list.
	 */
	public void setmLinkList(List<Link> mLinkList) {
		this.mLinkList = mLinkList;
	}
	
	@Override
	public String encode() {
		JSONArray jsonArray = new JSONArray();
		try {
			// With a null list the for-each throws inside the try, the catch logs it, and encode
			// returns "[]".
			for (Link link : mLinkList) {
				JSONObject objectJson = new JSONObject();
				// org.json drops a key whose value is null, so a link with no title has no
				// linkTitle key at all.
				objectJson.put(JSON_LINKTITLE, link.getTitle());
				objectJson.put(JSON_LINKDESC, link.getDesc());
				objectJson.put(JSON_LINKURL, link.getUrl());
				objectJson.put(JSON_LINKALBUM, link.getAlbum());
				objectJson.put(JSON_LINKSTATE, link.getmLinkState());
				jsonArray.put(objectJson);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonArray.toString();
	}

	@Override
	public void decode(String contentJsonString) {
		try {
			JSONArray jsonArraysource = new JSONArray(contentJsonString);
			for (int i = 0; i < jsonArraysource.length(); i++) {
				Link link = new Link();
				// optJSONObject gives null for a non-object element, so the next line throws. The
				// catch then ends the loop, and links added before that element stay in the list.
				JSONObject objectJson = jsonArraysource.optJSONObject(i);
				link.setmTitle(objectJson.optString(JSON_LINKTITLE));
				link.setmDesc(objectJson.optString(JSON_LINKDESC));
				link.setmAlbum(objectJson.optString(JSON_LINKALBUM));
				link.setmUrl(objectJson.optString(JSON_LINKURL));
				// A missing linkState gives optInt's 0, which is neither read (1) nor unread (2).
				// Missing text keys become "" through optString.
				link.setmLinkState(objectJson.optInt(JSON_LINKSTATE));
				mLinkList.add(link);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public String getShowContent() {
        String show = "[链接]";
        // With links titled "A" then "B" this shows "A", and an empty or null list keeps the
        // "[链接]" placeholder. A decoded link with no title shows "".
        if(mLinkList!=null&&mLinkList.size()>0) {
        	Link link = mLinkList.get(0);
        	show = link.getTitle();
        }
		 return show;
	}

}
