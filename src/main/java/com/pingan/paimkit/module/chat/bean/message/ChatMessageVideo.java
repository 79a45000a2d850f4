/*
 * Video chat message that passes type code 3 to its parent and stores its remote URL path and
 * local file path as a two-key JSON object. encode writes both values and decode reads them back.
 * getShowContent returns a fixed bracketed label.
 */
package com.pingan.paimkit.module.chat.bean.message;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatMessageVideo extends ChatMessageNetData {

	private static final long serialVersionUID = 1L;
	private static final String JSON_MURLPATH = "mUrlPath";
	private static final String JSON_MLOCALPATH = "mLocalPath";

	public ChatMessageVideo() {
		super(3);
	}
	
	public ChatMessageVideo(String localPath) {
		super(3);
		setmLocalPath(localPath);
	}

	@Override
	public String encode() {
		// Stays null if put throws JSONException, so encode can return null.
		String jsonString = null;
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put(JSON_MURLPATH, getmUrlPath());
			jsonObject.put(JSON_MLOCALPATH, getmLocalPath());
			jsonString = jsonObject.toString();
		} catch (JSONException e) {
		}
		return jsonString;
	}

	@Override
	public void decode(String jsonString) {
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			// optString gives an empty string for a missing key, so decoded paths are never null.
			setmUrlPath(jsonObject.optString(JSON_MURLPATH));
			setmLocalPath(jsonObject.optString(JSON_MLOCALPATH));
		} catch (JSONException e) {
			// Malformed JSON leaves both paths as they were before the call.
			e.printStackTrace();
		}

	}

	@Override
	public String getShowContent() {
		return "[\u89c6\u9891]";
	}

}
