/*
 * Shows Hong Kong connect funds by overriding the money screen's refresh to send an assets query
 * tagged 7767.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.hugangtong;

import com.wellebex.sdk.common.protocol.packet.trade.hk.HKAssetsQueryPacket;
import com.wellebex.winner.pazq.application.hsactivity.trade.stock.STMoneyActivity;
import com.wellebex.winner.pazq.request.TradeRequestSender;

public class HKFundsQueryActivity extends STMoneyActivity{
	
	@Override
	protected boolean refreshView() {
		// A result already held returns false with no new request.
		if (queryResult != null) {
			return false;
		}
		//可用资金
		showProgressDialog();
		queryFunctionId = 7767;
		HKAssetsQueryPacket mFundInfoQueryPacket = new HKAssetsQueryPacket();
		TradeRequestSender.sendRequest(mFundInfoQueryPacket, networkCallback, true);
		return true;
	}

}
