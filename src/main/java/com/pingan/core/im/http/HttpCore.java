/*
 * Runs one HTTP request described by an HttpRequest on the calling thread and returns an
 * HttpResponse, with the request object supplying the URL, parameters, headers, timeouts and the
 * parsing of the reply. A fresh HttpCore is built per call, and run drives the request hooks
 * around httpConnect, which repeats a fixed chain of steps for each attempt: openConnection,
 * setHttpProperty, handleParam, connect, handleResponseHead, then handleResponseData. These steps
 * share only the urlConnection field, so each must run after openConnection has replaced it for
 * that attempt. A global filter from HttpConnector may ask for one more full round after the
 * attempts finish.
 */
package com.pingan.core.im.http;

import static com.pingan.core.im.log.PALog.FILE_NAME_DEFAULT;

import com.pingan.core.im.client.app.LoginSession;
import com.pingan.core.im.http.listener.HttpFilterListener;
import com.pingan.core.im.http.listener.HttpWriteParamCallback;
import com.pingan.core.im.http.util.ApplicationUtil;
import com.pingan.core.im.http.util.DesecUtil;
import com.pingan.core.im.http.util.Tools;
import com.pingan.core.im.log.PALog;

import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.apache.http.conn.ssl.SSLSocketFactory;
import org.json.JSONObject;

public class HttpCore {

	private final String TAG = HttpCore.class.getSimpleName();

	/**
	 * Connection for the current attempt; openConnection overwrites it on every attempt and the
	 * later steps read it without checks.
	 */
	private HttpURLConnection urlConnection;

	private HttpRequest mHttpRequest;

	/**
	 * Private so that excuteHttp is the only way in, giving every request its own instance and its
	 * own urlConnection.
	 */
	private HttpCore(HttpRequest request) {
		this.mHttpRequest = request;
	}

	/**
	 * Http网络请求的构建入口
	 */
	public static HttpResponse excuteHttp(HttpRequest httpRequest) {
		return new HttpCore(httpRequest).run();
	}

