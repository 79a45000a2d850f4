/*
 * Queries fund flow records over the date range typed by the user. emptyMessage and
 * queryFunctionId are set before the base create runs. loadSearchData sends both dates in a
 * request whose function id is taken from queryFunctionId.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.securitiesmargin;

import android.os.Bundle;

import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.winner.pazq.application.hsactivity.trade.stock.TradeWithDateActivity;
import com.wellebex.winner.pazq.request.TradeRequestSender;

/**
 * 资金流水查询
 */
public class MarginFundFlowActivity extends TradeWithDateActivity{
	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		emptyMessage = "没有流水记录！";
		queryFunctionId = 412;
		super.onWellebexCreate(savedInstanceState);
	}

	@Override
	protected boolean loadSearchData() {
		showProgressDialog();
		String startdate = startDateEdit.getText().toString();
		String enddate = endDateEdit.getText().toString();
		// The request id follows the field, so it is 412 here and changes with any change to
		// queryFunctionId.
		TradeQueryResult request = new TradeQueryResult(112, queryFunctionId);
		request.setInfoByParam("start_date", startdate);
		request.setInfoByParam("end_date", enddate);
		TradeRequestSender.sendRequest(request, networkCallback);
		return true;
	}
}
