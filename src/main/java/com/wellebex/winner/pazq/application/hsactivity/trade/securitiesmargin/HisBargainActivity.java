/*
 * Queries past trades over the date range typed by the user. queryFunctionId defaults to 411, and
 * two config flags can change it before the base create runs. extraText is then set to the
 * activity id. loadSearchData sends both dates in a 411 request. Activity "1-21-9-1-13" also gets
 * query_mode "2" and request type "1"; every other activity sends a null type.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.securitiesmargin;

import android.os.Bundle;

import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.trade.stock.TradeWithDateActivity;
import com.wellebex.winner.pazq.request.TradeRequestSender;

/**
 * 历史成交查询
 */
public class HisBargainActivity extends TradeWithDateActivity{
	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		emptyMessage="没有成交记录！";
		queryFunctionId=411;
		// Because of else-if, when both flags are on, 1507 wins over 13013.
		if (PASApplication.getInstance2().getConfigManager().getBoolean("alternate_bargain_query")) {
			queryFunctionId = 1507;
		} else if (PASApplication.getInstance2().getConfigManager().getBoolean("extended_history_query")) {
			queryFunctionId = 13013;
		} 
		super.onWellebexCreate(savedInstanceState);
		extraText = getActivityId();
	}

	@Override
	protected boolean loadSearchData() {
		showProgressDialog();
		String startdate=startDateEdit.getText().toString();
		String enddate=endDateEdit.getText().toString();
		TradeQueryResult request = new TradeQueryResult(112,411);
		request.setInfoByParam("start_date", startdate);
		request.setInfoByParam("end_date", enddate);
		// Only this activity id adds query_mode and a non-null request type.
		if (getActivityId().equals("1-21-9-1-13")) {
			request.setInfoByParam("query_mode", "2");
			TradeRequestSender.sendRequestWithType(request, networkCallback, "1");
		} else {
			TradeRequestSender.sendRequestWithType(request, networkCallback, null);
		}
		return true;
	}
}
