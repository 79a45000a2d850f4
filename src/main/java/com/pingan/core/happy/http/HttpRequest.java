/*
 * Base type for a request: subclasses supply priority, type, lifecycle hooks and response parsing,
 * while HttpCore reads URL, method, headers, parameters, retry count and timeouts. HttpCore calls
 * the hooks in the order onPreExecute(), onPreExecute(connection), onDoingExecute, onPostExecute,
 * and createErrorResponse on failure. Other fields such as the handler, listener, response and
 * execute flags, attached data and the list of same requests are stored here for the queueing and
 * callback code.
 */
package com.pingan.core.happy.http;

import android.os.Handler;

import com.pingan.core.happy.http.listener.HttpSimpleListener;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * http请求抽象类
 */
public abstract class HttpRequest {

	/**
	 * REQ请求方法
	 */
	public static final String REQUEST_METHOD_GET = "GET";
	public static final String REQUEST_METHOD_POST = "POST";

	/**
	 * Priority values returned through getFirstLevel; the constructors default mFirstLevel to
	 * FIRST_LEVEL_TOP.
	 */
	public static final int FIRST_LEVEL_TOP = 0x01;
	public static final int FIRST_LEVEL_BOTTOM = 0x02;
	public static final int FIRST_LEVEL_SOON = 0x03;
	public static final int FIRST_LEVEL_CLEAR_TOP = 0x04;
	public static final int REQUEST_TYPE_ACTION = 0X01;
	public static final int REQUEST_TYPE_DOWNLOAD = 0X02;
	public static final int REQUEST_TYPE_UPLOAD = 0X03;
	protected String mUrl;
	protected int mFirstLevel = FIRST_LEVEL_TOP;
	private Object[] mObArrary;
	private boolean isResponse = false;
	private boolean isExecute = false;
	protected HttpSimpleListener mHttpListener = null;
	private Handler mHandler;
	protected String mRequestMethod;
	private HashMap<String, Object> mHeaderMap;
	// 参数
	private Object mURLParam;
	/**
	 * Requests judged to duplicate this one through isRepeatRequest are collected here; the list
	 * is created once and never replaced.
	 */
	private List<HttpRequest> mSameRequestList = new ArrayList<HttpRequest>();// 重复的请求
	/**
	 * Extra attempts after the first; 0 means HttpCore tries once, 3 means four tries.
	 */
	private int mRepeatCount = 0;// connect重连次数
	/**
	 * Both timeouts are milliseconds and are narrowed to int when applied to the connection.
	 */
	private long mReadTimeOut = 10000;//10s
	private long mConnectTimeOut = 10000;

	public HttpRequest(String url, Handler handler, String requestMethod) {
		mUrl = url;
		mHandler = handler;
		mRequestMethod = requestMethod;
		mHeaderMap = null;
	}

	public HttpRequest(String url, Handler handler, String requestMethod, HashMap<String, Object> headerMap) {
		mUrl = url;
		mHandler = handler;
		mRequestMethod = requestMethod;
		mHeaderMap = headerMap;
	}

	public HttpRequest(String url, int firstLevel, Handler handler, String requestMethod, HashMap<String, Object> headerMap) {
		mUrl = url;
		mFirstLevel = firstLevel;
		mHandler = handler;
		mRequestMethod = requestMethod;
		mHeaderMap = headerMap;
	}

	public HttpRequest(String url, String requestMethod) {
		mUrl = url;
		mHandler = null;
		mRequestMethod = requestMethod;
		mHeaderMap = null;
	}

	public void setUrl(String url) {
		mUrl = url;
	}

	public void setHeaderMap(HashMap<String, Object> headerMap) {
		mHeaderMap = headerMap;
	}

	public HashMap<String, Object> getHeaderMap() {
		return mHeaderMap;
	}

	public void setData(Object... ob) {
		mObArrary = ob;
	}

	/**
	 * 设置复杂的返回数据， 如果有一个数据,则返回此数据,无数据则返回null,多个数据则返回Object[]
	 */
	public Object getData() {
		// With setData("a") this returns "a"; with setData("a", "b") it returns the two-element
		// array; with setData() it returns an empty array, since varargs gives length 0, not null.
		return mObArrary != null ? (mObArrary.length == 1 ? mObArrary[0] : mObArrary) : null;
	}

