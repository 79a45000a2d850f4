package com.pingan.core.happy.javascript;

/**
 * What the module script asks of the native side through JSCallNative: requests, scripts and the
 * web cache.
 */
public interface JSMozillaListener {
	void sendHttp(String url, String type, String data, String callBack);

	boolean importJavaScript(String filePath);

	void setData(String key, String value, String callBack);

	void getData(String key, String callBack);

	void removeData(String key, String callBack);

	void clearData(String callBack);
}
