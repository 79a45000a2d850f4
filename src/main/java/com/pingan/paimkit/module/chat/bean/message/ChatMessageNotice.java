/*
 * Notice message with base type code -1 whose JSON body has a single msgContent key.
 * getShowContent returns that text directly. mCommand is kept on the instance but is neither
 * written by encode nor read by decode, so it is lost across an encode and decode.
 */
package com.pingan.paimkit.module.chat.bean.message;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提醒消息
 *
 */
public class ChatMessageNotice extends BaseChatMessage {

	private static final long serialVersionUID = 1L;
	
	protected String msgContent;
	
	private String mCommand;//命令

	public ChatMessageNotice() {
		super(-1);
	}

	public ChatMessageNotice(String msgContent) {
		super(-1);
		this.msgContent = msgContent;
	}	
	
	public String getMsgContent() {
		return msgContent;
	}

	public void setMsgContent(String msgContent) {
		this.msgContent = msgContent;
	}

	@Override
	public String toString() {
		return "MessageText [msgContent=" + msgContent + ", msgPacketId=" + msgPacketId
				+ ", msgProto=" + msgProto + ", msgFrom=" + msgFrom + ", msgTo=" + msgTo
				+ ", mContentType=" + mContentType + ", msgCreateCST=" + msgCreateCST
				+ ", msgState=" + msgState + "]";
	}
	
	private static final String JSON_MSGCONTENT = "msgContent";

	@Override
	public String encode() {
		JSONObject jsonObject = new JSONObject();
		try {
			// A null msgContent is dropped by put, so encode then returns "{}".
			jsonObject.put(JSON_MSGCONTENT, getMsgContent());
		} catch (JSONException e) {
			return null;
		}
		
		return jsonObject.toString();
	}

	@Override
	public void decode(String contentJsonString) {
		try {
			JSONObject jsonObject = new JSONObject(contentJsonString);
			// A missing key yields "" and not null. Invalid JSON leaves msgContent as it was.
			setMsgContent(jsonObject.optString(JSON_MSGCONTENT));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


    @Override
    public String getShowContent() {
        return getMsgContent();
    }

	public String getmCommand() {
		return mCommand;
	}

	public void setmCommand(String mCommand) {
		this.mCommand = mCommand;
	}
}
