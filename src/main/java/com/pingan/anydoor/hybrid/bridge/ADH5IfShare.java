/*
 * Lets H5 pages ask whether sharing is set up and hand share content to one registered listener.
 * shareMessage parses and validates the page's JSON into a Bundle, which also carries the page's
 * success and error callback names, and passes it to the listener held in a static field. It
 * replies fail with code 1002 when no listener is registered or the content is rejected.
 */
package com.pingan.anydoor.hybrid.bridge;

import android.os.Bundle;
import android.text.TextUtils;

import com.garnonia.hyperion.core.hfhybird.HFJsCallbackParam;
import com.garnonia.hyperion.core.hflog.HFLogger;
import com.pingan.anydoor.hybrid.activity.H5ActivityHelper;
import com.pingan.anydoor.module.share.PAAnydoorShare;
import com.pingan.anydoor.module.share.ShareIdentityInfo;

import java.net.URLEncoder;

import org.json.JSONObject;

public class ADH5IfShare{

	private static final String TAG = "ADH5IfShare";
	/**
	 * Shared by all pages; only the last registered listener is kept, and unregistering clears it
	 * only when given that same instance.
	 */
	private static H5ActivityHelper.ShareDataListener mH5ShareListener = null;

	/**
	 * URL-share limits are checked in characters and in default-charset bytes, so multibyte text
	 * can fail on bytes first. 128 three-byte characters are 384 bytes, within the title's 512. A
	 * 400-character description of such characters is 1200 bytes, over 1000.
	 */
	private static final int MAX_URL_BYTES_COUNT = 255;

	private static final int MAX_URL_TITLE_BYTES_COUNT = 512;

	private static final int MAX_URL_DESCRIPTION_BYTES_COUNT = 1000;


	private static final int MAX_URL_TITLE_CHARS_COUNT = 128;

	private static final int MAX_URL_DESCRIPTION_CHARS_COUNT = 512;

	private static final int MAX_TEXT_CHARS_COUNT = 140;

	public static void regH5ShareDataListener(H5ActivityHelper.ShareDataListener listener) {
		mH5ShareListener = listener;
	}

	public static void unregH5ShareDataListener(H5ActivityHelper.ShareDataListener listener) {
		if(mH5ShareListener == listener){
			HFLogger.d(TAG,"mH5ShareListener == listener");
			mH5ShareListener = null;
		}else{
			HFLogger.d(TAG,"mH5ShareListener != listener");
		}
	}

	/**
	 * json is ignored; the reply is true with 1001 when share identity info is set and non-empty,
	 * otherwise false with 1002.
	 */
	public static void checkShare(HFJsCallbackParam callbackParam, String json){
        if(null == callbackParam){
            return;
        }
		
		ShareIdentityInfo info = PAAnydoorShare.getInstance().getShareIdentityInfo();
		if(null == info || info.isEmpty()){
			ADH5IfManager.postEventJson(callbackParam, 1002, "{\"result\":false}");
		}else{
			ADH5IfManager.postEventJson(callbackParam, 1001, "{\"result\":true}");
		}
	}

	public static void shareMessage(HFJsCallbackParam callbackParam, String json){
        if(null == callbackParam){
            return;
        }
		HFLogger.d(TAG,"jsonString = "+json);

        if(null != mH5ShareListener){
            Bundle jsonStr = getShareMsgBundle(callbackParam,json);
            if(null == jsonStr){
            	ADH5IfManager.postEventJson(callbackParam, 1002, "fail");
				return;
            }
            // No reply is posted here; the bundle carries the callback names instead.
            mH5ShareListener.onShareData(jsonStr);
        }else{
            ADH5IfManager.postEventJson(callbackParam, 1002, "fail");
        }
	}

