/*
 * Bridges H5 page calls to the local message store, the online message fetch, the login-status
 * check, login-parameter signing and host-app functions. Each public static method takes the
 * page's callback handle and a JSON argument string. It works through the MessageCenter singleton
 * or the app-level singletons, then answers by posting a code and payload through ADH5IfManager.
 * Most methods return at once, with no reply, when the callback handle is null. Successful paths
 * mostly reply with 1001 and parse failures with 1002 plus the exception message. Some methods
 * also post EventBus events after changing message state.
 */
package com.pingan.anydoor.hybrid.bridge;

import android.text.TextUtils;

import com.garnonia.hyperion.core.hfendecrypt.SHACoder;
import com.garnonia.hyperion.core.hfeventbus.event.EventBus;
import com.garnonia.hyperion.core.hfhybird.HFJsCallbackParam;
import com.garnonia.hyperion.core.hfjson.HFJson;
import com.garnonia.hyperion.core.hflog.HFLogger;
import com.pingan.anydoor.PAAnydoor;
import com.pingan.anydoor.common.eventbus.BusEvent;
import com.pingan.anydoor.common.model.AnydoorInfo;
import com.pingan.anydoor.common.utils.DateUtils;
import com.pingan.anydoor.module.login.LoginManager;
import com.pingan.anydoor.module.login.PAAnydoorLogin;
import com.pingan.anydoor.module.msgcenter.MessageCenter;
import com.pingan.anydoor.module.msgcenter.MsgCenterManager;
import com.pingan.anydoor.module.msgcenter.module.MsgItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class ADH5IfMsgcenter{

	private static final String TAG = "ADH5IfMsgcenter";

	/**
	 * Payload sent with code 1002 by h5InvokeHostApp when no host listener is set or the JSON
	 * argument cannot be handed over.
	 */
	private static final String H5_CALL_HOST_ERRO_DF = "1001";
	/**
	 * Response code that checkLoginStatus maps straight to not-logged-in, without looking at the
	 * local ticket.
	 */
	private static final String LOGIN_TIME_OUT = "910005";
	/**
	 * Keys of the map signed in getLoginParams; getStringBuffer emits them in its own fixed order,
	 * not in this declaration order.
	 */
	private static final String KEY_APPID = "appId";
	private static final String KEY_TIMES_TAMP = "timestamp";
	private static final String KEY_MAMC_APPID = "mamcAppId";
	private static final String KEY_RETURN_URL = "returnURL";
	private static final String KEY_REGISTER_URL = "registerURL";
	/**
	 * Only this response code leads checkLoginStatus to decrypt the payload and read the login
	 * fields.
	 */
	private static final String CHECK_LOGIN_STATE_SUC = "0";
	private static final String TOACLIENTNO = "toaClientNo";
	private static final String SOURCEMEMBERID = "sourceMemberId";
	private static final String LOGINTYPE = "loginType";
	/**
	 * Login-type codes read from the decrypted login-status content; checkLoginType turns them
	 * into the H5_LOGIN_* values.
	 */
	private static final String RT_LOGIN_KEEP = "15-02";
	private static final String RT_LOGIN_PIC = "15-03";
	private static final String RT_LOGIN_ACCOUNT = "15";
	/**
	 * Values of loginStatus sent to the page: 0 not logged in, 1 to 3 by login type, and 4 when
	 * the query returned another code but a local ticket exists.
	 */
	private static final String H5_LOGIN_NO = "0";
	private static final String H5_LOGIN_KEEP = "1";
	private static final String H5_LOGIN_PIC = "2";
	private static final String H5_LOGIN_ACCOUNT = "3";
	private static final String H5_LOGIN_BUT_MA_ERRO = "4";

	/**
	 * Sent in the error field when getMsgListByOnline rejects the token.
	 */
	private static final String H5_PULL_MSG_TOO_FAST = "2001";

	/**
	 * Queries the local store and replies with the list plus the current clientNo and memberId.
	 * Status "1" and "2" pass that value as the type and "0" passes an empty type. The offset is
	 * always zero, so each call returns the first pageNum items for the given filters.
	 */
	public static void getMsgList(HFJsCallbackParam callbackParam, String json){
		if(null == callbackParam){
			return;
		}
		ArrayList<MsgItem> result = null;
		String returnJsonData;
		try{
			HFLogger.d(TAG, "getMsgList-json:" + json);
			JSONObject jObject = new JSONObject(json);
			String msgSort = jObject.optString("status");
			// getInt throws when pageNum is missing or not numeric; the outer catch then sends a
			// 1002 reply.
			int pageSize = jObject.getInt("pageNum");
			String timeStemp = jObject.optString("timestamp");
			String busType = jObject.optString("businessType");
			String protectType = jObject.optString("protectType");
			String host = jObject.optString("hostType");

			// optString gives an empty string for a missing key, so a missing or unknown status
			// matches no branch, result stays null and the page gets the status error.
			if(null != msgSort){
				if("1".equals(msgSort)){
					HFLogger.d(TAG, "getMsgList-unread");
					result = MessageCenter.getInstance().queryByType("1", busType, protectType, 0 * pageSize, pageSize, timeStemp, host);
				} else if("2".equals(msgSort)){
					HFLogger.d(TAG, "getMsgList-readed");
					result = MessageCenter.getInstance().queryByType("2", busType, protectType, 0 * pageSize, pageSize, timeStemp, host);
				} else if("0".equals(msgSort)){
					HFLogger.d(TAG, "getMsgList-MSG_SORT");
					result = MessageCenter.getInstance().queryByType("", busType, protectType, 0, pageSize, timeStemp, host);
				}
			}
			if(null != result){
				String jsonStr = "";
				try {
					jsonStr = HFJson.serialize(result, MsgItem.class);
				} catch (IOException e) {
					HFLogger.e(TAG,e);
				}
				// The list JSON is spliced in as a raw array; clientNo and memberId are quoted
				// strings read from MessageCenter at reply time.
				returnJsonData = "{\"pullMsgList\":" + jsonStr + "," +
						"\"clientNo\":\"" + MessageCenter.getInstance().getClientNo() + "\", " +
						"\"memberId\":\"" + MessageCenter.getInstance().getMemberId() + "\"}";
				HFLogger.d("getMsgList", " getMsgList return json = " + returnJsonData);
				// A successful fetch clears the unread count, posts two bus events and refreshes
				// the badge, all before the reply is posted.
				MessageCenter.getInstance().resetUnreadCount();

				EventBus.getDefault().post(new BusEvent(9,null));

				EventBus.getDefault().post(new BusEvent(52, null));
				MessageCenter.refreshBadge();
				
				ADH5IfManager.postEventObject(callbackParam, 1001, returnJsonData);
			} else {
				ADH5IfManager.postEventObject(callbackParam, 1002, "{\"error\":\"status\"}");
			}
		}catch(Exception e){
			ADH5IfManager.postEventObject(callbackParam, 1002, "{\"error\":\"" + e.getMessage() + "\"}");
			HFLogger.e(TAG,e);
		}
	}

	/**
	 * Replies with the serialized list minus its outer brackets, so "[{...}]" for one match
	 * reaches the page as the bare object "{...}". Two matches arrive as comma-joined objects.
	 */
	public static void  getMsgById(HFJsCallbackParam callbackParam,String json){

		if(callbackParam == null){
			return;
		}
		try {
			JSONObject jObject = new JSONObject(json);
			String msgId = jObject.optString("pullMessageId");
			ArrayList<MsgItem> msgItems = MessageCenter.getInstance().queryById(msgId);
			String msgJSon = "";
			try {
				msgJSon = HFJson.serialize(msgItems,MsgItem.class);
			} catch (IOException e) {
				HFLogger.e(TAG,e);
			}
			ADH5IfManager.postEventObject(callbackParam, 1001, msgJSon.substring(1, msgJSon.length() - 1));
		}catch (Exception e){
			ADH5IfManager.postEventObject(callbackParam, 1002, "{\"error\":\"" + e.getMessage() + "\"}");
			HFLogger.e(TAG,e);
		}

	}

	/**
	 * Starts an online fetch. A reply is posted here only on a parse error or a rejected token.
	 */
	public static void getMsgListByOnline(HFJsCallbackParam callbackParam, String json){
		if(null == callbackParam){
			return;
		}

		HFLogger.e(TAG,"getMsgListByOnline被调用了");
		HFLogger.e(TAG, "getMsgListByOnline-json:" + json);
		try {
			JSONObject jObject = new JSONObject(json);
			String token = jObject.optString("token");
			String privateStime = jObject.optString("privateStartTime");
			String privateEtime = jObject.optString("privateEndTime");
			String publicStime = jObject.optString("publicStartTime");
			String publicEtime = jObject.optString("publicEndTime");
			String ppn = jObject.optString("privatePageNum");
			String opn = jObject.optString("publicPageNum");
			String isTimeLimit = jObject.optString("isTimeLimit");
			String modelType = jObject.optString("model");

			HFLogger.e(TAG, 	"getMsgListByOnline-token:" + token +
					",privateStartTime:" + privateStime +
					",publicStartTime:" + publicStime +
					",privatePageNum:" + ppn +
					",publicPageNum:" + opn +
					",model:" + modelType);

			// Stored before either request starts; the request calls below are not given the
			// callback.
			MessageCenter.getInstance().setOnlineCallback(callbackParam);
			
			// isTimeLimit "N" skips the token check and asks for the next page, using both the
			// public and the private time windows and page numbers.
			if("N".equals(isTimeLimit)){
				MessageCenter.getInstance().requestNextMessage(token, "1", modelType, publicStime, publicEtime, opn
						, privateStime, privateEtime, ppn);
				HFLogger.d(TAG, "getMsgListByOnline被调用了－requestNextMessage");
			}else{
				// The token is checked only when no request is in flight. A rejected token gets
				// code 1001 with the too-fast code in its error field; while a request is running,
				// a new one is started without the check.
				if(!MessageCenter.getInstance().isRequesting()){
					if(!MessageCenter.getInstance().isTokenValid(token)){
						ADH5IfManager.postEventObject(callbackParam, 1001, "{\"error\":\"" + H5_PULL_MSG_TOO_FAST + "\"}");
					}else{
						MessageCenter.getInstance().requestMessage(token, "1");
						HFLogger.d(TAG, "getMsgListByOnline被调用了－requestMessage");
					}
				}else{
					MessageCenter.getInstance().requestMessage(token, "1");
					HFLogger.d(TAG, "getMsgListByOnline被调用了－requestMessage");

				}
			}

		} catch (JSONException e) {
			ADH5IfManager.postEventObject(callbackParam, 1002, "{\"error\":\"" + e.getMessage() + "\"}");
			HFLogger.e(TAG,e);
		}
		// Runs both after the try and after a handled parse error, so the manager is cleared and
		// bus event 9 is posted in either case.
		MsgCenterManager.getInstance().clear();
		
       EventBus.getDefault().post(new BusEvent(9,null));
	}

	/**
	 * The string MessageCenter builds for hostType goes to the page unchanged.
	 */
	public static void getMsgTypeAndNum(HFJsCallbackParam callbackParam, String json){
		if(null == callbackParam){
			return;
		}
		try {
			JSONObject jObject = new JSONObject(json);
			String host = jObject.optString("hostType");
			String result = MessageCenter.getInstance().getMsgTypeAndNum(host);
			ADH5IfManager.postEventObject(callbackParam, 1001, result);
		} catch (JSONException e) {
			ADH5IfManager.postEventObject(callbackParam, 1002, "{\"error\":\"" + e.getMessage() + "\"}");
			HFLogger.e(TAG,e);
		}
	}

	/**
	 * Keyword search, also from offset zero with pageNum as the page size. The result is wrapped
	 * as pullMsgList without the client fields that getMsgList adds.
	 */
	public static void getMsgListByKeyword(HFJsCallbackParam callbackParam, String json){
		if(null == callbackParam){
			return;
		}
		try {
			JSONObject jObject = new JSONObject(json);
			String keyword = jObject.optString("keyword");
			String timeStemp = jObject.optString("timestamp");
			int pageSize = jObject.getInt("pageNum");
			String protecttype = jObject.optString("protectType");
			HFLogger.d(TAG,"getMsgListByKeyword:keyword = " + keyword + ",timestamp = " + timeStemp + ",protecttype = " + protecttype);
			ArrayList<MsgItem> result = MessageCenter.getInstance().queryByKeyword(keyword, 0 * pageSize, pageSize, timeStemp, protecttype);
			String newjson = "";
			try {
				newjson = HFJson.serialize(result, MsgItem.class);
			} catch (IOException e) {
				HFLogger.e(TAG,e);
			}
			newjson = "{\"pullMsgList\":"+newjson+"}";
			ADH5IfManager.postEventObject(callbackParam, 1001, newjson);
		} catch (Exception e) {
			ADH5IfManager.postEventObject(callbackParam, 1002, "{\"error\":\"" + e.getMessage() + "\"}");
			HFLogger.e(TAG,e);
		}
	}

	/**
	 * Status "1" and "2" set that state on the message with this id. Status "3" deletes it, or
	 * clears every message when id is empty or missing. Any other status changes nothing but still
	 * replies result true.
	 */
	public static void changeMsgStatus(HFJsCallbackParam callbackParam, String json) {
		if (callbackParam == null) {
			return;
		}

		try {
			JSONObject jObject = new JSONObject(json);
			String id = jObject.optString("id");
			String status = jObject.optString("status");
			if ("1".equals(status)) {
				MessageCenter.getInstance().updateStatus(id, "1");
			} else if ("2".equals(status)) {
				MessageCenter.getInstance().updateStatus(id, "2");
			} else if ("3".equals(status)) {
				if("".equals(id)){
					MessageCenter.getInstance().clearAll();
				}else{
					MessageCenter.getInstance().deleteMessage(id);
				}

			}
			String newJson = "{\"result\":\"true\"}";
			ADH5IfManager.postEventObject(callbackParam, 1001, newJson);
		} catch (Exception e) {
			ADH5IfManager.postEventObject(callbackParam, 1002, "{\"error\":\"" + e.getMessage() + "\"}");
			HFLogger.e(TAG,e);
		}
	}



	/**
	 * Only JSONException is caught, so an exception from emptyByCondition goes to the bridge
	 * caller instead of producing an emptyState 0 reply.
	 */
	public static void emptyMsgByCondition(HFJsCallbackParam callbackParam, String json) {
		if (callbackParam == null) {
			return;
		}

		try{
			JSONObject jObject = new JSONObject(json);
			String htype = jObject.optString("hostType");
			String btype = jObject.optString("businessType");
			String ptype = jObject.optString("protectType");
			HFLogger.d(TAG,"emptyMsgByCondition::hostType = " + htype + ",businessType = " + btype + ",protectType = " + ptype);
			MessageCenter.getInstance().emptyByCondition(htype,btype,ptype);
			ADH5IfManager.postEventObject(callbackParam, 1001, "{\"emptyState\":\"1\"}");
		}catch (JSONException e){
			ADH5IfManager.postEventObject(callbackParam,1002,"{\"emptyState\":\"0\"}");
			HFLogger.e(TAG,e);
		}
	}

	/**
	 * The whole argument string is used as the message id, with no JSON parsing.
	 */
	public static void delNotificationById(HFJsCallbackParam callbackParam, String json) {
		if (callbackParam == null) {
			return;
		}
		try{
			MessageCenter.getInstance().deleteMessage(json);
			String newJson = "{\"result\":\"true\"}";
			ADH5IfManager.postEventObject(callbackParam, 1001, newJson);
		}catch (Exception e){
			ADH5IfManager.postEventObject(callbackParam, 1002, "{\"error\":\"" + e.getMessage() + "\"}");
			HFLogger.e(TAG,e);
		}
	}
	
	/**
	 * The json argument is ignored; the reply is the parameter string MessageCenter currently
	 * returns.
	 */
	public static void getPullMsgParam(HFJsCallbackParam callbackParam, String json){
		if(callbackParam == null){
			return;
		}
		
		String result = MessageCenter.getInstance().getPullMsgParam();
		HFLogger.i(TAG, "H5-param=="+result);
		ADH5IfManager.postEventObject(callbackParam, 1001, result);
	}
	
	/**
	 * Queries the login status asynchronously and replies from the callback. On code "0" the
	 * response is decrypted with the MessageCenter key and loginType, toaClientNo and
	 * sourceMemberId are read. On LOGIN_TIME_OUT the state is 0. On any other code the state is 4
	 * if the local login info has a non-empty ticket, else 0. clientNo and memberId stay empty
	 * unless the code is "0".
	 */
	public static void checkLoginStatus(final HFJsCallbackParam callbackParam, String json, String thatClass){
		HFLogger.i(TAG, "checkLoginStatus被调用了");
		if(null == callbackParam){
			return;
		}
		
		
		MessageCenter.getInstance().requestLoginStatus(callbackParam, json, new MessageCenter.PluginCallback() {
			
			@Override
			public void onSuccess(HFJsCallbackParam param, String id, String jsonStr) {
				HFLogger.i(TAG, "获取消息中心解密信息成功：" + jsonStr + "," + DateUtils.getTime());
				
				String loginState = "";
				String clientNo = "";
				String memberId = "";
				
				try {
					JSONObject jsonObject = new JSONObject(jsonStr);
					String code = jsonObject.optString("code");
					if(CHECK_LOGIN_STATE_SUC.equals(code)){
						String content = MessageCenter.decrypt(jsonStr, MessageCenter.getInstance().getKey());
						HFLogger.i(TAG, "jsonStr:" + jsonStr + "decryptContent" + content);
						jsonObject = new JSONObject(content);
						String account = jsonObject.optString(LOGINTYPE);
						clientNo = jsonObject.optString(TOACLIENTNO);
						memberId = jsonObject.optString(SOURCEMEMBERID);
						
						loginState = checkLoginType(account);
					}
					else{
						if(LOGIN_TIME_OUT.equalsIgnoreCase(code)){
							loginState = H5_LOGIN_NO;
						}
						else{
							if(PAAnydoor.getInstance() != null && null != LoginManager.getInstance().getLoginInfo()
									&& !TextUtils.isEmpty(LoginManager.getInstance().getLoginInfo().mamcSsoTicket)){
								loginState = H5_LOGIN_BUT_MA_ERRO;
							}
							else{
								loginState = H5_LOGIN_NO;
							}
						}
					}
					
				} catch (JSONException e) {
					HFLogger.e(TAG, e.getMessage());
					// A malformed response or decrypted content ends with a 1002 reply and no
					// loginStatus.
					ADH5IfManager.postEventObject(param, 1002, "{\"error\":\"" + e.getMessage() + "\"}");
					return;
				}

				String result = "{\"loginStatus\":\"" + loginState + "\"," +
						"\"clientNo\":\"" + clientNo + "\"," +
						"\"memberId\":\"" + memberId + "\"}";

				HFLogger.i(TAG, "查询登录接口返回h5json：" + result);
				ADH5IfManager.postEventObject(param, 1001, result);
			}
			
			@Override
			public void onFailure(String errorMsg) {
				ADH5IfManager.postEventObject(callbackParam, 1002, "{\"error\":\"" + errorMsg + "\"}");
			}
		});
	}
	
	/**
	 * "15" maps to 3, "15-03" to 2 and "15-02" to 1; any other value, including an empty type,
	 * also becomes 3.
	 */
	private static String checkLoginType(String loginType){
		String result = "";
		if(RT_LOGIN_ACCOUNT.equals(loginType)){
			result = H5_LOGIN_ACCOUNT;
		}
		else if(RT_LOGIN_PIC.equals(loginType)){
			result = H5_LOGIN_PIC;
		}
		else if(RT_LOGIN_KEEP.equals(loginType)){
			result = H5_LOGIN_KEEP;
		}else{
			result = "3";
		}
		
		return result;
	}
	
	/**
	 * Signs a login parameter with HMAC-SHA1 and the login key. With app id A1, returnUrl r and
	 * time 1000, the signed text is appId=A1&timestamp=1000&mamcAppId=A1&returnURL=r&registerURL=.
	 * The app id fills both id fields and registerURL is always empty. A null app info or an empty
	 * login key yields an empty loginParam.
	 */
	public static void getLoginParams(HFJsCallbackParam callbackParam, String json){
		if(null == callbackParam){
			return;
		}
		
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(json);
		} catch (JSONException e) {
			ADH5IfManager.postEventObject(callbackParam, 1002, "{\"error\":\"" + e.getMessage() + "\"}");
			return;
		}
		
		String returnUrl = jsonObject.optString("returnUrl");
		String paramStr = "";
		
		AnydoorInfo info = PAAnydoor.getInstance().getAnydoorInfo();
		PAAnydoorLogin anydoorLogin = PAAnydoorLogin.getInstance();
		String loginKey = anydoorLogin.getLoginKey();
		String timestamp = System.currentTimeMillis() + "";
		
		if(null != info){
			Map<String, String> map = getMap(info.appId, info.appId, returnUrl, "", timestamp);
			StringBuffer sbf = getStringBuffer(map);
			String datastr = sbf.toString();
			HFLogger.i(TAG, "map=" + map.toString());
			
			if(!TextUtils.isEmpty(loginKey)){
				paramStr = SHACoder.encodeHmacSHA1toString(datastr, loginKey);
			}
			
		}
		
		String result = "{\"loginParam\":\"" + paramStr + "\"}";
		HFLogger.i(TAG, "查询登录接口返回h5json：" + result);
		ADH5IfManager.postEventObject(callbackParam, 1001, result);
	}
	
	/**
	 * Turns null or empty inputs into empty strings, so all five keys are present and the built
	 * string never contains the text null.
	 */
	private static Map<String, String> getMap(String appId, String mamcAppId, String returnUrl, String registerUrl, String timestamp){
		Map<String, String> map = new HashMap<String, String>();
		appId = TextUtils.isEmpty(appId) ? "" : appId;
		mamcAppId = TextUtils.isEmpty(mamcAppId) ? "" : mamcAppId;
		returnUrl = TextUtils.isEmpty(returnUrl) ? "" : returnUrl;
		registerUrl = TextUtils.isEmpty(registerUrl) ? "" : registerUrl;
		timestamp = TextUtils.isEmpty(timestamp) ? "" : timestamp;
		map.put(KEY_APPID, appId);
		map.put(KEY_MAMC_APPID, mamcAppId);
		map.put(KEY_RETURN_URL, returnUrl);
		map.put(KEY_REGISTER_URL, registerUrl);
		map.put(KEY_TIMES_TAMP, timestamp);
		
		return map;
	}
	
	/**
	 * The signature is computed over this exact order, so reordering the appends changes every
	 * loginParam the page receives.
	 */
	private static StringBuffer getStringBuffer(Map<String, String> map){
		StringBuffer sf = new StringBuffer();
		if (!map.isEmpty()) {
			sf.append(KEY_APPID + "=").append(map.get(KEY_APPID));
			sf.append("&" + KEY_TIMES_TAMP + "=").append(map.get(KEY_TIMES_TAMP));
			sf.append("&" + KEY_MAMC_APPID + "=").append(map.get(KEY_MAMC_APPID));
			sf.append("&" + KEY_RETURN_URL + "=").append(map.get(KEY_RETURN_URL));
			sf.append("&" + KEY_REGISTER_URL + "=").append(map.get(KEY_REGISTER_URL));
		}
		return sf;
	}
	
	/**
	 * A JSON argument is handed to the host listener as its exParams field, together with a result
	 * listener that turns the host's success flag into a 1001 or 1002 reply. A non-JSON string
	 * goes to the listener unchanged and is answered with success at once. Bus event 2 is then
	 * posted from a timer thread 300 ms later.
	 */
	public static void h5InvokeHostApp(HFJsCallbackParam callbackParam, final String json){
		boolean isJsonStr = true;

		try {
			new JSONObject(json);
		} catch (JSONException e) {
			isJsonStr = false;
		}
		if(isJsonStr) {
			if(null == callbackParam){
				return;
			}
			final HFJsCallbackParam param = callbackParam;
			PAAnydoor.OnCallAppFunctionListener listener = PAAnydoor.getInstance().getOnCallAppFunctionListener();
			if(null != listener){
				PAAnydoor.OnCallAppFunctionResultListener resultlistener = new PAAnydoor.OnCallAppFunctionResultListener(){
					@Override
					public void onCallResult(boolean isSuccess, String result) {
						if(isSuccess){
							ADH5IfManager.postEventObject(param, 1001, result);
						}else{
							ADH5IfManager.postEventObject(param, 1002, result);
						}
					}
				};
				// Only one result listener is kept on the app singleton; a second call before the
				// host answers replaces it.
				PAAnydoor.getInstance().setOnCallAppFunctionResultListener(resultlistener);
				try {
					JSONObject jsonObject = new JSONObject(json);
					listener.onCallAppFunction(jsonObject.optString("exParams"));
				} catch (Exception e) {
					ADH5IfManager.postEventObject(param, 1002, H5_CALL_HOST_ERRO_DF);
				}

			} else{
				ADH5IfManager.postEventObject(param, 1002, H5_CALL_HOST_ERRO_DF);
			}
		}else{
			HFLogger.d(TAG, "H5InvokeHostApp-jsonString" + json);
			PAAnydoor.OnCallAppFunctionListener listener = PAAnydoor.getInstance().getOnCallAppFunctionListener();
			if(null != listener){

				if(json == null) {
					return;
				}

				listener.onCallAppFunction(json);
				ADH5IfManager.postEventJson(callbackParam, 1001, "success");
			}

			// Scheduled whether or not a listener exists; the task cancels its own timer, so the
			// timer thread ends after one run.
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					EventBus.getDefault().post(new BusEvent(2,""));
					timer.cancel();
				}
			},300);
		}

	}

}
