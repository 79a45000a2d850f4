/*
 * Queries contract history between the dates typed into the inherited start and end fields, after
 * setting the query function id and menu code once the base setup has run.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.fund;

import android.os.Bundle;

import com.wellebex.winner.pazq.application.hsactivity.trade.stock.TradeWithDateActivity;
import com.wellebex.winner.pazq.request.TradeRequestSender;

public class FundEtcContractHistroyActivity extends TradeWithDateActivity {

	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		super.onWellebexCreate(savedInstanceState);
		queryFunctionId = 7453;
		extraText = "1-21-15-4";
	}

	@Override
	protected boolean loadSearchData() {
		showProgressDialog();
		String startdate = startDateEdit.getText().toString();
		String enddate = endDateEdit.getText().toString();
		TradeRequestSender.queryEtcContractHistory(startdate, enddate, networkCallback);
		// Returns true right after sending; the reply goes to the inherited networkCallback.
		return true;
	}
}