	/**
	 * Returns null on unparsable JSON or failed validation. A missing or non-numeric messageType
	 * falls back to type 4, but the bundle keeps the raw messageType, which can then be null. Type
	 * 4 needs a title and url, type 1 needs non-empty content of at most 140 characters, types 2
	 * and 3 skip checks, and any other number is rejected.
	 */
	private static Bundle getShareMsgBundle(HFJsCallbackParam callbackParam, String json) {
		Bundle transData = null;
		JSONObject transDataJsonObj = null;
		String title = null;
		String description = null;
		String contentUrl = null;
		String imageUrl = null;
		String messageType = null;
		String shareThumbImage = null;
		// A null or empty argument skips parsing; the default type 4 then fails on the null title,
		// so the result is null.
		if(null != json && !json.equals("")){
			try {
				transDataJsonObj = new JSONObject(json);
				title = transDataJsonObj.optString("title", null);
				description = transDataJsonObj.optString("content", null);
				contentUrl = transDataJsonObj.optString("url", null);
				imageUrl = transDataJsonObj.optString("imageUrl", null);
				messageType = transDataJsonObj.optString("messageType", null);
				shareThumbImage = transDataJsonObj.optString("shareThumbImage", null);
			} catch (Exception e) {
				HFLogger.e(TAG, "Share data error!");
				return  transData;
			}
		}

		int shareType = 4;
		try {
			shareType = Integer.parseInt(messageType);
		}catch (Exception e){
			HFLogger.e(TAG,e);
		}

		boolean transDataFormatOK = false;

		if(shareType == 4){
			transDataFormatOK = isValidUrlTitle(title) && isValidUrlDescription(description) && isValidUrl(contentUrl);
		}else if(shareType == 1){
			transDataFormatOK = isValidText(description);
		}else if(shareType == 2){
			transDataFormatOK = true;
		}else if(shareType == 3){
			transDataFormatOK = true;
		}

		if(transDataFormatOK){
			transData = new Bundle();
			transData.putString("messageType",messageType);
			transData.putString("title",title);
			transData.putString("content",description);
			transData.putString("url",contentUrl);
			transData.putString("imageUrl",imageUrl);
			transData.putString("shareThumbImage",shareThumbImage);
			transData.putString("successCallback",callbackParam.getSuccessCallback());
			transData.putString("errorCallback",callbackParam.getFailCallback());


		}else{
			transData = null;
        }

		return transData;
	}



	private static boolean isValidText(String text){
        HFLogger.d(TAG, "isValidText(), text = " + text);
        return !TextUtils.isEmpty(text) && (text.length() <= MAX_TEXT_CHARS_COUNT)? true : false;
    }

	private static boolean isValidUrlTitle(String title){
        boolean result = false;
        if(title != null && !title.equals("")){
            int length = title.length();
            int size = title.getBytes().length;
            HFLogger.d(TAG, "isValidTitle(), length = " + length + ", size = " + size);
            if(length <= MAX_URL_TITLE_CHARS_COUNT && size <= MAX_URL_TITLE_BYTES_COUNT){
                result = true;
            }
        }
        return result;
    }

	/**
	 * Null is encoded as the empty string.
	 */
	private static String urlEncode(String str){
        if(str == null){
            return URLEncoder.encode("");
        }else{
            return URLEncoder.encode(str);
        }
    }

	/**
	 * Unlike the title, a null or empty description passes.
	 */
	private static boolean isValidUrlDescription(String ds){
        boolean result = true;
        if(ds != null && !ds.equals("")){
            int length = ds.length();
            int size = ds.getBytes().length;
            HFLogger.d(TAG, "isValidDescription(), length = " + length + ", size = " + size);
            if(length > MAX_URL_DESCRIPTION_CHARS_COUNT || size > MAX_URL_DESCRIPTION_BYTES_COUNT){
                result = false;
            }
        }
        return result;
    }

	private static boolean isValidUrl(String url) {
        boolean result = false;
        if(url != null && !url.equals("")){
            int size = url.getBytes().length;
            HFLogger.d(TAG, "isValidUrl(), size = " + size);
            if(size <= MAX_URL_BYTES_COUNT){
                result = true;
            }
        }
        return result;
    }


}
