package com.pingan.paimkit.module.chat.bean.message;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 扩展类型消息，消息类型为CONTENT_TYPE_EXTEND
 *
 */
public class ChatMessageExtend extends BaseChatMessage{

	private static final long serialVersionUID = 1L;
	private static final String JSON_MSGCONTENT = "msgContent";
    /**消息内容*/
    private CharSequence msgContent;

    public ChatMessageExtend(){
    	super(MsgContentType.CONTENT_TYPE_EXTEND);
    	setmContentType(MsgContentType.CONTENT_TYPE_EXTEND);
    }

    /**
     * 初始化
     * @param mMsgContent
     */
    public ChatMessageExtend(CharSequence mMsgContent){
    	super(MsgContentType.CONTENT_TYPE_EXTEND);
    	setmContentType(MsgContentType.CONTENT_TYPE_EXTEND);
    	this.msgContent = mMsgContent;
    }

    public CharSequence getMsgContent() {
        return msgContent;
    }
	
    public void setMsgContent(CharSequence msgContent) {
        this.msgContent = msgContent;
    }

    /**
     * 获取聊天消息的字符串表现形式
     * @return 聊天消息的字符串表现形式
     */
    @Override
	public String toString() {
        return "ChatMessageExtend [msgContent="+ msgContent+"]";
    }

	@Override
	public String encode() {

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put(JSON_MSGCONTENT, getMsgContent());
		} catch (JSONException e) {
			return null;
		}
		return jsonObject.toString();
	
	}

	@Override
	public void decode(String jsonStr) {

		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			// Content comes back as a plain String, so span styling in the original CharSequence
			// does not survive a round trip.
			setMsgContent(jsonObject.optString(JSON_MSGCONTENT));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getShowContent() {
		// Calls toString on the content, or returns "" while msgContent is null. decode sets it to ""
		// when the key is missing, but the no-argument constructor leaves it null.
		return getMsgContent() == null ? "" : getMsgContent().toString();
	}
}
