/*
 * Shows the user's fund holdings: the layout, empty-list message and function id 7411 are set
 * before base setup, then refreshView shows progress and sends the holdings query with a null
 * first argument to networkCallback.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.fund;

import android.os.Bundle;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.TradeAbstractListActivity;
import com.wellebex.winner.pazq.request.TradeRequestSender;

/**
 * 基金份额查询
 * 
 *
 */
public class FundLotActivity extends TradeAbstractListActivity {
	
	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		setContentView(R.layout.trade_stocklist_activity);
		emptyMessage = "您没有基金份额！";
		queryFunctionId = 7411;
		extraText = "1-21-5-6";
		super.onWellebexCreate(savedInstanceState);
	}

	@Override
	protected boolean refreshView() {
		showProgressDialog();
		TradeRequestSender.queryFundLot(null, networkCallback);
		return true;
	}
	
}
