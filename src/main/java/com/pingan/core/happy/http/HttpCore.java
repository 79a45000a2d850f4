/*
 * Runs one HttpRequest to completion over HttpURLConnection and returns its HttpResponse.
 * excuteHttp makes a fresh instance per request, so the single urlConnection field belongs to that
 * one call and is rebuilt on every attempt. Control passes from run through the request's
 * onPreExecute short-circuit, then httpConnect (open, headers, body, connect, status check,
 * response parsing, with retries), then an optional filter-driven second round, reporting to
 * HttpThread at begin and finish. Each stage writes to or reads from urlConnection, so the order
 * open, setHttpProperty, handleParam, connect, handleResponseHead, handleResponseData must be
 * kept.
 */
package com.pingan.core.happy.http;

import android.content.Context;

import com.pingan.core.happy.PAConfig;
import com.pingan.core.happy.PAHappy;
import com.pingan.core.happy.http.listener.HttpFilterListener;
import com.pingan.core.happy.http.listener.HttpWriteParamCallback;
import com.pingan.core.happy.http.util.ApplicationUtil;
import com.pingan.core.happy.http.util.DesecUtil;
import com.pingan.core.happy.http.util.NetworkUtils;
import com.pingan.core.happy.http.util.Tools;
import com.pingan.core.happy.log.PALog;

import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.apache.http.conn.ssl.SSLSocketFactory;
import org.json.JSONObject;

/**
 * http核心代码类 
 */
public class HttpCore {

	private final String TAG = HttpCore.class.getSimpleName();
	private HttpRequest mHttpRequest;
	/**
	 * Set by openConnection on each attempt and used by every later step of that attempt; it is
	 * replaced, not reused, when httpConnect retries.
	 */
	private HttpURLConnection urlConnection;

	private HttpCore(HttpRequest connector) {
		mHttpRequest = connector;
	}

	/**
	 * Builds a throwaway HttpCore so that concurrent requests never share a connection field.
	 */
	public static HttpResponse excuteHttp(HttpRequest httpRequest) {
		HttpCore core = new HttpCore(httpRequest);
		return core.run();
	}

	/**
	 * 执行并返回结果
	 */
	private HttpResponse run() {
		HttpResponse httpResponse = null;
		try {
			// With no network the request is not sent; the request's own error response with
			// STATE_NETWORK_ENABLE is reported as finished instead.
			Context appContext = PAHappy.getInstance().getApplicationContext();
			if (NetworkUtils.isNetworkAvailable(appContext)) {
				httpResponse = mHttpRequest.onPreExecute();
			} else {
				httpResponse = mHttpRequest.createErrorResponse(HttpResponse.STATE_NETWORK_ENABLE, mHttpRequest);
			}

			// A non-null response here, from onPreExecute or the offline branch, ends the request:
			// only postHttpFinish runs, with no postHttpBegin and no onPostExecute.
			if (httpResponse != null) {
				HttpThread.postHttpFinish(mHttpRequest, httpResponse);
			} else {
				HttpThread.postHttpBegin(mHttpRequest);
				httpResponse = httpConnect(mHttpRequest);
				// The filter may trigger one more full round of httpConnect, so the response
				// posted below can come from that second round.
				httpResponse = httpRepeatFilter(httpResponse, mHttpRequest);
				HttpThread.postHttpFinish(mHttpRequest, httpResponse);

				// 通知完成请求
				if (httpResponse.getStateCode() == HttpResponse.STATE_SUCCESS) {
					mHttpRequest.onPostExecute(true);
				} else {
					mHttpRequest.onPostExecute(false);
				}
			}
		} catch (HttpOperateException ex) {
			ex.printStackTrace();
			mHttpRequest.onPostExecute(false);
			throw new RuntimeException("崩溃了");
		} catch (Exception e) {
			e.printStackTrace();
			PALog.e(TAG, "httpFrame  " + mHttpRequest.getClass().getSimpleName()
					+ "  threadName:" + Thread.currentThread().getName()
					+ " HttpThread 连接失败 ：url ==> " + mHttpRequest.getUrl()
					+ " Exception:" + e.toString());
			// Any other failure, including one from the HttpThread callbacks, is reported through
			// postHttpError, whose result becomes the return value.
			httpResponse = HttpThread.postHttpError(mHttpRequest);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			PALog.e(TAG, "httpFrame  " + mHttpRequest.getClass().getSimpleName()
					+ "  threadName:" + Thread.currentThread().getName()
					+ " 内存溢出");
			httpResponse = HttpThread.postHttpError(mHttpRequest);
		}
		return httpResponse;
	}

