/*
 * Lists today's fund detail records, using the shared list base class for the list and for the
 * empty-data message.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.multibank;

import android.os.Bundle;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.TradeAbstractListActivity;
import com.wellebex.winner.pazq.request.TradeRequestSender;

/**
 * 当日资金明细
 */
public class MultiBankTodayMoneyDetailActivity extends TradeAbstractListActivity{
	
	@Override
	public void onWellebexCreate(Bundle bundle) {
		queryFunctionId = 9604;
		emptyMessage = "无账户数据！";
		setContentView(R.layout.trade_stocklist_activity);
		extraText = "1-21-7-6";
		super.onWellebexCreate(bundle);
	}

	/**
	 * Shows progress, sends the query with the base class's networkCallback, and returns true.
	 */
	@Override
	protected boolean refreshView() {
		showProgressDialog();
		TradeRequestSender.queryTodayMoneyDetail(networkCallback);
		return true;
	}

}
