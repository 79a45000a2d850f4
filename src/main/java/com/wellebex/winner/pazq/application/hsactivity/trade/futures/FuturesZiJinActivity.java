/*
 * Shows the futures fund figures as a list. Create sets the layout, function 1508, empty message
 * and page code, then starts the query through refreshView. The reply reaches the inherited
 * networkCallback, and showQueryResult builds a TradeListAdapter from the result and sets it on
 * the list.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.futures;

import android.os.Bundle;

import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.adapter.TradeListAdapter;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.TradeAbstractListActivity;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.TradeAdapterFactory;

/**
 * 期货资金
 */
public class FuturesZiJinActivity extends TradeAbstractListActivity {

	/**
	 * super.onWellebexCreate is not called here, so the data load starts directly through
	 * refreshView at the end of create.
	 */
	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		setContentView(R.layout.winner_detail_activity);
		queryFunctionId = 1508;
		// The message shown when the query returns no fund rows.
		emptyMessage = "你没有资金信息！";
		extraText = "2-8-7";
		refreshView();
	}

	@Override
	protected boolean refreshView() {
		showProgressDialog();

		TradeRequestSender.queryFuturesFund(networkCallback);
		return true;
	}

	@Override
	protected void showQueryResult(TradeQueryResult tradeQuery) {
		// Set to 0 before the adapter is built, so the adapter starts from the result's first row
		// even if the result was read before.
		tradeQuery.setIndex(0);
		TradeListAdapter adapter = TradeAdapterFactory.createAdapter(this
				.getApplicationContext(), tradeQuery);
		setListAdapter(adapter);
	}

}
