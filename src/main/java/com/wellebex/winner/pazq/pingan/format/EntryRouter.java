package com.wellebex.winner.pazq.pingan.format;

import android.content.Context;
import android.content.Intent;

import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.pingan.beans.EntryBean;

/**
 * 配置的功能入口（老版界面的 EntryBean）的打开：类型0在网页界面打开链接，类型2在理财标签页（"1-1:3"）打开链接；
 * 其他类型由调用方处理.
 */
public class EntryRouter {

	/**
	 * @return 是否已打开（类型0、2）
	 */
	public static boolean route(Context context, EntryBean entry) {
		if (entry == null) {
			return false;
		}
		String title = entry.pageTitle != null ? entry.pageTitle : entry.title;
		if (entry.type == 0) {
			PageNavigator.openUrl(context, entry.action, title);
			return true;
		}
		if (entry.type == 2) {
			Intent intent = new Intent();
			intent.putExtra("key_url", entry.action);
			intent.putExtra("activity_title_key", title);
			PageNavigator.openPage(context, "1-1:3", intent);
			return true;
		}
		return false;
	}
}
