/*
 * A list screen with SixTradeView rows that loads the result of a function-28502 query sent with
 * no parameters.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.securitiesmargin;

import android.os.Bundle;

import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.SixTradeView;
import com.wellebex.winner.pazq.application.hsactivity.trade.stock.TradeListActivity;
import com.wellebex.winner.pazq.request.TradeRequestSender;

public class RateQueryUtfActivity extends TradeListActivity< SixTradeView> {

	@Override
	public void onWellebexCreate(Bundle bundle) {
		queryFunctionId = 28502;
		setContentView(com.wellebex.winner.pazq.R.layout.trade_stocklist_activity);
		// The list view is configured before the base setup call, while activityId is set after
		// it, so anything the base reads from activityId during that call sees the earlier value.
		getListView().setOnCreateContextMenuListener(this);
		getListView().setTextFilterEnabled(false);
		getListView().requestFocus();
		getListView().requestFocusFromTouch();
		super.onWellebexCreate(bundle);
		activityId = "1-21-9-5-15";
	}

	@Override
	protected boolean refreshView() {
		showProgressDialog();
		// The query has no parameters set, so the reply depends on the account context alone.
		final TradeQueryResult packet = new TradeQueryResult(112, 28502);
		TradeRequestSender.sendRequest(packet, networkCallback, true);
		return true;
	}
}