	/**
	 * 由过滤器判断是否需要重新请求，需要则重新建立连接
	 */
	private HttpResponse httpRepeatFilter(HttpResponse httpResponse, HttpRequest httpRequest) throws Exception {
		HttpFilterListener httpFilter = HttpConnector.getHttpFilterListener();
		boolean isReturn = false;
		if (httpFilter != null) {
			isReturn = httpFilter.onRepeatFilter(httpRequest, httpResponse);
		}
		// The filter is asked only once; a repeated httpConnect result is returned as is, even if
		// it fails again.
		return isReturn ? httpConnect(httpRequest) : httpResponse;
	}

	/**
	 * 根据httpRequest，建立连接并获取返回数据，返回httpResposne
	 */
	private HttpResponse httpConnect(HttpRequest httpRequest) throws Exception {
		// repeatCount counts extra attempts, so the loop makes repeatCount + 1 tries: with 2,
		// hasRepeatCount goes 0, 1, 2 and the check 2 >= 3 stops it after the third.
		int repeatCount = httpRequest.getRepeatCount();
		int hasRepeatCount = 0;
		HttpResponse httpResponse = null;
		do {
			try {
				openConnection(httpRequest);
				// 设置一般的属性、setHeaderMap请求数据和setRequestCookie请求数据
				setHttpProperty(httpRequest);
				// 处理请求参数
				handleParam(httpRequest);
				PALog.i(TAG, "httpFrame  " + mHttpRequest.getClass().getSimpleName()
						+ "  threadName:" + Thread.currentThread().getName() + " HttpThread  准备开始建立连接");
				urlConnection.connect();
				PALog.i(TAG, "httpFrame  " + mHttpRequest.getClass().getSimpleName()
						+ "  threadName:" + Thread.currentThread().getName() + " HttpThread  已经成功建立连接");
				// handleResponseHead returns true or throws, so a non-200/206 status lands in the
				// generic catch and counts as a failed attempt.
				if (handleResponseHead()) {
					HttpCookie.getResponseCookies(urlConnection, mHttpRequest.getClass().getSimpleName());
					httpResponse = handleResponseData(httpRequest);
					// Only success breaks early; a parsed but unsuccessful response is kept and
					// another attempt is made while tries remain.
					if (httpResponse.getStateCode() == HttpResponse.STATE_SUCCESS) {
						break;
					}
				}
			} catch (SocketTimeoutException e) {
				httpResponse = httpRequest.createErrorResponse(HttpResponse.STATE_NETWORK_TIMEOUT, httpRequest);
				PALog.w(TAG, "httpFrame  " + mHttpRequest.getClass().getSimpleName()
						+ "  threadName:" + Thread.currentThread().getName() + " HttpThread  网络交互失败  " + e.toString());
				e.printStackTrace();
			} catch (Exception ex) {
				PALog.w(TAG, "httpFrame  " + mHttpRequest.getClass().getSimpleName()
						+ "  threadName:" + Thread.currentThread().getName() + " HttpThread  网络交互失败  " + ex.toString());
				ex.printStackTrace();
			}
			PALog.w(TAG, "httpFrame  " + mHttpRequest.getClass().getSimpleName()
					+ "  threadName:" + Thread.currentThread().getName() + " HttpThread  网络交互失败  当前尝试次数" + hasRepeatCount + "  需要尝试次数" + repeatCount);

		} while (repeatCount >= ++hasRepeatCount);

		// Null only when every attempt threw something other than SocketTimeoutException before
		// any response was built.
		if (httpResponse == null) {
			httpResponse = httpRequest.createErrorResponse(HttpResponse.STATE_FAILED, httpRequest);
		}
		return httpResponse;
	}

	/**
	 * 打开一个网络连接
	 */
	private void openConnection(HttpRequest httpRequest) throws Exception {
		// 获取请求的 uri
		String targetUrl = null;
		// The method is compared exactly with "POST"; any other value, including lowercase "post",
		// takes the GET branch and has its parameters folded into the URL by initURL.
		if ("POST".equals(httpRequest.getRequestMethod())) {
			targetUrl = HttpHelper.initURL(httpRequest.getUrl(), null, httpRequest.getClass().getSimpleName());
			PALog.i(TAG, "httpFrame  " + mHttpRequest.getClass().getSimpleName()
					+ "  threadName:" + Thread.currentThread().getName() + " POST 打开连接：");
		} else {
			targetUrl = HttpHelper.initURL(httpRequest.getUrl(), httpRequest.getParamData(), httpRequest.getClass().getSimpleName());
			PALog.i(TAG, "httpFrame  " + mHttpRequest.getClass().getSimpleName()
					+ "  threadName:" + Thread.currentThread().getName() + " GET 打开连接：");
		}
		// 获取URL对象
		PALog.d(TAG, "httpFrame  " + mHttpRequest.getClass().getSimpleName()
				+ "  threadName:" + Thread.currentThread().getName()
				+ "  开始请求==> " + targetUrl);
		// Throwing here is caught by httpConnect's loop, so a bad URL is still retried repeatCount
		// times before ending as STATE_FAILED.
		if (targetUrl == null) {
			throw new Exception("请求url地址错误  url:" + targetUrl);
		}
		URL url = new URL(targetUrl);
		if (targetUrl.startsWith("https")) {
			// Only the config value "true", in any letter case, enables this branch; any other
			// value, or none, uses the platform's default checks.
			if ("true".equalsIgnoreCase(PAConfig.getConfig("IS_VERIFY_HTTPS"))) {//校验证书
				try {
					SSLContext sc = SSLContext.getInstance("TLS");
					sc.init(null, null, null);
					// setDefaultSSLSocketFactory is static, so it sets the factory for
					// HttpsURLConnection instances created afterwards in the process, not only
					// this one.
					HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
				} catch (Exception e) {
					e.printStackTrace();
				}
				urlConnection = (HttpsURLConnection) url.openConnection();
				// 严格校验主机名
				((HttpsURLConnection) urlConnection).setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
			} else {//使用系统默认校验
				urlConnection = (HttpsURLConnection) url.openConnection();
			}
		} else {
			urlConnection = (HttpURLConnection) url.openConnection();
		}
		urlConnection.setDoInput(true);
	}

