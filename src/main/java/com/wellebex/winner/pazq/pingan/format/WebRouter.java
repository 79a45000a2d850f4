/*
 * Routes a link string. Web addresses open in the in-app browser. Any other link must name a page
 * through its activity_id parameter, and that page opens with every query parameter, decoded, as a
 * string extra. A link with no page is only logged.
 */
package com.wellebex.winner.pazq.pingan.format;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.common.util.UrlParser;

import java.util.Map;

/**
 * 链接的打开（推送、广告、网页中的链接）：网页链接在应用内的网页界面打开；
 * 应用内的操作链接带参数"activity_id"时打开该页面，其余参数作为文字参数带给页面。
 */
public class WebRouter {

	private static final String TAG = "WebRouter";

	public static void open(Context context, String url) {
		if (url == null || url.length() == 0) {
			return;
		}
		if (UrlParser.isWebUrl(url)) {
			PageNavigator.openUrl(context, url, null);
			return;
		}
		Map<String, String> params = UrlParser.getParams(url);
		String pageId = UrlParser.getParam(url, "activity_id");
		if (pageId == null || pageId.length() == 0) {
			Log.w(TAG, "no page in link " + url);
			return;
		}
		Intent intent = new Intent();
		for (Map.Entry<String, String> e : params.entrySet()) {
			// The activity_id parameter is copied as well, since every parameter is passed on.
			intent.putExtra(e.getKey(), UrlParser.decodeValue(e.getValue()));
		}
		PageNavigator.openPage(context, pageId, intent);
	}

	/**
	 * 记录网页发出的操作
	 */
	public static void reportAction(Context context, String action) {
		EventTracker.onEvent(context, action, "router");
	}
}
