/*
 * Adapts this package's request object to the parent class. Each verb passes the request's
 * callback and a deferred send call to the inherited execute. That call carries the request's url,
 * timeouts, headers, parameters, id and token.
 */
package com.wellebex.winner.pazq.pingan.http;

/**
 * http请求网络处理：与 net.http.HttpUtils 同一实现（回调类 HttpListener 也是那里的），只是请求用本包的 HttpRequest.
 */
public class HttpUtils extends com.wellebex.winner.pazq.net.http.HttpUtils {

	public static void doHttpGet(HttpRequest request) {
		execute("GET", request);
	}

	public static void doHttpPost(HttpRequest request) {
		execute("POST", request);
	}

	public static void doHttpPut(HttpRequest request) {
		execute("PUT", request);
	}

	private static void execute(final String method, final HttpRequest r) {
		execute(r.getHttpCallBack(), () -> send(method, r.getUrl(), r.getConnectTimeout(), r.getReadTimeout(),
				r.getRequestProperties(), r.getParasMap(), r.getHttpId(), r.getCurrentToken()));
	}
}
