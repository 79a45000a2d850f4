package com.pingan.core.happy.listener;

/**
 * The native screen's side of the module script (JSMozilla): each call returns whether a screen
 * handled it.
 */
public interface NativeJSUIListener {
	boolean show(String id);

	boolean hide(String id);

	boolean setText(String id, String text);

	boolean loadingBegin();

	boolean loadingFinish();

	void onImportJavaScript(int flag, String filePath);

	void onPageData(String id, String data);
}
