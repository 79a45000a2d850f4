/*
 * Describes a general HTTP call whose body comes from setParamData and whose reply is turned into
 * a typed payload. Once connected, onDoingExecute reads the input stream through
 * DesecUtil.uncompressByteArrary, which is handed this request. It then chooses the payload form
 * from the result type: a String, the raw bytes, or by default a JSONObject with fallbacks.
 * Successful replies are wrapped in HttpActionResponse with state 0, while createErrorResponse
 * carries the given error state. The result type must be set before execution, since
 * onDoingExecute reads it while the reply is handled.
 */
package com.pingan.core.im.http.action;

import com.pingan.core.im.http.HttpRequest;
import com.pingan.core.im.http.HttpResponse;
import com.pingan.core.im.http.datahandle.PADataHandler;
import com.pingan.core.im.http.util.DesecUtil;
import com.pingan.core.im.http.util.PAHashMap;
import com.pingan.core.im.http.util.Tools;
import com.pingan.core.im.log.PALog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;

import org.json.JSONObject;

public class HttpActionRequest extends HttpRequest {
	
	/**
	 * Holds whichever body was set last: a JSONObject, byte[], String or HashMap. Each
	 * setParamData overload replaces the previous value, and the field stays null if none is
	 * called.
	 */
	private Object mParamData;
	
	public static final int RESULT_TYLE_STRING = 100;
	public static final int RESULT_TYLE_NORMAL = 200;
	public static final int RESULT_TYLE_BYTES = 300;
	
	public static final int DATA_TRANSFERS_TYPE_NORMAL = 100;
	public static final int DATA_TRANSFERS_TYPE_V1 = 200;
	public static final int DATA_TRANSFERS_TYPE_V2 = 300;
	
	private final String TAG = "HttpActionRequest";
	
	/**
	 * Any value other than RESULT_TYLE_STRING or RESULT_TYLE_BYTES, unknown ints included, takes
	 * the JSON-parsing path in onDoingExecute.
	 */
	private int mResultType = RESULT_TYLE_NORMAL;
	private int mDataTransfersType = DATA_TRANSFERS_TYPE_NORMAL;
	/**
	 * Stored together with the transfer type by setDataTransfersType, and null until that is
	 * called.
	 */
	private String mSecretKey = null;
	
	public HttpActionRequest(String url, String requestMethod) {
		super(url, requestMethod);
	}
	
	
	@Override
	public int getFirstLevel() {
		return 2;
	}
	
	/**
	 * 获取读取超时
	 * @return
	 */
	@Override
	public long getReadTimeout(){
		// Only a positive configured timeout is used; zero or a negative value falls back to
		// 40000, so 0 cannot mean no timeout here.
		return mReadTimeOut > 0 ? mReadTimeOut : 40000L;
	}

	/**
	 * 获取连接超时
	 * @return
	 */
	@Override
	public long getConnectTimeout(){
		// Same rule as the read timeout: 0 and -1 both give 40000.
		return mConnectTimeOut > 0 ? mConnectTimeOut : 40000L;
	}
	
	public int getDataTransfersType(){
		return mDataTransfersType;
	}
	
	public String getSecretKey() {
		return mSecretKey;
	}
	
	public void setParamData(JSONObject jsonObject){
		mParamData = jsonObject;
	}
	
	public void setParamData(byte[] data){
		mParamData = data; 
	}
	
	public void setParamData(String param){
		mParamData = param;
	}
	
	public void setParamData(HashMap<String, String> mapParam){
		mParamData = mapParam; 
	}
	
	@Override
	public Object getParamData() {
		return mParamData;
	}

	@Override
	public HttpResponse onPreExecute() throws Exception {
		return null;
	}
	
	@Override
	public void onPreExecute(HttpURLConnection c) throws Exception {
	}


	@Override
	public HttpResponse onDoingExecute(HttpURLConnection connection) throws Exception {
	    HttpActionResponse response = null;
	    
		InputStream is = connection.getInputStream();
		// The request itself is passed in, so the helper can consult this request's getters for
		// result type, transfer type and secret key while producing the body bytes.
		byte[] data = DesecUtil.uncompressByteArrary(is, connection, this);
		
		if(mResultType == RESULT_TYLE_STRING){
			// Bytes are decoded with the platform default charset, as in every String branch of
			// this method.
			String resultString = new String(data);
			response = new HttpActionResponse(0, this, resultString);
		}else if(mResultType == RESULT_TYLE_BYTES){
			response = new HttpActionResponse(0, this, data);
		}else{
			String resultString = new String(data);
			try {
				// A body such as {"a":1} becomes a JSONObject; anything that is not a JSON object
				// throws and falls through to the handler parse below.
				JSONObject json = new JSONObject(resultString);
				response = new HttpActionResponse(0, this, json);
			} catch (Exception e) {
				PALog.w(TAG, "httpFrame  " + getClass().getSimpleName()+ "  threadName:" + Thread.currentThread().getName() +"  服务器返回的不是json数据", PALog.FILE_NAME_DEFAULT ,Tools.getHttpFileLogName(this));
				e.printStackTrace();
				try {
					PADataHandler parseUtil = new PADataHandler();
					parseUtil.parseData(resultString.getBytes());
					PAHashMap<String, Object> resultMap = parseUtil.getObjectMap();
					// A parse that completes but yields no map leaves response null, and the check
					// after the catch then turns it into a String payload.
					if(resultMap != null){
						response = new HttpActionResponse(0, this, resultMap);
					}
				} catch (Exception e1) {
					e1.printStackTrace();
					PALog.w(TAG, "httpFrame  " + getClass().getSimpleName()+ "  threadName:" + Thread.currentThread().getName() +"  服务器返回的不是XML数据", PALog.FILE_NAME_DEFAULT ,Tools.getHttpFileLogName(this));
				}
			}
			// Ensures the default branch never returns null: when both JSON and handler parsing
			// fail, the caller gets the raw text.
			if(response == null)
				response = new HttpActionResponse(0, this, resultString);
		}
		
		return response;
	}

	@Override
	public int getRequestType() {
		return 1;
	}


	@Override
	public void onPostExecute(boolean succeed) {
	}


	@Override
	public HttpResponse createErrorResponse(int errorState, HttpRequest requestTask) {		
		return new HttpActionResponse(errorState, requestTask);
	}	
	
	@Override
	public boolean isComplete() {
		boolean result = true;
		// An empty URL marks the request incomplete; nothing else is checked.
		if(Tools.isEmpty(getUrl())){
			PALog.e(TAG, "httpFrame 访问的地址不能为空");
			result = false;
		}
		return result;
	}
	
	/**
	 * 设置返回值类型
	 * @param type
	 */
	public void setResultType(int type){
		mResultType = type;
	}
	
	/**
	 * 设置数据传输类型
	 * @param dataTransfersType
	 * @param secretKey
	 */
	public void setDataTransfersType(int dataTransfersType, String secretKey){
		// Both values are overwritten together, so passing a null key clears any earlier key.
		mDataTransfersType = dataTransfersType;
		mSecretKey = secretKey;
	}
	
	public int getResultType() {
		return mResultType;
	}
}
