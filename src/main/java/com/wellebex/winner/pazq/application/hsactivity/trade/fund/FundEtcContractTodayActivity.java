/*
 * Lists contract records: the base list activity is set up with function id 7439 and a menu code,
 * and each refresh sends the contract query.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.fund;

import android.os.Bundle;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.TradeAbstractListActivity;
import com.wellebex.winner.pazq.request.TradeRequestSender;

public class FundEtcContractTodayActivity extends TradeAbstractListActivity {

	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		setContentView(R.layout.trade_stocklist_activity);
		queryFunctionId = 7439;
		super.onWellebexCreate(savedInstanceState);
		extraText = "1-21-15-3";
	}

	@Override
	protected boolean refreshView() {
		showProgressDialog();
		// The sign screen passes false to this same query, while this screen passes true.
		TradeRequestSender.queryEtcContract(true, networkCallback);
		return true;
	}
}
