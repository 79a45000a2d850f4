/*
 * Queries historical fund orders: after base setup sets function id 7450, loadSearchData reads the
 * start and end dates from the base class's date fields as typed and sends them with
 * networkCallback.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.fund;

import android.os.Bundle;

import com.wellebex.winner.pazq.application.hsactivity.trade.stock.TradeWithDateActivity;
import com.wellebex.winner.pazq.request.TradeRequestSender;

/**
 * 基金历史委托查询
 * 
 *
 */
public class FundHisApplyActivity extends TradeWithDateActivity {

	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		super.onWellebexCreate(savedInstanceState);
		queryFunctionId = 7450;
		extraText = "1-21-5-8";
	}
	
	@Override
	protected boolean loadSearchData() {
		showProgressDialog();
		String startdate = startDateEdit.getText().toString();
		String enddate = endDateEdit.getText().toString();
		TradeRequestSender.queryFundHisEntrust(startdate, enddate, networkCallback);
		return true;
	}
}
