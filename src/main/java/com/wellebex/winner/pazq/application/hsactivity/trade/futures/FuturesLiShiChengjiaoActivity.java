/*
 * Queries futures history trades between the two dates on screen. Create sets this page's code and
 * function id, then loadSearchData shows progress, reads both date fields as typed, and sends a
 * TradeQuery with function 1507 whose reply goes to the inherited networkCallback.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.futures;

import android.os.Bundle;

import com.wellebex.armo.sdk.common.packet.TradeQuery;
import com.wellebex.winner.pazq.application.hsactivity.trade.stock.TradeWithDateActivity;
import com.wellebex.winner.pazq.request.TradeRequestSender;

/**
 * 期货历史成交
 */
public class FuturesLiShiChengjiaoActivity extends TradeWithDateActivity {
	/**
	 * extraText is set before super.onWellebexCreate so the base class sees this page's "2-8-10"
	 * code during its own setup.
	 */
	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		extraText = "2-8-10";
		super.onWellebexCreate(savedInstanceState);
		// Set after the base setup returns, to the same 1507 that loadSearchData puts in its
		// request.
		queryFunctionId = 1507;
	}

	@Override
	protected boolean loadSearchData() {
		showProgressDialog();
		String startdate = startDateEdit.getText().toString();
		String enddate = endDateEdit.getText().toString();

		TradeQuery tradeQuery = new TradeQuery(111, 1507);
		tradeQuery.setInfoByParam("begin_date", startdate);
		tradeQuery.setInfoByParam("end_date", enddate);
		TradeRequestSender.sendRequest(tradeQuery, networkCallback);
		// True is returned as soon as the request is sent; no date check happens first.
		return true;
	}

}
