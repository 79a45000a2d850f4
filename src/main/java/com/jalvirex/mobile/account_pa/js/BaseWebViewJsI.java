package com.jalvirex.mobile.account_pa.js;

/**
 * The calls an account-opening page makes on the native side; each callback names the page's
 * function that gets the result.
 */
public interface BaseWebViewJsI {
	void forward(String title, String url, String callBack);

	void back(String url, String data, String callBack);

	void request(String url, String type, String headers, String data, String successCallBack, String failCallBack);

	void hideSysKeyboard(String callBack);

	void tip(String text, String time, String callBack);

	void alert(String url, String text, String btnText, String btnCallback);

	void confirm(String url, String text, String leftBtnText, String leftBtnCallback, String rightBtnText,
			String rightBtnCallback);

	void TDOnEvent(String eventId, String eventLable, String jsonData, String callback);
}
