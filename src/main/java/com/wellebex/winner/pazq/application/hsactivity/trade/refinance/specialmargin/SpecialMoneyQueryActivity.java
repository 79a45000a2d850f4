/*
 * Margin fund query screen. refreshView shows the progress dialog and sends a MarginFundQuery to
 * networkCallback, and the reply is left to TradeAbstractListActivity, which is set up with query
 * function 740.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.refinance.specialmargin;

import android.os.Bundle;

import com.wellebex.sdk.common.business.packet.margin.MarginFundQuery;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.TradeAbstractListActivity;
import com.wellebex.winner.pazq.request.TradeRequestSender;

// 融资融券资金查询
public class SpecialMoneyQueryActivity extends TradeAbstractListActivity {
	@Override
	public void onWellebexCreate(Bundle bundle) {
		// Set before super.onWellebexCreate so the base class has it during setup; extraText is set
		// after.
		queryFunctionId = 740;
		setContentView(com.wellebex.winner.pazq.R.layout.trade_stocklist_activity);
		super.onWellebexCreate(bundle);
		extraText = "1-21-22-3-3";
	}

	@Override
	protected boolean refreshView() {
		showProgressDialog();
		MarginFundQuery packet = new MarginFundQuery();
		// The progress dialog is shown before sending so that it is visible while the request is
		// outstanding.
		TradeRequestSender.sendRequest(packet,networkCallback,true);
		return true;
	}
}