	/**
	 * If onPreExecute already returns a response, it is passed to postHttpFinish and returned with
	 * no network access and no onPostExecute call. Otherwise onPostExecute receives true only when
	 * the final state code is 0. Any Exception thrown from the network steps, or an
	 * OutOfMemoryError, is logged and replaced by the response from postHttpError.
	 */
	private HttpResponse run() {
		HttpResponse httpResponse = null;
		try {
			httpResponse = mHttpRequest.onPreExecute();
			if (httpResponse != null) {
				mHttpRequest.postHttpFinish(httpResponse);
			} else {
				mHttpRequest.postHttpBegin();
				httpResponse = httpConnect(mHttpRequest);
				httpResponse = httpRepeatFilter(httpResponse, mHttpRequest);

				mHttpRequest.postHttpFinish(httpResponse);

				if (httpResponse.getStateCode() == 0) {
					mHttpRequest.onPostExecute(true);
				} else {
					mHttpRequest.onPostExecute(false);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			PALog.e(TAG, "httpFrame  " + mHttpRequest.getClass().getSimpleName() + "  threadName:" + Thread.currentThread().getName() + " HttpThread 连接失败 ："
					+ "url ==> " + mHttpRequest.getUrl() + " Exception:" + e.toString(), FILE_NAME_DEFAULT, Tools.getHttpFileLogName(mHttpRequest));
			httpResponse = mHttpRequest.postHttpError();

		} catch (OutOfMemoryError error) {
			error.printStackTrace();
			PALog.e(TAG, "httpFrame  " + mHttpRequest.getClass().getSimpleName() + "  threadName:" + Thread.currentThread().getName() + " 内存溺出", FILE_NAME_DEFAULT, Tools.getHttpFileLogName(mHttpRequest));
			httpResponse = mHttpRequest.postHttpError();
		}

		return httpResponse;
	}

	/**
	 * When the filter answers true, httpConnect runs again in full, including its own retries, and
	 * its result replaces the first response; with no filter registered the response is returned
	 * unchanged.
	 */
	private HttpResponse httpRepeatFilter(HttpResponse response, HttpRequest httpRequest) throws Exception {

		// 判断是否需要重复请求前的过滤器
		boolean isNeedRepeat = false;
		HttpFilterListener filterListener = HttpConnector.getHttpFilterListener();
		if (filterListener != null) {
			isNeedRepeat = filterListener.onRepeatFilter(httpRequest, response);
		}

		if (isNeedRepeat) {
			response = httpConnect(httpRequest);
		}
		return response;
	}

	/**
	 * 获取网络返回的数据对象
	 */
	private HttpResponse httpConnect(HttpRequest httpRequest) throws Exception {
		// Attempts run while requestCount >= currentCount after the increment, so there are
		// repeatCount + 1 of them: a repeat count of 2 gives attempts with currentCount 0, 1 and
		// 2, and a count of 0 gives one. A retry happens only when a response arrives with a
		// nonzero state code; any exception ends the loop at once by being rethrown.
		int currentCount = 0;
		int requestCount = 0;

		HttpResponse httpResponse = null;

		requestCount = httpRequest.getRepeatCount();

		do {
			try {
				// 第一步 打开URL连接
				openConnection(httpRequest);
				// 第二步 设置HTTP Property
				setHttpProperty(httpRequest);
				// 第三步 设置请求参数
				handleParam(httpRequest);
				// 第四步 与服务端进行网络连接
				PALog.i(TAG, "httpFrame  " + mHttpRequest.getClass().getSimpleName() + "  threadName:" + Thread.currentThread().getName() + " HttpThread  准备开始建立连接",
						FILE_NAME_DEFAULT, Tools.getHttpFileLogName(mHttpRequest));
				urlConnection.connect();
				PALog.i(TAG, "httpFrame  " + mHttpRequest.getClass().getSimpleName() + "  threadName:" + Thread.currentThread().getName() + " HttpThread  已经成功建立连接",
						FILE_NAME_DEFAULT, Tools.getHttpFileLogName(mHttpRequest));
				// 第五步 承接服务端返回的数据
				if (handleResponseHead()) {
					HttpCookie.getResponseCookies(urlConnection, mHttpRequest.getClass().getSimpleName());
					httpResponse = handleResponseData(httpRequest);
					if (httpResponse.getStateCode() == 0) {
						return httpResponse;
					}
				}

			} catch (Exception e) {
				PALog.w(TAG,
						"httpFrame  " + mHttpRequest.getClass().getSimpleName() + "  threadName:" + Thread.currentThread().getName() + " HttpThread  网络交互失败  "
								+ e.toString(), FILE_NAME_DEFAULT, Tools.getHttpFileLogName(mHttpRequest));
				e.printStackTrace();
				// 网络交互失败
				throw e;
			}
			PALog.w(TAG, "httpFrame  " + mHttpRequest.getClass().getSimpleName() + "  threadName:" + Thread.currentThread().getName() + " HttpThread  网络交互失败  当前尝试次数"
					+ currentCount + "  需要尝试次数" + requestCount, FILE_NAME_DEFAULT, Tools.getHttpFileLogName(mHttpRequest));
			currentCount++;

		} while (requestCount >= currentCount);
		// Reached only after every attempt ended without a state code of 0; if no response object
		// was produced, an error response with code 1 is built.
		if (httpResponse == null) {
			httpResponse = httpRequest.createErrorResponse(1, httpRequest);
		}
		return httpResponse;
	}

	/**
	 * For POST the query string is built from getPostUrlParamData, while the body comes later from
	 * getParamData in handleParam; for GET getParamData goes into the URL.
	 */
	private void openConnection(HttpRequest httpRequest) throws Exception {
		String url;
		if ("POST".equals(httpRequest.getRequestMethod())) {
			url = HttpHelper.initURL(httpRequest.getUrl(),
					httpRequest.getPostUrlParamData(), httpRequest.getClass().getSimpleName());
			PALog.i(TAG, "httpFrame  " + mHttpRequest.getClass().getSimpleName() + "  threadName:" + Thread.currentThread().getName() + " POST 打开连接：", FILE_NAME_DEFAULT,
					Tools.getHttpFileLogName(mHttpRequest));
		} else {
			url = HttpHelper.initURL(httpRequest.getUrl(), httpRequest.getParamData(), httpRequest.getClass().getSimpleName());
			PALog.i(TAG, "httpFrame  " + mHttpRequest.getClass().getSimpleName() + "  threadName:" + Thread.currentThread().getName() + " GET 打开连接：",
					FILE_NAME_DEFAULT, Tools.getHttpFileLogName(mHttpRequest));
		}
		PALog.d(TAG, "httpFrame  " + mHttpRequest.getClass().getSimpleName() + "  threadName:" + Thread.currentThread().getName() + "  开始请求==> " + url, FILE_NAME_DEFAULT,
				Tools.getHttpFileLogName(mHttpRequest));

		if (url == null) {
			throw new Exception("请求url地址错误  url:" + url);
		}

		URL request_url = new URL(url);

		// For https the process-wide default socket factory of HttpsURLConnection is replaced by
		// one from a TLS context initialised with default key and trust managers, so this affects
		// every later HTTPS connection in the process. A failure here is only printed and the
		// connection still opens.
		if (url.startsWith("https")) {

			try {
				SSLContext sc = SSLContext.getInstance("TLS");
				sc.init(null, null, null);
				HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
			} catch (Exception e) {
				e.printStackTrace();
			}

			urlConnection = (HttpsURLConnection) request_url.openConnection();
			((HttpsURLConnection) urlConnection).setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);

		} else {
			urlConnection = (HttpURLConnection) request_url.openConnection();
		}

		// 允许从连接中读取数据
		urlConnection.setDoInput(true);
	}

	/**
	 * Order matters: fixed headers first, then the request's onPreExecute hook, then the request's
	 * header map, so each later step can replace headers set before it.
	 */
	private void setHttpProperty(HttpRequest httpRequest) throws Exception {
		// 设置超时
		urlConnection.setConnectTimeout((int) httpRequest.getConnectTimeout());
		// 读数据超时时间设置
		urlConnection.setReadTimeout((int) httpRequest.getReadTimeout());
		// Cookie
		String requestCookies = null;
		Object cookie = HttpCookie.getRequestCookies(httpRequest.getUrl(), httpRequest.getClass().getSimpleName());
		if (cookie != null) {
			requestCookies = cookie.toString();
		}
		
		LoginSession session = HttpCookie.getLoginSession();
		httpRequest.setLoginSession(session);
		
		// Only a mask is logged instead of the cookie value; null is logged when there is no
		// cookie.
		PALog.d(TAG, "httpFrame  " + mHttpRequest.getClass().getSimpleName() + "  " + httpRequest.getClass().getSimpleName() + "  threadName:" + Thread.currentThread().getName()
				+ " HttpThread  正在设置cookie:" + (requestCookies != null ? "******" : null));
		PALog.i(TAG, "httpFrame  " + mHttpRequest.getClass().getSimpleName() + "  " + httpRequest.getClass().getSimpleName() + "  threadName:" + Thread.currentThread().getName()
				+ " HttpThread  当前LoginSession详情:" + session);
		urlConnection.setRequestProperty("Cookie", requestCookies);

		// 通用Header
		urlConnection.setRequestProperty("connection", "keep-alive");
		urlConnection.setRequestProperty("Accept-Language", "zh-CN");
		urlConnection.setRequestProperty("Charset", "UTF-8");

		httpRequest.onPreExecute(urlConnection);

		// 添加自定义的Header
		HashMap<String, Object> paramMap = httpRequest.getHeaderMap();
		if (paramMap != null) {
			Iterator<String> iterator = paramMap.keySet().iterator();
			while (iterator.hasNext()) {
				String key = iterator.next();
				Object value = paramMap.get(key);
				String valuse;
				// byte[] header values are turned into text with the platform default charset;
				// every other value goes through string concatenation, so a null value becomes the
				// text "null".
				if (value instanceof byte[]) {
					valuse = new String((byte[]) value);
				} else {
					valuse = "" + value;
				}
				urlConnection.setRequestProperty(key, valuse);
			}
		}

		setGeneralHttpProperty();
	}

	/**
	 * addRequestProperty appends a value rather than replacing one, so a User-Agent from the
	 * header map is kept and this one is added next to it.
	 */
	private void setGeneralHttpProperty() {
		urlConnection.addRequestProperty("User-Agent", ApplicationUtil.getAppInfo());
		urlConnection.addRequestProperty("rymsdkversion", "20141130");
	}

	/**
	 * POST output must be fully written here, before connect and getResponseCode, because the body
	 * cannot be written once the response is read. A null paramData sends a POST with output
	 * enabled but no body.
	 */
	private void handleParam(HttpRequest httpRequest) throws Exception {
		if ("POST".equals(httpRequest.getRequestMethod())) {
			PALog.d(TAG, "httpFrame  " + mHttpRequest.getClass().getSimpleName() + "  threadName:" + Thread.currentThread().getName() + " handleParam  POST 正在设置参数",
					FILE_NAME_DEFAULT, Tools.getHttpFileLogName(mHttpRequest));
			urlConnection.setDoOutput(true);
			urlConnection.setRequestMethod("POST");

			Object paramData = httpRequest.getParamData();
			if (paramData != null) {
				// Raw bytes are written as they are; on a write failure the stream is closed, the
				// connection dropped and the error rethrown, which ends httpConnect without a
				// retry.
				if (paramData instanceof byte[]) {// 二进制参数
					byte[] byteParam = (byte[]) paramData;
					PALog.d(TAG, "httpFrame  " + mHttpRequest.getClass().getSimpleName() + "  threadName:" + Thread.currentThread().getName()
							+ " handleParam  POST paramData 二进制数据的长度是：" + byteParam.length, FILE_NAME_DEFAULT, Tools.getHttpFileLogName(mHttpRequest));
					OutputStream out = null;
					try {
						out = new DataOutputStream(urlConnection.getOutputStream());
						out.write(byteParam, 0, byteParam.length);
						out.flush();
						out.close();
					} catch (Exception e) {
						if (out != null) {
							try {
								out.close();
							} catch (Exception ignored) {
							}
						}
						urlConnection.disconnect();
						throw e;
					}
				} else if (paramData instanceof JSONObject) {// Json格式的参数
					JSONObject jsonParam = (JSONObject) paramData;
					String jsonStr = jsonParam.toString();
					PALog.d(TAG, "httpFrame  " + mHttpRequest.getClass().getSimpleName() + "  threadName:" + Thread.currentThread().getName() + " handleParam  POST JsonParam :"
							+ jsonStr, FILE_NAME_DEFAULT, Tools.getHttpFileLogName(mHttpRequest));
					PrintStream send = new PrintStream(urlConnection.getOutputStream());
					send.print(DesecUtil.compressByteArrary(jsonStr, httpRequest));
					send.close();
				} else if (paramData instanceof HashMap<?, ?>) {// 键值对参数

					// Map parameters are first encoded to a single string by
					// HttpHelper.getRequestURLParam.
					String param = HttpHelper.getRequestURLParam(paramData);
					PALog.d(TAG, "httpFrame  " + mHttpRequest.getClass().getSimpleName() + "  threadName:" + Thread.currentThread().getName() + " handleParam  POST mapParam :"
							+ param, FILE_NAME_DEFAULT, Tools.getHttpFileLogName(mHttpRequest));
					PrintStream send = new PrintStream(urlConnection.getOutputStream());
					send.print(DesecUtil.compressByteArrary(param, httpRequest));
					send.close();

				} else if (paramData instanceof HttpWriteParamCallback) {

					// The callback gets the open connection and writes the body in its own format.
					HttpWriteParamCallback paramWriter = (HttpWriteParamCallback) paramData;
					paramWriter.writeParam(urlConnection);
					PALog.d(TAG, "httpFrame  " + mHttpRequest.getClass().getSimpleName() + "  threadName:" + Thread.currentThread().getName()
							+ " handleParam  POST paramData 自定义格式  ", FILE_NAME_DEFAULT, Tools.getHttpFileLogName(mHttpRequest));

				} else {

					// Any other type is sent as its string form through PrintStream.print.
					PrintStream send = new PrintStream(urlConnection.getOutputStream());
					send.print(httpRequest.getParamData());
					send.close();
					PALog.d(TAG, "httpFrame  " + mHttpRequest.getClass().getSimpleName() + "  threadName:" + Thread.currentThread().getName()
							+ " handleParam  POST paramData ：" + httpRequest.getParamData(), FILE_NAME_DEFAULT, Tools.getHttpFileLogName(mHttpRequest));
				}
				PALog.d(TAG, "httpFrame  " + mHttpRequest.getClass().getSimpleName() + "  threadName:" + Thread.currentThread().getName() + " handleParam  POST 设置参数完毕", FILE_NAME_DEFAULT,
						Tools.getHttpFileLogName(mHttpRequest));

			}

		} else {

			PALog.d(TAG, "httpFrame  " + mHttpRequest.getClass().getSimpleName() + "  threadName:" + Thread.currentThread().getName() + " HttpThread  本次请求是GET", FILE_NAME_DEFAULT,
					Tools.getHttpFileLogName(mHttpRequest));

			urlConnection.setRequestMethod("GET");

		}

	}

	/**
	 * getResponseCode makes the request go out if connect has not already done so. Only 200 and
	 * 206 are accepted; for any other code the error body is read when present, logged with the
	 * status message, the connection is closed and an exception is thrown, which httpConnect
	 * rethrows so HTTP errors are never retried.
	 */
	private boolean handleResponseHead() throws Exception {

		int reponseCode = urlConnection.getResponseCode();
		PALog.d(TAG, "httpFrame  " + mHttpRequest.getClass().getSimpleName() + "  threadName:" + Thread.currentThread().getName() + " handleResponseHead reponseCode = " + reponseCode,
				FILE_NAME_DEFAULT, Tools.getHttpFileLogName(mHttpRequest));

		if (reponseCode != 200 && reponseCode != 206) {
			String responseMessage = urlConnection.getResponseMessage();
			InputStream errorInputStream = urlConnection.getErrorStream();
			String errorMsg = "";
			if (errorInputStream != null) {
				errorMsg = Tools.inputStream2String(urlConnection.getErrorStream());
			}
			PALog.e(TAG, "httpFrame  " + mHttpRequest.getClass().getSimpleName() + "  threadName:" + Thread.currentThread().getName() + " handleResponseHead reponseCode = "
					+ reponseCode + "   responseMessage:" + responseMessage + "  errorMsg:" + errorMsg, FILE_NAME_DEFAULT, Tools.getHttpFileLogName(mHttpRequest));

			urlConnection.disconnect();
			throw new Exception("网络请求错误");
		}

		return true;

	}

	/**
	 * Reading and parsing the body is left to the request, which receives the still-open
	 * connection and decides the state code that httpConnect checks.
	 */
	private HttpResponse handleResponseData(HttpRequest httpRequest) throws Exception {

		return httpRequest.onDoingExecute(urlConnection);

	}

}