	/**
	 * 设置一般的属性、setHeaderMap请求数据和setRequestCookie请求数据
	 */
	private void setHttpProperty(HttpRequest httpRequest) throws Exception {
		// The timeouts are held as long milliseconds and narrowed to int here, as
		// HttpURLConnection requires.
		urlConnection.setConnectTimeout((int) httpRequest.getConnectTimeout());
		urlConnection.setReadTimeout((int) httpRequest.getReadTimeout());

		// 设置 requestCookie
		String cookieValue = null;
		Object obj = HttpCookie.getRequestCookies(httpRequest.getUrl(), httpRequest.getClass().getSimpleName());
		if (obj != null) {
			cookieValue = obj.toString();
		}
		// Request cookies are looked up by URL and request class name, matching how
		// getResponseCookies stores them after a response.
		urlConnection.setRequestProperty("Cookie", cookieValue);

		// 设置 requestProperty
		urlConnection.setRequestProperty("connection", "keep-alive");
		urlConnection.setRequestProperty("Accept", "image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*");
		urlConnection.setRequestProperty("Accept-Language", "zh-CN");
		urlConnection.setRequestProperty("Charset", "UTF-8");
		urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

		// 设置 requestProperty
		httpRequest.onPreExecute(urlConnection);

		// 设置 requestProperty
		HashMap<String, Object> paramMap = httpRequest.getHeaderMap();
		// Header map entries are applied last among set calls and so override both the defaults
		// and the hook; byte[] values are decoded with the platform default charset, and other
		// values use their string form, so null becomes "null".
		if (paramMap != null) {
			Iterator<String> it = paramMap.keySet().iterator();
			while (it.hasNext()) {
				String key = it.next();
				obj = paramMap.get(key);
				String valuse = null;
				if (obj instanceof byte[]) {
					valuse = new String((byte[]) obj);
				} else {
					valuse = obj + "";
				}
				urlConnection.setRequestProperty(key, valuse);
			}
		}

		// 设置 一般HttpProperty
		setGeneralHttpProperty();
	}

	private void setGeneralHttpProperty() {
		// addRequestProperty appends rather than replaces, so a User-Agent or rymsdkversion
		// already set by the hook or header map is sent together with these values.
		urlConnection.addRequestProperty("User-Agent", ApplicationUtil.getAppInfo());
		urlConnection.addRequestProperty("rymsdkversion", "20141130");
	}

