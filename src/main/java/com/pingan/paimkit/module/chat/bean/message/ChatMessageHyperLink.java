/*
 * Hyperlink message whose content is an HTML string stored under "msgContent"; getShowContent
 * renders it as plain text for display.
 */
package com.pingan.paimkit.module.chat.bean.message;

import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 超链接消息
 * 
 */
public class ChatMessageHyperLink extends BaseChatMessage {

	private static final long serialVersionUID = 1L;
	private static final String JSON_MSGCONTENT = "msgContent";
    
    private String mHyperLinkText = null;
    
    public ChatMessageHyperLink() {
        super(MsgContentType.CONTENT_TYPE_HYPERLINK);
    }

    public String getmHyperLinkText() {
        return mHyperLinkText;
    }

    public void setmHyperLinkText(String mHyperLinkText) {
        this.mHyperLinkText = mHyperLinkText;
    }
    
    @Override
    public String encode() {
    	JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put(JSON_MSGCONTENT,
					getmHyperLinkText());
		} catch (JSONException e) {
			// Returns null when the JSON cannot be built.
			return null;
		}
		return jsonObject.toString();
	}
    @Override
    public void decode(String jsonStr) {
        // Null or empty input is ignored and leaves any existing text unchanged.
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                setmHyperLinkText(jsonObject.optString(JSON_MSGCONTENT));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    

	@Override
	public String getShowContent() {
		if (null == getmHyperLinkText()) {
			return "";
		}
		// Html.fromHtml drops the markup, so "<a href=\"u\">Docs</a>" displays as "Docs".
		Spanned showContent = Html.fromHtml(getmHyperLinkText());
		if(null!=showContent){
		  return showContent.toString();
		}
		return getmHyperLinkText();
	}
}
