/*
 * Handles the HTTP side of the IM client: access-token login, sending packets synchronously or
 * asynchronously, and relaying fetched messages. loginWithAccesstoken decrypts the reply with
 * DesecbUtil and maps its JSON "code" into an AccessTokenResponse. sendMessageAsyn registers this
 * object as the HttpSimpleListener, so onHttpFinish reports each outcome to
 * OnHttpSendMessageListener, with a generated receipt packet on success. Fetched messages arrive
 * through mIMMessageDataListener, which forwards only "iq" packets. TimerHandler moves a polling
 * interval, mTimer, by a step, mTimerSetp, and reschedules online fetches.
 */
package com.pingan.core.im.server.socket;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.pingan.core.im.aidl.PAPacket;
import com.pingan.core.im.aidl.XmlItem;
import com.pingan.core.im.client.IMClientConfig;
import com.pingan.core.im.client.http.IMHttpManager;
import com.pingan.core.im.http.HttpResponse;
import com.pingan.core.im.http.action.HttpActionResponse;
import com.pingan.core.im.http.listener.HttpSimpleListener;
import com.pingan.core.im.http.util.Tools;
import com.pingan.core.im.log.PALog;
import com.pingan.core.im.syncdata.IMMessageDataProcess;
import com.pingan.core.im.syncdata.message.IMDataProcessBase;
import com.pingan.core.im.syncdata.message.IMMessageDataListener;
import com.pingan.core.im.syncdata.message.MessageReult;
import com.pingan.core.im.utils.DesecbUtil;
import com.pingan.core.im.utils.JSONTool;

import org.json.JSONException;
import org.json.JSONObject;

public class IMHttpClient implements HttpSimpleListener {
	
	private static final String TAG = IMHttpClient.class.getSimpleName();
	private OnHttpSendMessageListener onSendMessageListener;
	private OnHttpReceiveMessageListener onReceiveMessageListener;
	/**
	 * The polling interval in seconds. doFetchOnlieMessage adds mTimerSetp to it on every fetch
	 * tick.
	 */
	private double mTimer = 15.0;
	private double mTimerSetp = 0.3;

	private static final int HANDLER_DO_FETCH_ONLINE_MESSAGE = 0x01;
	private static final int HANDLER_DO_FETCH_OFFINE_MESSAGE = 0x02;
	private static final int HANDLER_DO_MESSAGE_DEL = 0x03;
	private static final int HANDLER_DO_MESSAGE_ADD = 0x04;
	private static final int HANDLER_DO_MESSAGE_ERROR = 0x05;
	/**
	 * The base interval in seconds. Out-of-range intervals are reset to this value.
	 */
	private static final int mTimerInit = 15;
	private TimerHandler mTimerHandler;
	private HandlerThread mTimerThread;
	private Looper mTimerLooper;
	
	public static interface OnHttpReceiveMessageListener {
		/**
		 * 当收到HTTP消息的回调函数
		 * @param packet
		 */
		void onHttpReceiveMessage(PAPacket packet);
	}
	
	public static interface OnHttpSendMessageListener {
		public static final int STATE_SUCCESS = 200;
		public static final int STATE_FAIL = 201;
		public static final int STATE_FAIL_LOGINSESSION_UNAVAILABLE = 1111;
		/**
		 * @param state 200 发送成功 201 发送失败 1111 loginsession失效
		 * @param packet
		 */
		void onHttpSendMessage(int state, PAPacket packet);
	}
	
	public static enum PushMode {
		
		http, TCP;

	}
	