	/**
	 * 设置请求参数
	 */
	private void handleParam(HttpRequest httpRequest) throws Exception {
		// Must run before urlConnection.connect(): once connected, request method and doOutput can
		// no longer be changed.
		if ("POST".equals(httpRequest.getRequestMethod())) {
			PALog.d(TAG, "httpFrame  " + mHttpRequest.getClass().getSimpleName()
					+ "  threadName:" + Thread.currentThread().getName() + " handleParam  POST 正在设置参数");
			urlConnection.setDoOutput(true);// 表示支持POST
			urlConnection.setRequestMethod("POST");

			Object paramData = httpRequest.getParamData();
			// A POST with null paramData is sent with no body.
			if (paramData != null) {
				if (paramData instanceof byte[]) {
					byte[] bs = (byte[]) paramData;
					DataOutputStream out = null;
					try {
						// getOutputStream connects implicitly, so the later connect() call in
						// httpConnect has no further effect for POSTs with a body.
						out = new DataOutputStream(urlConnection.getOutputStream());
						out.write(bs, 0, bs.length);
						out.flush();
						out.close();
					} catch (Exception e) {
						if (out != null) {
							try {
								out.close();
							} catch (Exception ignored) {
							}
						}
						// The connection is dropped and the error rethrown so httpConnect counts
						// this attempt as failed and opens a new connection.
						urlConnection.disconnect();
						throw e;
					}
					PALog.d(TAG, "httpFrame  " + mHttpRequest.getClass().getSimpleName()
							+ "  threadName:" + Thread.currentThread().getName() + " handleParam  POST paramData 二进制数据");
				} else if (paramData instanceof JSONObject) {
					JSONObject jsonParam = (JSONObject) paramData;
					String hash = jsonParam.toString();
					PALog.d(TAG, "httpFrame  " + mHttpRequest.getClass().getSimpleName()
							+ "  threadName:" + Thread.currentThread().getName()
							+ " handleParam  POST JsonParam :" + hash);
					PrintStream send = new PrintStream(urlConnection.getOutputStream());
					// JSON and map parameters are both serialized to text and passed through
					// DesecUtil.compressByteArrary with the request before writing.
					send.print(DesecUtil.compressByteArrary(hash, httpRequest));
					send.flush();
					send.close();
				} else if (paramData instanceof HashMap) {
					String hash = HttpHelper.getRequestURLParam(paramData);
					PALog.d(TAG, "httpFrame  " + mHttpRequest.getClass().getSimpleName()
							+ "  threadName:" + Thread.currentThread().getName()
							+ " handleParam  POST mapParam :" + hash);
					PrintStream send = new PrintStream(urlConnection.getOutputStream());
					send.print(DesecUtil.compressByteArrary(hash, httpRequest));
					send.flush();
					send.close();
				} else if (paramData instanceof HttpWriteParamCallback) {
					HttpWriteParamCallback httpParam = (HttpWriteParamCallback) paramData;
					// The callback writes the body itself and takes charge of the connection's
					// output stream.
					httpParam.writeParam(urlConnection);
					PALog.d(TAG, "httpFrame  " + mHttpRequest.getClass().getSimpleName()
							+ "  threadName:" + Thread.currentThread().getName() + " handleParam  POST paramData 自定义格式  ");
				} else {
					PrintStream send = new PrintStream(urlConnection.getOutputStream());
					// Any other type is written as its string form through PrintStream.print.
					send.print(httpRequest.getParamData());
					send.flush();
					send.close();
					PALog.d(TAG, "httpFrame  " + mHttpRequest.getClass().getSimpleName()
							+ "  threadName:" + Thread.currentThread().getName()
							+ " handleParam  POST paramData ：" + httpRequest.getParamData());
				}
				PALog.d(TAG, "httpFrame  " + mHttpRequest.getClass().getSimpleName()
						+ "  threadName:" + Thread.currentThread().getName() + " handleParam  POST 设置参数完毕");
			}
		} else {
			PALog.d(TAG, "httpFrame  " + mHttpRequest.getClass().getSimpleName()
					+ "  threadName:" + Thread.currentThread().getName() + " HttpThread  本次请求是GET");
			// GET parameters were already appended to the URL in openConnection, so only the
			// method is set here.
			urlConnection.setRequestMethod("GET");
		}
	}

	/**
	 * 处理网络连接的返回头，返回码不是200或206时断开连接并抛出异常
	 */
	private boolean handleResponseHead() throws Exception {
		int reponseCode = urlConnection.getResponseCode();
		PALog.d(TAG, "httpFrame  " + mHttpRequest.getClass().getSimpleName()
				+ "  threadName:" + Thread.currentThread().getName() + " handleResponseHead reponseCode = " + reponseCode);
		// 200 and 206 are the only accepted codes; redirects or other 2xx codes that reach here
		// count as failures.
		if (reponseCode != HttpURLConnection.HTTP_OK && reponseCode != HttpURLConnection.HTTP_PARTIAL) {
			final String responseMessage = urlConnection.getResponseMessage();
			InputStream errorInput = urlConnection.getErrorStream();
			String errorMsg = "";
			if (errorInput != null) {
				// The error body is read only for the log message; it is not passed to the
				// request.
				errorMsg = Tools.inputStream2String(urlConnection.getErrorStream());
			}
			PALog.e(TAG, "httpFrame  " + mHttpRequest.getClass().getSimpleName()
					+ "  threadName:" + Thread.currentThread().getName() + " handleResponseHead reponseCode = " + reponseCode + "   responseMessage:" + responseMessage + "  errorMsg:" + errorMsg);
			urlConnection.disconnect();
			throw new Exception("网络请求错误");
		}
		return true;
	}

	/**
	 * 处理返回的网络数据,交给请求的onDoingExecute
	 */
	private HttpResponse handleResponseData(HttpRequest httpRequest) throws Exception {
		// The subclass reads the body and decides the state code; a non-success result causes
		// another attempt in httpConnect.
		return httpRequest.onDoingExecute(urlConnection);
	}
}
