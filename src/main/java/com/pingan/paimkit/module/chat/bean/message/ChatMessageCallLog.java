/*
 * Records a voice or video call as a chat message. Its JSON content carries a text and a call
 * type, and getShowContent picks the list label from the type. Only CALL_TYPE_AUDIO (1) counts as
 * a voice call; every other value is shown as a video call.
 */
package com.pingan.paimkit.module.chat.bean.message;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通话消息类型
 */
public class ChatMessageCallLog extends BaseChatMessage {

	private static final long serialVersionUID = 1L;
	private static final String JSON_MSGCONTENT = "msgContent";
	private static final String JSON_CALL_TYPE = "call_type";

    /**语音类型消息*/
    public static final int CALL_TYPE_AUDIO = 0x01;

    // 通话消息的状态类型
    /**正在进行*/
    public static final int CALL_STATE_RING = 1;
    /**呼叫超时*/
    public static final int CALL_STATE_TIME_OUT = 2;
    /**取消*/
    public static final int CALL_STATE_CALCEL = 3;
    /**拒绝*/
    public static final int CALL_STATE_REJECT = 4;

    /**消息内容*/
    private CharSequence msgContent;
    /**判断是语音通话，还是视频通话*/
    private int callType;

    public ChatMessageCallLog() {
        super(MsgContentType.CONTENT_TYPE_CALL_LOG);
        setmContentType(MsgContentType.CONTENT_TYPE_CALL_LOG);
    }

    /**
     * 初始化
     * 
     * @param mMsgContent
     */
    public ChatMessageCallLog(CharSequence mMsgContent, int mCallType) {
        super(MsgContentType.CONTENT_TYPE_CALL_LOG);
        setmContentType(MsgContentType.CONTENT_TYPE_CALL_LOG);
        this.msgContent = mMsgContent;
        this.callType = mCallType;
    }

    /** 获取消息内容 */
    public CharSequence getMsgContent() {
        return msgContent;
    }

    /** 设置消息内容 */
    public void setMsgContent(CharSequence msgContent) {
        this.msgContent = msgContent;
    }

    /**获取通话类型，是语音还是视频*/
    public int getCallType() {
        return callType;
    }

    /**设置通话的类型*/
    public void setCallType(int callType) {
        this.callType = callType;
    }

    /**
     * 获取聊天消息的字符串表现形式
     * 
     * @return 聊天消息的字符串表现形式
     */
    @Override
    public String toString() {
        // Shows only the content; callType and the base fields are omitted.
        return "ChatMessageCallLog [msgContent=" + msgContent + "]";
    }

    @Override
    public String encode() {
        JSONObject jsonObject = new JSONObject();
        try {
            // A CharSequence that is not a String is written as its toString text, so styling in a
            // Spanned does not survive encode. A null content drops the key.
            jsonObject.put(JSON_MSGCONTENT, getMsgContent());
            jsonObject.put(JSON_CALL_TYPE, getCallType());
        } catch (JSONException e) {
            return null;
        }
        return jsonObject.toString();
    }

    @Override
    public void decode(String jsonStr) {

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // The content always comes back as a plain String, and a missing key gives "" rather
            // than null.
            setMsgContent(jsonObject.optString(JSON_MSGCONTENT));
            // A missing call_type gives 0, which getShowContent then labels "[视频通话]".
            setCallType(jsonObject.optInt(JSON_CALL_TYPE));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取显示内容
     * 
     */
    @Override
    public String getShowContent() {
        // For example, callType 1 shows "[语音通话]", while 0 or 2 show "[视频通话]".
        return (CALL_TYPE_AUDIO == callType) ? "[语音通话]" : "[视频通话]";
    }
}
