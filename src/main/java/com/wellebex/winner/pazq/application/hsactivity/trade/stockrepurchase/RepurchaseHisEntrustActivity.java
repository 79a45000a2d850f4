/*
 * Queries past repurchase entrusts between two dates. The function id is fixed at construction,
 * and loadSearchData reads both date fields and sends them as start_date and end_date on a
 * TradeQueryResult through networkCallback.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.stockrepurchase;

import android.os.Bundle;
import android.os.Handler;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.winner.pazq.application.hsactivity.trade.stock.TradeWithDateActivity;
import com.wellebex.winner.pazq.request.TradeRequestSender;

public class RepurchaseHisEntrustActivity extends TradeWithDateActivity {

	public RepurchaseHisEntrustActivity() {
		// Set in the constructor so queryFunctionId is ready before onWellebexCreate runs.
		queryFunctionId = 7795;
	}

	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		super.onWellebexCreate(savedInstanceState);
		emptyMessage = "";
	}

	@Override
	public CharSequence getCustomeTitle() {
		return "";
	}

	@Override
	protected boolean loadSearchData() {
		showProgressDialog();
		String startdate = startDateEdit.getText().toString();
		String enddate = endDateEdit.getText().toString();
		TradeQueryResult tradeQuery = new TradeQueryResult(103, queryFunctionId);
		tradeQuery.setInfoByParam("start_date", startdate);
		tradeQuery.setInfoByParam("end_date", enddate);
		TradeRequestSender.sendRequest((BizPacket) tradeQuery, (Handler) networkCallback);
		return true;
	}
}