	public boolean isResponse() {
		return isResponse;
	}

	public void setResponse(boolean isResponse) {
		this.isResponse = isResponse;
	}

	public boolean isExecute() {
		return isExecute;
	}

	public void setExecute(boolean isExecute) {
		this.isExecute = isExecute;
	}

	public String getUrl() {
		return mUrl;
	}

	public Handler getHandler() {
		return mHandler;
	}

	public HttpSimpleListener getHttpListener() {
		return mHttpListener;
	}

	/**
	 * 设置请求参数
	 */
	public void setParamData(String paramData) {
		this.mURLParam = paramData;
	}

	/**
	 * HttpCore also accepts byte[], JSONObject, HttpWriteParamCallback and other objects as the
	 * body; subclasses reach those cases by overriding getParamData.
	 */
	public void setParamData(HashMap<String, String> paramDataMap) {
		this.mURLParam = paramDataMap;
	}

	/**
	 * 获取请求参数
	 */
	public Object getParamData() throws Exception {
		return mURLParam;
	}

	/**
	 * 判断请求的完整性,满足http请求条件，且请求方式满足，则返回true
	 */
	public boolean isComplete() {
		// The method must equal "GET" or "POST" exactly, matching the constants; a null URL or
		// method yields false.
		if (HttpHelper.hasProtocol(mUrl) && (REQUEST_METHOD_GET.equals(mRequestMethod) || REQUEST_METHOD_POST.equals(mRequestMethod))) {
			return true;
		} else {
			return false;
		}
	}

	public void setHttpListener(HttpSimpleListener httpListener) {
		mHttpListener = httpListener;
	}

	/**
	 * 判断请求是否重复，默认返回false
	 */
	public boolean isRepeatRequest(HttpRequest httpRequest) {
		// Subclasses override this to mark duplicates that are then grouped through
		// addSameRequest.
		return false;
	}

	/**
	 * 得到请求的优先级,抽象函数
	 */
	public abstract int getFirstLevel();

	/**
	 * 获得请求类型,抽象函数
	 */
	public abstract int getRequestType();

	/**
	 * 网络连接处理前调用,抽象函数,返回null则会继续之后的网络请求
	 */
	public abstract HttpResponse onPreExecute() throws Exception;

	/**
	 * 网络请求前对连接进行设置,抽象函数
	 */
	public abstract void onPreExecute(HttpURLConnection urlConnection) throws Exception;

	/**
	 * 网络请求结束后调用,参数表示是否成功,抽象函数
	 */
	public abstract void onPostExecute(boolean isSuccess);

	/**
	 * 网络请求错误,网络超时,创建请求时错误会调用,抽象函数
	 */
	public abstract HttpResponse createErrorResponse(int errorCode, HttpRequest mHttpRequest);

	/**
	 * 处理返回的数据,抽象函数
	 */
	public abstract HttpResponse onDoingExecute(HttpURLConnection urlConnection) throws Exception;

	/**
	 * 获取请求方式,GET或POST
	 */
	public String getRequestMethod() {
		return mRequestMethod;
	}

	public void setRequestMethod(String requestMethod) {
		mRequestMethod = requestMethod;
	}

	public void setHandler(Handler handler) {
		mHandler = handler;
	}

	/**
	 * 添加重复请求
	 */
	protected void addSameRequest(HttpRequest httpRequest) {
		mSameRequestList.add(httpRequest);
	}

	protected List<HttpRequest> getSameRequestList() {
		return mSameRequestList;
	}

	/**
	 * 设置连接失败后的重连次数，默认为0
	 */
	public void setRepeatCount(int repeatCount) {
		mRepeatCount = repeatCount;
	}

	public int getRepeatCount() {
		return mRepeatCount;
	}

	public long getReadTimeout() {
		return mReadTimeOut;
	}

	/**
	 * 设置读取服务器数据超时
	 */
	public void setReadTimeOut(long readTimeOut) {
		mReadTimeOut = readTimeOut;
	}

	public long getConnectTimeout() {
		return mConnectTimeOut;
	}

	/**
	 * 设置连接服务器超时
	 */
	public void setConnectTimeOut(long connectTimeOut) {
		mConnectTimeOut = connectTimeOut;
	}
}
