/*
 * Third-party push message with base type code 19 that carries text, a command and extra content.
 * All three are encoded as one JSON object under the keys msgContent, command and ext_content.
 * Unlike the notice message, the command is part of the JSON, so it is kept across encode and
 * decode, and any null field comes back as "". getShowContent returns the raw text.
 */
package com.pingan.paimkit.module.chat.bean.message;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第三方推送消息
 *
 */
public class ChatMessageThirdPart extends BaseChatMessage {

    private static final long serialVersionUID = 1L;

    protected String msgContent;
    private String mExtContent;
    private String mCommand;//命令

    public ChatMessageThirdPart() {
        super(19);
    }

    public ChatMessageThirdPart(String msgContent) {
        super(19);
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
        // Includes the base message fields and the command, unlike the encoded JSON, which holds
        // only the three payload values.
        return "ChatMessageThirdPart [msgContent=" + msgContent + ", mExtContent=" + mExtContent + ", msgPacketId="
                + msgPacketId + ", msgProto=" + msgProto + ", msgFrom=" + msgFrom + ", msgTo=" + msgTo
                + ", mContentType=" + mContentType + ", msgCreateCST=" + msgCreateCST + ", msgState=" + msgState + ", mCommand="+
                mCommand + "]";
    }

    private static final String JSON_MSGCONTENT = "msgContent";
    private static final String JSON_COMMAND = "command";
    private static final String JSON_EXTCONTENT = "ext_content";

    @Override
    public String encode() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(JSON_MSGCONTENT, getMsgContent());
            jsonObject.put(JSON_COMMAND, getmCommand());
            jsonObject.put(JSON_EXTCONTENT, getmExtContent());
        } catch (JSONException e) {
            return null;
        }

        return jsonObject.toString();
    }

    @Override
    public void decode(String contentJsonString) {
        try {
            JSONObject jsonObject = new JSONObject(contentJsonString);
            // Invalid JSON leaves all three fields unchanged, and missing keys become "".
            setMsgContent(jsonObject.optString(JSON_MSGCONTENT));
            setmCommand(jsonObject.optString(JSON_COMMAND));
            setmExtContent(jsonObject.optString(JSON_EXTCONTENT));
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

    public String getmExtContent() {
        return mExtContent;
    }

    public void setmExtContent(String mExtContent) {
        this.mExtContent = mExtContent;
    }

}
