/*
 * Plain text chat message. Both constructors set type code 0 and content type 0. The text and an
 * optional privateJid are encoded as a two-key JSON object, and decode reads both keys back,
 * turning a missing one into "".
 */
package com.pingan.paimkit.module.chat.bean.message;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天里面的文本信息
 * 
 */
public class ChatMessageText extends BaseChatMessage {

	private static final long serialVersionUID = 1L;

	/**
	 * Typed as CharSequence, but decode always stores a String here.
	 */
	private CharSequence msgContent;
	
	private String privateJid;

	public ChatMessageText() {
		super(0);
		setmContentType(0);
	}

	public ChatMessageText(CharSequence msgContent) {
		super(0);
		setmContentType(0);
		this.msgContent = msgContent;
	}

	public CharSequence getMsgContent() {
		return msgContent;
	}

	public void setMsgContent(CharSequence msgContent) {
		this.msgContent = msgContent;
	}
	
	public String getPrivateJid() {
		return privateJid;
	}

	public void setPrivateJid(String privateJid) {
		this.privateJid = privateJid;
	}

	@Override
	public String toString() {
		// Shows only the text, not privateJid or any base fields.
		return "ChatMessageText [msgContent=" + msgContent + "]";
	}

	private static final String JSON_MSGCONTENT = "msgContent";
	
	private static final String JSON_PRIVATEJID = "privateJid";

	@Override
	public String encode() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put(JSON_MSGCONTENT, getMsgContent());
			// Null fields are left out by put, so a message without privateJid encodes with the
			// msgContent key alone.
			jsonObject.put(JSON_PRIVATEJID, getPrivateJid());
		} catch (JSONException e) {
			return null;
		}

		return jsonObject.toString();
	}

	@Override
	public void decode(String contentJsonString) {
		try {
			JSONObject jsonObject = new JSONObject(contentJsonString);
			setMsgContent(jsonObject.optString(JSON_MSGCONTENT));
			setPrivateJid(jsonObject.optString(JSON_PRIVATEJID));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

    @Override
    public String getShowContent() {
        // A no-arg instance that has not been set or decoded gives "".
        return getMsgContent() == null ? "" : getMsgContent().toString();
    }

}
