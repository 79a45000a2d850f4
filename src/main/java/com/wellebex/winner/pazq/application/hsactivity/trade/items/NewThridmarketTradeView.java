/*
 * Row view that colours a trade item by direction; after the parent binding it stores the colour
 * from getDirection in textColor. The colour comes from bs_name first, then entrust_bs_name, then
 * trans_type, and falls back to COLOR_FLAT. Its static toTransType is also used by
 * NewThridmarketQuoteView when labelling buttons.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.items;

import android.content.Context;

import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.winner.pazq.ui.common.util.ColorUtil;

public class NewThridmarketTradeView extends SixTradeButtonView {

	public NewThridmarketTradeView(Context context) {
		super(context);
	}

	@Override
	protected void onBindQuery(TradeQueryResult quotesPacket) {
		super.onBindQuery(quotesPacket);
		this.textColor = this.getDirection(quotesPacket, 0);
	}

	@Override
	public int getDirection(TradeQueryResult quotesPacket,
			int state) {
		// A non-empty but unrecognised bs_name skips entrust_bs_name and goes straight to the
		// trans_type check.
		String bs_name = quotesPacket.getInfoByParam("bs_name");
		if (bs_name.length() != 0) {
			if ("1".equals(bs_name) || "买".equals(bs_name)) {
				return ColorUtil.COLOR_UP;
			} else if ("2".equals(bs_name) || "卖".equals(bs_name)) {
				return ColorUtil.COLOR_DOWN;
			}
		} else {
			bs_name = quotesPacket.getInfoByParam("entrust_bs_name");
			if (bs_name.length() != 0) {
				if ("买入".equals(bs_name)) {
					return ColorUtil.COLOR_UP;
				} else if ("卖出".equals(bs_name)) {
					return ColorUtil.COLOR_DOWN;
				}
			}
		}
		int result = ColorUtil.COLOR_FLAT;
		String yxmmlb = quotesPacket.getInfoByParam("trans_type");
		if ("6B".equals(toTransType(yxmmlb))) {
			result = ColorUtil.COLOR_UP;
		} else if ("6S".equals(toTransType(yxmmlb))) {
			result = ColorUtil.COLOR_DOWN;
		} else {
			result = ColorUtil.COLOR_FLAT;
		}
		return result;
	}

	/**
	 * Maps the code or Chinese name to 6B or 6S and anything else to an empty string; a null type
	 * throws.
	 */
	public static String toTransType(String type) {
		if (type.equals("6B") || type.equals("定价买")) {
			return "6B";
		} else if (type.equals("6S") || type.equals("定价卖")) {
			return "6S";
		} else {
			return "";
		}
	}

}
