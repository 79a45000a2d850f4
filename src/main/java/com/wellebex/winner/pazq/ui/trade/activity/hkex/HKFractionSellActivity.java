/*
 * Odd-lot sell screen that reuses HKEntrustBaseActivity's entrust flow. It selects entrust type 1
 * after the base is created and marks each order packet with "odd_flag" set to "1".
 */
package com.wellebex.winner.pazq.ui.trade.activity.hkex;

import android.os.Bundle;

import com.wellebex.winner.pazq.business.TradeRequests;
import com.wellebex.winner.pazq.common.callback.NetworkCallback;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;

/**
 * 功能：港股通业务-零股卖出界面
 */
public class HKFractionSellActivity extends HKEntrustBaseActivity {

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setEntrustType(1);
	}

	@Override
	public void setTitleView(final PATitleView titleView) {
		titleView.setBackVisible(true);
	}

	@Override
	protected void queryEntrustRisk(final String code,
			final String stockAccount, final String entrustProp,
			final String exchangeType, final NetworkCallback.NetworkEventListener callBack) {
		// Forwards the risk query unchanged to TradeRequests, with the caller's listener.
		TradeRequests.queryEntrustRisk(code, stockAccount, entrustProp, exchangeType,
				callBack);
	}

	/**
	 * 零股委托需要传入"odd_flag"字段
	 */
	@Override
	protected void setEntrustPacket() {
		super.setEntrustPacket();
		// The base fields are filled first and the flag is added afterwards, so one packet carries
		// both.
		entrustPacket.setInfoByParam("odd_flag", "1");
	}
}
