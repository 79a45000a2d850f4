/*
 * Runs HTTP calls on a shared pool of daemon threads and hands each result to the main thread.
 * doHttpGet, doHttpPost and doHttpPut go through execute, which calls onPreGet on the calling
 * thread, runs send in the pool and posts onPostGet to the main looper. send opens the connection
 * and writes a JSON body for every method except GET. It reads the body, from the error stream at
 * status 400 and up, and folds Set-Cookie values into the Cookie header it returns. An IOException
 * doesn't escape send; it comes back as code -1 with a null body.
 */
package com.wellebex.winner.pazq.net.http;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Supplier;

/**
 * http请求网络处理：请求在后台线程发出，回调在主线程执行.
 * GET 只发地址；POST、PUT 把请求参数（json）作为请求体发出.
 */
public class HttpUtils {

	/** 未设置超时时的连接、读取超时（毫秒） */
	private static final int DEFAULT_TIMEOUT = 15000;

	/**
	 * A cached pool makes threads as needed and reuses idle ones, so concurrent requests don't
	 * queue behind each other.
	 */
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "ane http");
		t.setDaemon(true);
		return t;
	});

	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	/**
	 * 请求回调：发送前 onPreGet，响应（或连接失败）后 onPostGet，都在主线程.
	 */
	public static abstract class HttpListener {
		protected abstract void onPreGet();

		protected abstract void onPostGet(HttpResponse response);
	}

	public static void doHttpGet(HttpRequest request) {
		execute("GET", request);
	}

	public static void doHttpPost(HttpRequest request) {
		execute("POST", request);
	}

	public static void doHttpPut(HttpRequest request) {
		execute("PUT", request);
	}

	private static void execute(final String method, final HttpRequest request) {
		execute(request.getHttpCallBack(), () -> send(method, request));
	}

	/**
	 * 在后台线程发出 call，前后回调 listener（pingan.http.HttpUtils 也经这里发出）.
	 */
	protected static void execute(final HttpListener listener, final Supplier<HttpResponse> call) {
		if (listener != null) {
			// onPreGet runs right away on whatever thread calls execute, before the work is
			// queued; only onPostGet is posted to the main thread.
			listener.onPreGet();
		}
		EXECUTOR.execute(() -> {
			final HttpResponse response = call.get();
			if (listener != null) {
				MAIN.post(() -> listener.onPostGet(response));
			}
		});
	}

	/**
	 * 发出请求并读完响应；连接失败时响应码为 -1、响应体为 null.
	 */
	static HttpResponse send(String method, HttpRequest request) {
		return send(method, request.getUrl(), request.getConnectTimeout(), request.getReadTimeout(),
				request.getRequestProperties(), request.getParasMap(), request.getHttpId(), request.getCurrentToken());
	}

	protected static HttpResponse send(String method, String url, int connectTimeout, int readTimeout,
			Map<String, List<String>> properties, String paras, int httpId, String currentToken) {
		// A copy of the caller's headers, so putting the merged Cookie entry below leaves the
		// caller's map unchanged. It is returned even on failure.
		Map<String, List<String>> session = new HashMap<String, List<String>>();
		if (properties != null) {
			session.putAll(properties);
		}
		HttpURLConnection conn = null;
		try {
			// an outside host the code names goes where the settings point it (ApiRequest.mapUrl)
			conn = (HttpURLConnection) new URL(com.android.dazhihui.network.packet.ApiRequest.mapUrl(url)).openConnection();
			conn.setRequestMethod(method);
			// Negative timeouts fall back to 15000 ms, while 0 reaches HttpURLConnection, where it
			// means no timeout.
			conn.setConnectTimeout(connectTimeout >= 0 ? connectTimeout : DEFAULT_TIMEOUT);
			conn.setReadTimeout(readTimeout >= 0 ? readTimeout : DEFAULT_TIMEOUT);
			conn.setUseCaches(false);
			for (Map.Entry<String, List<String>> e : session.entrySet()) {
				if (e.getKey() != null && e.getValue() != null) {
					for (String v : e.getValue()) {
						conn.addRequestProperty(e.getKey(), v);
					}
				}
			}
			if (!"GET".equals(method)) {
				// A null body is sent as empty, still with the JSON content type.
				byte[] body = (paras == null ? "" : paras).getBytes("UTF-8");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/json;charset=utf-8");
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
			}
			int code = conn.getResponseCode();
			// At status 400 and up the body is in the error stream, which may be null and then
			// leaves the text null.
			InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
			String text = in == null ? null : read(in);
			List<String> cookies = null;
			for (Map.Entry<String, List<String>> h : conn.getHeaderFields().entrySet()) {
				if ("Set-Cookie".equalsIgnoreCase(h.getKey())) {
					cookies = h.getValue();
				}
			}
			if (cookies != null && !cookies.isEmpty()) {
				Map<String, String> sent = new LinkedHashMap<String, String>();
				List<String> old = session.get("Cookie");
				if (old != null) {
					for (String o : old) {
						// Old cookie pairs are keyed by name in insertion order, so a new cookie
						// of the same name replaces its value in place. For example, old "a=1;
						// b=2" with Set-Cookie "b=3; Path=/" joins to "a=1; b=3".
						for (String p : o.split(";")) {
							if (p.trim().length() > 0) {
								sent.put(p.trim().split("=", 2)[0], p.trim());
							}
						}
					}
				}
				for (String c : cookies) {
					// Only the name=value part before the first ";" is kept; attributes such as
					// Path are dropped.
					String p = c.split(";", 2)[0].trim();
					sent.put(p.split("=", 2)[0], p);
				}
				List<String> cookie = new ArrayList<String>();
				cookie.add(android.text.TextUtils.join("; ", sent.values()));
				session.put("Cookie", cookie);
			}
			return new HttpResponse(httpId, code, text, session, currentToken);
		} catch (IOException e) {
			Log.w(HttpConstants.LOG_TAG, method + " " + url + " 失败: " + e);
			return new HttpResponse(httpId, -1, null, session, currentToken);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		int n;
		// Reads until the stream reports its end and decodes the bytes as UTF-8, whatever charset
		// the server names.
		while ((n = in.read(b)) > 0) {
			buf.write(b, 0, n);
		}
		in.close();
		return buf.toString("UTF-8");
	}
}