	private IMHttpManager mIMHttpManager;
	private IMMessageDataListener mIMMessageDataListener = new IMMessageDataListener() {
		
		@Override
		public void onStopFetchMessage(IMDataProcessBase messageDataProcess) {
			PALog.d(TAG, "onStopFetchMessage");
		}
		
		@Override
		public void onStartFetchMessage(IMDataProcessBase messageDataProcess) {
			PALog.d(TAG, "onStartFetchMessage");
			
		}

		
		@Override
		public HttpResponse onHttpFetchMessage(IMDataProcessBase messageDataProcess,
				HttpResponse response) {
			PALog.d(TAG, "onHttpFetchMessage");
			return null;
		}
		
		@Override
		public boolean onHandleFetchMessage(IMDataProcessBase messageDataProcess,
				MessageReult result) {
			PALog.d(TAG, "onHandleFetchMessage result:"+result);
			// Only message results are looked at. The method returns false whatever it forwards.
			if(result != null && result.isMessage()) {
				PALog.d(TAG, "onHandleFetchMessage size:"+result.messageItemList.size());
				for(PAPacket packet : result.messageItemList) {
					PALog.d(TAG, ""+packet);
					if(onReceiveMessageListener != null) {
						// Packets whose element is not "iq" are logged but not forwarded.
						if("iq".equals(packet.getElementName())) {
							onReceiveMessageListener.onHttpReceiveMessage(packet);
						}
					}
				}
			}
			return false;
		}
	};
	
	public IMHttpClient() {
		// The manager is built from the configuration's HTTP data at construction time, so
		// IMClientConfig must already hold it.
		mIMHttpManager = IMHttpManager.Factory.create(IMClientConfig.getInstance().getHttpData());
	}
	
	/**
	 * 同步登录结果
	 * 
	 * */
	public static class AccessTokenResponse{
		public static final int CODE_SUCCESS = 200;
		public static final int CODE_UNAVAILABLE = 203;
		public static final int CODE_REQUEST_FAIL = 204;
		public int code;
		public String data;
		public String message;
		public String accesstoken;
		public String encryptkey;
		public String Loginsession;
		public int vip;
	}
	
	public AccessTokenResponse loginWithAccesstoken(){
		AccessTokenResponse resp = new AccessTokenResponse();
		HttpActionResponse response = (HttpActionResponse) mIMHttpManager.loginWithAccesstoken();
		// A state code other than 0 skips parsing and returns CODE_REQUEST_FAIL. The log treats
		// this case as a network timeout.
		if(response.getStateCode() == 0){
			try {
				byte[] bytes = (byte[]) response.getResponseData();
				// The body is decrypted with 3DES in ECB mode, using the literal key argument,
				// before it is parsed as JSON.
				String body = DesecbUtil.decryptThreeDESECB(bytes, "YOUR_3DES_KEY");
				PALog.v(TAG, "持续登陆进行中    后台返回报文长度:"+(body == null ? 0 : body.length()),PALog.FILE_NAME_SOCKET_AND_DEFAULT);
				JSONObject json = new JSONObject(body);
				String codeStr = (String) JSONTool.getValuseFromJSONObject(json, "code");
				String message  = (String) JSONTool.getValuseFromJSONObject(json, "message");
				// A missing or empty code falls through to the CODE_REQUEST_FAIL return below.
				if(!Tools.isEmpty(codeStr)){
					int code = Integer.parseInt(codeStr);
					if(AccessTokenResponse.CODE_SUCCESS == code){
						String at = (String) JSONTool.getValuseFromJSONObject(json, "body","at");
						String et = (String) JSONTool.getValuseFromJSONObject(json, "body","et");
						String ls = (String) JSONTool.getValuseFromJSONObject(json, "body","ls");
						// Concatenating with "" turns both numeric and string JSON values into
						// text, for example 1 becomes "1" and then 1. A null lookup becomes
						// "null", parseInt throws, and the catch returns CODE_REQUEST_FAIL.
						String iv = ""+JSONTool.getValuseFromJSONObject(json, "body","iv");
						int vip = Integer.parseInt(iv);
						resp.code = AccessTokenResponse.CODE_SUCCESS;
						resp.accesstoken = at;
						resp.Loginsession = ls;
						resp.encryptkey = et;
						resp.vip = vip;
						resp.message = message;
						resp.data = body;
						return resp;
					}else{
						
						// Any code other than 200 is reported as CODE_UNAVAILABLE, with no other
						// fields filled.
						resp.code = AccessTokenResponse.CODE_UNAVAILABLE;
						PALog.w(TAG, "持续登陆进行中    登陆失败    code:"+code,PALog.FILE_NAME_SOCKET_AND_DEFAULT);
						return resp;
					}
				}
				PALog.e(TAG, "持续登陆进行中    登陆失败    code为空",PALog.FILE_NAME_SOCKET_AND_DEFAULT);
			} catch (Exception e) {
				e.printStackTrace();
				PALog.e(TAG, "持续登陆进行中    登陆失败    错误："+e.toString(),PALog.FILE_NAME_SOCKET_AND_DEFAULT);
			}
			
			resp.code = AccessTokenResponse.CODE_REQUEST_FAIL;
			return resp;
		}
		PALog.w(TAG, "持续登陆进行中    登陆失败    网络超时",PALog.FILE_NAME_SOCKET_AND_DEFAULT);
		resp.code = AccessTokenResponse.CODE_REQUEST_FAIL;
		return resp;
	}
	
