/*
 * Registers the native JS interface classes with HFNativeFunManager and wraps results into
 * HFHybridEvent objects posted on the default EventBus. Each event carries the callback context, a
 * code of 1001 or 1002, and a parenthesised argument string. postEvent chooses between an escaped,
 * single-quoted string argument (postEventJson) and a raw one (postEventObject).
 */
package com.pingan.anydoor.hybrid.bridge;

import android.text.TextUtils;

import com.garnonia.hyperion.core.hfeventbus.event.EventBus;
import com.garnonia.hyperion.core.hfhybird.HFHybridEvent;
import com.garnonia.hyperion.core.hfhybird.HFJsCallbackParam;
import com.garnonia.hyperion.core.hfhybird.HFNativeFunManager;
import com.garnonia.hyperion.core.hflog.HFLogger;

/**
 * @Description: native js接口管理器
 */
public class ADH5IfManager {

	public static final String RETURN_TYPE_JSON = "Json";

	public static final String RETURN_TYPE_OBJECT = "Object";
	
	/**
	 * Init native method
	 */
	public static void initNativeFun() {
		HFNativeFunManager.initNativeFun(ADH5IfCommon.class);
		HFNativeFunManager.initNativeFun(ADH5IfApp.class);
		HFNativeFunManager.initNativeFun(ADH5IfShare.class);
		HFNativeFunManager.initNativeFun(ADH5IfMsgcenter.class);
		HFNativeFunManager.initNativeFun(ADH5IfLogin.class);
		HFNativeFunManager.initNativeFun(ADH5IfVoice.class);
		HFNativeFunManager.initNativeFun(ADH5IfCrop.class);
		HFNativeFunManager.initNativeFun(ADH5IfSpx.class);
		HFNativeFunManager.initNativeFun(ADH5IfLocation.class);
	}
	
	public static void postEvent(HFJsCallbackParam jsCallbackCtx, int eventCode, String message,
                                 String returnType){
		// A null context or message is dropped silently, and an empty returnType defaults to Json.
		// Any other unrecognised returnType posts nothing.
		if(jsCallbackCtx==null || message==null){
			return;
		}
		if(TextUtils.isEmpty(returnType)){
			returnType = RETURN_TYPE_JSON;
		}
		if(RETURN_TYPE_OBJECT.equals(returnType)){
			ADH5IfManager.postEventObject(jsCallbackCtx, eventCode, message);
		}else if(RETURN_TYPE_JSON.equals(returnType)){
			ADH5IfManager.postEventJson(jsCallbackCtx, eventCode, message);
		}
		
	}
	
	/**
	 * 对得到的结果进行封装，返回Json字符串
	 */
	public static void postEventJson(HFJsCallbackParam jsCallbackCtx, int eventCode, String message) {
		if(jsCallbackCtx==null || message==null){
			return;
		}
		//H5需要的成功是用1001,失败是1002
		String eventMessage = "('"+escapeJsString(message)+"')";
		HFHybridEvent event = null;
		// Every code other than 1001 is sent as 1002.
		if(eventCode==1001){
			HFLogger.i("PLUGIN_ID_ZED","PLUGIN_postEventJson33="+eventMessage);
			 event = new HFHybridEvent(jsCallbackCtx, 1001,
					eventMessage);
		}else{
			 event = new HFHybridEvent(jsCallbackCtx, 1002,
					eventMessage);
		}
		EventBus.getDefault().post(event);
		HFLogger.i("PLUGIN_ID_ZED","PLUGIN_event444="+event);
	}


	public static void postEventObject(HFJsCallbackParam jsCallbackCtx, int eventCode, String message) {
		if(jsCallbackCtx==null || message==null){
			return;
		}
		// The message is inserted verbatim, so {"a":1} becomes ({"a":1}); it must already be a
		// valid JS expression.
		String eventMessage = "("+message+")";
		HFHybridEvent event = null;
		if(eventCode==1001){
			 event = new HFHybridEvent(jsCallbackCtx, 1001,
					eventMessage);
		}else{
			 event = new HFHybridEvent(jsCallbackCtx, 1002,
					eventMessage);
		}
		EventBus.getDefault().post(event);
	}

	/**
	 * Single pass over the input, so the backslashes it adds are never escaped again. It escapes
	 * backslash, single quote, LF, CR and U+2028/U+2029, which would end or break a single-quoted
	 * JS literal. Double quotes and other characters pass through unchanged.
	 */
	private static String escapeJsString(String s) {
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '\\': sb.append("\\\\"); break;
				case '\'': sb.append("\\'"); break;
				case '\n': sb.append("\\n"); break;
				case '\r': sb.append("\\r"); break;
				case '\u2028': sb.append("\\u2028"); break;
				case '\u2029': sb.append("\\u2029"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
