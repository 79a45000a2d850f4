/*
 * Voice message whose JSON content holds the duration plus the remote and local paths inherited
 * from ChatMessageNetData. encode and decode use the same three keys.
 */
package com.pingan.paimkit.module.chat.bean.message;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语音消息
 * 
 */
public class ChatMessageAudio extends ChatMessageNetData {

	private static final long serialVersionUID = 1L;

	private static final String JSON_MTOTALTIME = "mTotalTime";
	private static final String JSON_MURLPATH = "mUrlPath";
	private static final String JSON_MLOCALPATH = "mLocalPath";
    
    /**语音时长*/
    private int mTotalTime;
    
    public ChatMessageAudio() {
    	super(MsgContentType.CONTENT_TYPE_AUDIO);
    }
    
    public ChatMessageAudio(String url, int totalTime) {
    	super(MsgContentType.CONTENT_TYPE_AUDIO);
    	setmLocalPath(url);//第一个参数放到mLocalPath里了
    	setmTotalTime(totalTime);
    }
    
    public int getmTotalTime() {
        return mTotalTime;
    }

    public void setmTotalTime(int mTotalTime) {
        this.mTotalTime = mTotalTime;
    }
    @Override
	public String encode() {
		JSONObject jsonObject = new JSONObject();
		try {
			// JSONObject.put drops a key whose value is null, so an unset path is simply absent
			// and decodes back as an empty string.
			jsonObject.put(JSON_MTOTALTIME, getmTotalTime());
			jsonObject.put(JSON_MURLPATH, getmUrlPath());
			jsonObject.put(JSON_MLOCALPATH, getmLocalPath());
		} catch (JSONException e) {
			// A null result signals that the content could not be built.
			return null;
		}
		return jsonObject.toString();
	}
    @Override
	public void decode(String jsonStr) {
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			// Missing keys fall back to 0 and "". Malformed input only prints the stack trace and
			// leaves all three fields as they were.
			setmTotalTime(jsonObject.optInt(JSON_MTOTALTIME, 0));
			setmUrlPath(jsonObject.optString(JSON_MURLPATH));
			setmLocalPath(jsonObject.optString(JSON_MLOCALPATH));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
    /**
	 * 获取显示内容
	 */
    @Override
	public String getShowContent() {
		return "[语音]";
	}
    @Override
	public String toString() {
		return "ChatMessageAudio [mTotalTime=" + mTotalTime + ", mUrlPath="
				+ mUrlPath + ", mLocalPath=" + mLocalPath + ", msgPacketId="
				+ msgPacketId + ", msgFrom=" + msgFrom + ", msgTo=" + msgTo
				+ ", msgState=" + msgState + ", isUpload=" + isUpload + "]";
	}
}
