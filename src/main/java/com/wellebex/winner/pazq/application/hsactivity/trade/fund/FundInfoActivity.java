/*
 * Shows a paged list of funds open for subscription, with layout and function id 7413 set before
 * base setup.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.fund;

import android.os.Bundle;

import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.activity.TradePagingListActivity;
import com.wellebex.winner.pazq.request.TradeRequestSender;

/**
 * 查询可申购基金信息
 * 
 *
 */
public class FundInfoActivity extends TradePagingListActivity {

	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		setContentView(R.layout.trade_stocklist_activity);
		queryFunctionId = 7413;
		extraText = "1-21-5-11";
		super.onWellebexCreate(savedInstanceState);
	}

	@Override
	protected boolean refreshView() {
		showProgressDialog();
		// The packet carries function 7413, matching queryFunctionId, and addPagingParams adds the
		// base class's paging settings before it is sent.
		TradeQueryResult tradeQuery = new TradeQueryResult(103, 7413);
		addPagingParams(tradeQuery);
		TradeRequestSender.sendRequest(tradeQuery, networkCallback, true);
		return true;
	}
}
