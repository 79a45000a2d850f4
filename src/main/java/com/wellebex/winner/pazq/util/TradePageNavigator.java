/*
 * Hands a query packet from a list page to the page it opens, through one static field.
 * openPageWithPacket stores the packet before opening the page, and getSavedPacket reads it back;
 * each open replaces the previous packet.
 */
package com.wellebex.winner.pazq.util;

import android.content.Context;
import android.content.Intent;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.winner.pazq.common.util.PageNavigator;

/**
 * 带查询结果打开交易页面：把列表页的查询结果交给要打开的页面（如报价查询的品种列表交给新开回购），
 * 新页面以intent参数"dataset_index"（选中的行）经 PageNavigator.getSavedPacket 取回.
 */
public class TradePageNavigator {

	private static BizPacket savedPacket;

	public static void openPageWithPacket(Context context, BizPacket packet, Intent intent, String activityId) {
		savedPacket = packet;
		PageNavigator.openPage(context, activityId, intent);
	}

	/**
	 * 交给新页面的查询结果，行号index不在结果中时为null
	 */
	public static BizPacket getSavedPacket(int index) {
		BizPacket packet = savedPacket;
		// The whole packet comes back only for a valid row index; a negative index or an index of
		// getRowCount() or more gives null.
		if (packet == null || index < 0 || index >= packet.getRowCount()) {
			return null;
		}
		return packet;
	}
}
