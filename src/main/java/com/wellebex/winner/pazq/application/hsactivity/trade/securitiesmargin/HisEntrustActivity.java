/*
 * Queries past entrusts over the date range typed by the user. queryFunctionId is 421, or 13012
 * when extended_history_query is on, and is set before the base create. extraText is set after it.
 * loadSearchData sends a 421 request carrying both dates.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.securitiesmargin;

import android.os.Bundle;

import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.trade.stock.TradeWithDateActivity;
import com.wellebex.winner.pazq.request.TradeRequestSender;

/**
 * 历史委托多功能查询
 *
 * type:421
 */
public class HisEntrustActivity extends TradeWithDateActivity {

	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		queryFunctionId = 421;
		if (PASApplication.getInstance2().getConfigManager().getBoolean("extended_history_query")) {
			queryFunctionId = 13012;
		}
		super.onWellebexCreate(savedInstanceState);
		extraText = "1-21-4-11";
	}

	@Override
	protected boolean loadSearchData() {
		showProgressDialog();
		String startdate = startDateEdit.getText().toString();
		String enddate = endDateEdit.getText().toString();
		TradeQueryResult request = new TradeQueryResult(112, 421);
		request.setInfoByParam("start_date", startdate);
		request.setInfoByParam("end_date", enddate);
		TradeRequestSender.sendRequest(request, networkCallback);
		return true;
	}
}