	public boolean sendMessage(PAPacket packet) {
		// Blocking send. It returns true only when the request completes with state 0 and the
		// reply's "code" equals the string "200".
		boolean flag = false;
		HttpActionResponse response =  (HttpActionResponse) mIMHttpManager.sendMessage(packet);
		if(response.getStateCode() == 0){
			String data = (String)response.getResponseData();
			try {
				JSONObject json = new JSONObject(data);
				String code = (String) JSONTool.getValuseFromJSONObject(json, "code");
				if("200".equals(code)){
					flag = true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return flag;
	}
	
	public void sendMessageAsyn(PAPacket packet) {
		// The outcome arrives later in onHttpFinish, because this object is passed as the
		// listener.
		mIMHttpManager.sendMessage(packet,this);
		startHttpChat();
	}

	@Override
	public void onHttpFinish(HttpResponse response) {
		HttpActionResponse httpResponse = (HttpActionResponse)response;
		// The request carries the original packet, so failure callbacks report that same packet.
		PAPacket packet = (PAPacket) httpResponse.getHttpRequest().getData();
		if(response.getStateCode() == 0){
			String data = (String)httpResponse.getResponseData();
			PALog.d(TAG,"onHttpFinish data : " + data);
			try {
				JSONObject json = new JSONObject(data);
				String code = (String) JSONTool.getValuseFromJSONObject(json, "code");
				// "200" yields a generated receipt, "1111" yields
				// STATE_FAIL_LOGINSESSION_UNAVAILABLE, and anything else, including a JSON error
				// or a non-zero state, yields STATE_FAIL.
				if("200".equals(code)){  //发送成功
					PAPacket responsePacket =  changeResponseSuccess(packet);
					if(onSendMessageListener != null) {
						onSendMessageListener.onHttpSendMessage(
								OnHttpSendMessageListener.STATE_SUCCESS,
								responsePacket);
					}
					return ;
				}else if("1111".equals(code)){
					
					if(onSendMessageListener != null) {
						onSendMessageListener.onHttpSendMessage(
								OnHttpSendMessageListener.STATE_FAIL_LOGINSESSION_UNAVAILABLE,
								packet);
					}
					return ;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if(onSendMessageListener != null) {
			onSendMessageListener.onHttpSendMessage(
					OnHttpSendMessageListener.STATE_FAIL, packet);
		}
	}
	public void setOnHttpSendMessageListener(OnHttpSendMessageListener onHttpSendMessage){
		this.onSendMessageListener = onHttpSendMessage;
	}

	/**
	 * Builds a delivery receipt by swapping direction. "to" becomes the original sender and "from"
	 * becomes the service name. The body, in namespace paic:msg:state, holds state 0, the original
	 * recipient and the message ID, and createCST is stamped with the current time in
	 * milliseconds.
	 */
	private PAPacket changeResponseSuccess(PAPacket packet) {
		PAPacket response = new PAPacket(packet.getElementName());
		response.setPacketID(packet.getPacketID());
		response.addAttribute("type",packet.getAttribute("type"));
		response.addAttribute("to", packet.getAttribute("from"));
		response.addAttribute("from", IMClientConfig.getInstance().getConnectionConfig().getServiceName());
		XmlItem body = new XmlItem("body");
		body.setNamespace("paic:msg:state");
		XmlItem item1 = new XmlItem("state", "0");
		body.addChild(item1);
		XmlItem item2 = new XmlItem("touser", packet.getAttribute("to"));
		body.addChild(item2);
		XmlItem item3 = new XmlItem("msgID", packet.getPacketID());
		body.addChild(item3);
		
		response.addChild(body);
		response.setProperty("createCST", ""+System.currentTimeMillis());
		return response;
	}
	
	public boolean changePushMode(PushMode mode){
		return false;
	}
	
	public void startHttpChat(){
	}
	
	public void stopHttpChat() {
	}

	/**
	 * Runs on the Looper it is given and dispatches on msg.what to the interval adjusters and the
	 * online fetch.
	 */
	public final class TimerHandler extends Handler {

		public TimerHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			PALog.d(TAG, "TimerHandler msg.what="+msg.what);
			super.handleMessage(msg);
			switch (msg.what) {
				case HANDLER_DO_FETCH_OFFINE_MESSAGE:
					break;
				case HANDLER_DO_FETCH_ONLINE_MESSAGE:
					doFetchOnlieMessage();
					break;
				case HANDLER_DO_MESSAGE_ADD:
					doMessageADD();
					break;
				case HANDLER_DO_MESSAGE_DEL:
					doMessageDEL();
					break;
				case HANDLER_DO_MESSAGE_ERROR:
					doMessageError();
					break;
			}
		}

	}
	
	/**
	 * Only while the interval is below the base: the step becomes +0.5, so later fetches widen the
	 * interval again. Example: at 12.0 seconds the interval grows by 0.5 per tick.
	 */
	private void doMessageError() {
		if (mTimer < mTimerInit) {
			mTimerSetp = 0.5;
		}
	}
	
	/**
	 * A step of zero or less becomes +0.3 again, so the interval starts growing.
	 */
	private void doMessageADD() {
		if(mTimerSetp <= 0 ) {
			mTimerSetp = 0.3;
		}
	}
	
	/**
	 * A step of zero or more, or below -5, restarts at -1 and then drops by 0.3. Example: 0.3
	 * becomes -1.3, then -1.6, and so on; once it passes -5 (for example -5.2), it returns to
	 * -1.3. An interval above 25 seconds is reset to 15.
	 */
	private void doMessageDEL() {
		if(mTimerSetp >= 0 || mTimerSetp < -5 ) {
			mTimerSetp = -1;
		}
		mTimerSetp = mTimerSetp - 0.3;
		if (mTimer > mTimerInit + 10) {
			mTimer = mTimerInit;
		}
	}
	
	private void doFetchOnlieMessage(){
		// The interval is kept between 5 and 30 seconds by resetting to 15. Example: 14.0 plus a
		// step of -1.3 gives 12.7.
		mTimer += mTimerSetp;
		if (mTimer > mTimerInit + 15 || mTimer < 5) {
			mTimer = mTimerInit;
		}
		PALog.d(TAG,"timer :"+mTimer+" setp:"+mTimerSetp);
		// Any pending fetch is cancelled first, so only one fetch stays scheduled.
		mTimerHandler.removeMessages(HANDLER_DO_FETCH_ONLINE_MESSAGE);
		IMDataProcessBase.FetchMessageStatus status = null;
		
		status = IMMessageDataProcess.Factory.createOnline().getStatus();
		// While a fetch is starting or being handled, the next check is delayed to 1.5 times the
		// interval. Example: 12.7 seconds gives 19050 ms.
		if(status == IMDataProcessBase.FetchMessageStatus.START_MSG_STATUS || status == IMDataProcessBase.FetchMessageStatus.HANDLE_MSG_STATUS) {
			// 正在拉取或处理中，延长下次拉取的间隔
			mTimerHandler.sendEmptyMessageDelayed(HANDLER_DO_FETCH_ONLINE_MESSAGE, (long)((mTimer*1000)+((mTimer*1000)/2)));
		}else {
			// The handler goes to the fetch, and the next tick follows after the interval in
			// milliseconds. Example: 15.0 seconds gives 15000 ms.
			IMMessageDataProcess.Factory.createOnline().fetchNetworkMessage(mTimerHandler);
			
			mTimerHandler.sendEmptyMessageDelayed(HANDLER_DO_FETCH_ONLINE_MESSAGE, (long)(mTimer*1000));
		}
	}

	public void requestOnlineMessage(){
		PALog.i(TAG,"requestOnlineMessage...");
	}
	
	public void setOnHttpReceiveMessageListener(
			OnHttpReceiveMessageListener onHttpReceiveMessageListener) {
		this.onReceiveMessageListener = onHttpReceiveMessageListener;
	}

}
