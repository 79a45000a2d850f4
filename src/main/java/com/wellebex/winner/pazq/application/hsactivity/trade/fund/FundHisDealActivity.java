/*
 * Queries historical fund deals: after base setup sets function id 7452, loadSearchData reads the
 * start and end dates from the base class's date fields as typed and sends them with
 * networkCallback.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.fund;

import android.os.Bundle;

import com.wellebex.winner.pazq.application.hsactivity.trade.stock.TradeWithDateActivity;
import com.wellebex.winner.pazq.request.TradeRequestSender;

/**
 * 基金历史成交查询
 * 
 *
 */
public class FundHisDealActivity extends TradeWithDateActivity {

	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		super.onWellebexCreate(savedInstanceState);
		queryFunctionId = 7452;
		extraText = "1-21-5-9";
	}
	
	@Override
	protected boolean loadSearchData() {
		showProgressDialog();
		String startdate = startDateEdit.getText().toString();
		String enddate = endDateEdit.getText().toString();
		TradeRequestSender.queryFundHisDeal(startdate, enddate, networkCallback);
		return true;
	}
}
