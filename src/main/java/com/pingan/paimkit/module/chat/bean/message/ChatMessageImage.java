/*
 * Image message whose JSON content holds the remote and local paths inherited from
 * ChatMessageNetData; encode and decode share the same two keys.
 */
package com.pingan.paimkit.module.chat.bean.message;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图片消息
 * 
 */
public class ChatMessageImage extends ChatMessageNetData {

	private static final long serialVersionUID = 1L;
	private static final String JSON_MURLPATH = "mUrlPath";
	private static final String JSON_MLOCALPATH = "mLocalPath";

    public ChatMessageImage() {
        super(MsgContentType.CONTENT_TYPE_IMAGE);
    }

    public ChatMessageImage(String url) {
        super(MsgContentType.CONTENT_TYPE_IMAGE);
        // The single argument is stored as the local path. The remote path stays unset until
        // setmUrlPath or decode fills it.
        setmLocalPath(url);
    }
    @Override
    public String encode() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(JSON_MURLPATH, getmUrlPath());
            jsonObject.put(JSON_MLOCALPATH, getmLocalPath());
            
        } catch (JSONException e) {
            return null;
        }
        return jsonObject.toString();
    }
    @Override
    public void decode(String jsonStr) {
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            
            setmUrlPath(jsonObject.optString(JSON_MURLPATH));
            // Missing keys become "". Malformed input prints the stack trace and leaves both paths
            // unchanged.
            setmLocalPath(jsonObject.optString(JSON_MLOCALPATH));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

	@Override
	public String getShowContent() {
		return "[图片]";
	}
}
