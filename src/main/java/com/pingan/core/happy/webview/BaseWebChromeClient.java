package com.pingan.core.happy.webview;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;

import com.pingan.core.im.log.PALog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 通过 onJsPrompt 将 h5 的 call:// 调用分发到注入的 Java 对象的方法
 */
public class BaseWebChromeClient extends WebChromeClient {
	private final String TAG = BaseWebChromeClient.class.getName();
	protected Context context;
	protected BaseWebView baseWebView;
	private Object android_js;
	/**
	 * Maps keys such as showContacts_S_S to methods; stays null until a non-null object is
	 * registered.
	 */
	protected HashMap<String, Method> mMethodsMap;

	public BaseWebChromeClient(Context context, BaseWebView baseWebView) {
		this.context = context;
		this.baseWebView = baseWebView;
	}

	public void addJavascriptInterfaceSafe(Object android_js) {
		this.android_js = android_js;
		loadMethodsMap();
	}

	private Object getAndroid_js() {
		return android_js;
	}

	/**
	 * Rebuilds a key from JavaScript type names to match the map: "string" adds _S, "number" _N,
	 * "boolean" _B, "object" _O, "function" _F and anything else _P. With no types, the key is the
	 * bare name. callNative only reaches this after an object is registered, so mMethodsMap is
	 * set.
	 */
	private Method getMethod(String method, String[] type) {
		if (TextUtils.isEmpty(method)) {
			return null;
		}
		Method ret = null;
		String key = method;
		if (type != null && type.length > 0) {
			int len = type.length;
			int index = 0;
			for (int i = 0; i < len; i++) {
				String t = type[i];
				if ("string".equals(t)) {
					key += "_S";
				} else if ("number".equals(t)) {
					key += "_N";
					index = index * 10 + i + 1;
				} else if ("boolean".equals(t)) {
					key += "_B";
				} else if ("object".equals(t)) {
					key += "_O";
				} else if ("function".equals(t)) {
					key += "_F";
				} else {
					key += "_P";
				}
			}
		}
		ret = mMethodsMap.get(key);
		return ret;
	}

	private void loadMethodsMap() {
		if (android_js != null) {
			mMethodsMap = new HashMap<String, Method>();
			// android_js.getClass().getMethods() 能获取到 Object类的方法
			Method[] methodArr = android_js.getClass().getDeclaredMethods();
			// 获取方法的 JS函数签名
			for (Method not_sign_m : methodArr) {
				String sign_m = genJavaMethodSign(not_sign_m);
				if (sign_m != null) {
					mMethodsMap.put(sign_m, not_sign_m);
				}
			}
		}
	}

	/**
	 * String gives _S; int, long, float and double give _N; primitive boolean gives _B; JSONObject
	 * gives _O; any other type gives _P. Methods whose keys collide, such as foo(int) and
	 * foo(long), share one map entry, and the last one put wins.
	 */
	private String genJavaMethodSign(Method arg) {
		StringBuilder sb = new StringBuilder(arg.getName());
		Class<?>[] classes = arg.getParameterTypes();
		int len = classes.length;
		for (int i = 0; i < len; i++) {
			Class<?> pclazz = classes[i];
			if (pclazz == String.class) {
				sb.append("_S");
			} else if (pclazz == int.class || pclazz == long.class
					|| pclazz == float.class || pclazz == double.class) {
				sb.append("_N");
			} else if (pclazz == Boolean.TYPE) {
				sb.append("_B");
			} else if (pclazz == JSONObject.class) {
				sb.append("_O");
			} else {
				sb.append("_P");
			}
		}
		return sb.toString();
	}

	@Override
	public void onReachedMaxAppCacheSize(long requiredStorage, long quota,
                                         WebStorage.QuotaUpdater quotaUpdater) {
		// Grants twice the requested size, so a request of 5 MB raises the quota to 10 MB.
		quotaUpdater.updateQuota(requiredStorage * 2);
	}

	/*
	 * 获取native对象的方法实现
	 */
	@Override
	public boolean onJsPrompt(WebView view, String url, String message,
                              String defaultValue, JsPromptResult result) {
		PALog.i(TAG, "h5调用native的onJsPrompt方法，" + " 传入的url是:" + url
				+ " 传入的message是:" + message);
		boolean ret = true;
		if (getAndroid_js() != null) {
			// callNative returns "" on every path, so the page always receives an empty answer and
			// the prompt counts as handled.
			result.confirm(callNative(view, message));
		} else {
			ret = super.onJsPrompt(view, url, message, defaultValue, result);
		}
		return ret;
	}

	/**
	 * 获取native对象的方法实现
	 * 
	 * @param view
	 *            当前webView
	 * @param url
	 *            call://showContacts("jsFunction"|"123456")
	 * @return
	 */

	public String callNative(WebView view, String url) {
		PALog.i(TAG, "callNative url: " + url);

		// On API level 10 and below, nothing is dispatched.
		if (android.os.Build.VERSION.SDK_INT > 10) {
			if (url.startsWith("call://") && getAndroid_js() != null) {
				PALog.i(TAG, "call method :" + url);
				String[] reflectMethodParams = null;
				String method = null;
				try {
					method = url.substring(url.indexOf("call://")
							+ "call://".length(), url.indexOf("("));
					String paramString = url.substring(url.indexOf("(") + 1,
							url.lastIndexOf(")"));

					if (paramString != null && paramString.length() > 0) {
						// Splits on the three characters "|" between arguments, then strips the
						// outer quotes, so "jsFunction"|"123456" becomes jsFunction and 123456.
						reflectMethodParams = paramString.split("\"\\|\"");
						if (reflectMethodParams.length == 1) {
							reflectMethodParams[0] = reflectMethodParams[0]
									.substring(reflectMethodParams[0]
											.indexOf("\"") + 1,
											reflectMethodParams[0]
													.lastIndexOf("\""));
						} else {
							String begin = reflectMethodParams[0];
							String end = reflectMethodParams[reflectMethodParams.length - 1];
							reflectMethodParams[0] = begin.substring(begin
									.indexOf("\"") + 1);
							reflectMethodParams[reflectMethodParams.length - 1] = end
									.substring(0, end.lastIndexOf("\""));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				Object[] p = null;
				String[] tag = null;
				if (reflectMethodParams != null) {
					tag = new String[reflectMethodParams.length];
					p = new Object[reflectMethodParams.length];
					for (int i = 0; i < p.length; i++) {
						// Every argument is tagged as a string, so only methods whose parameters
						// are all String (keys like name_S_S) can match. With empty parentheses,
						// the key is the bare name and a no-argument method is invoked with null
						// arguments.
						tag[i] = "string";
						try {
							// A doubled || inside an argument becomes a single |.
							p[i] = reflectMethodParams[i].replaceAll("\\|\\|",
									"\\|");
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

				Method m = getMethod(method, tag);
				PALog.i(TAG, "call method :" + method + ":" + m);
				if (m == null) {
					PALog.i(TAG, "not method :" + method);
					return "";
				}
				try {
					// The method's return value is discarded, and failures inside it are only
					// printed.
					m.invoke(getAndroid_js(), p);
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}
			} else {
				PALog.i(TAG, "no call :" + url);
			}
		}
		return "";
	}

}
