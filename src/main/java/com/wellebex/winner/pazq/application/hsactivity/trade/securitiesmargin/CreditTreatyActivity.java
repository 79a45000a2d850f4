/*
 * Shows a list screen whose refresh calls TradeRequestSender.queryCreditTreaty with replies going
 * to networkCallback; create loads the list layout, sets extraText, runs the base setup and then
 * sets function id 731.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.securitiesmargin;

import android.os.Bundle;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.TradeAbstractListActivity;
import com.wellebex.winner.pazq.request.TradeRequestSender;

/**
 * 融资融券可委托合约
 */
public class CreditTreatyActivity extends TradeAbstractListActivity {

	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		setContentView(R.layout.trade_stocklist_activity);
		extraText = "1-21-9-5-3";
		super.onWellebexCreate(savedInstanceState);
		queryFunctionId = 731;
	}

	@Override
	protected boolean refreshView() {
		showProgressDialog();
		TradeRequestSender.queryCreditTreaty(this.networkCallback);
		return true;
	}

}
