/*
 * A margin fund-flow list with a date range. It reuses the dated query screen and builds a
 * function-412 query from the two date fields.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.securitiesmargin;

import android.os.Bundle;

import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.winner.pazq.application.hsactivity.trade.stock.TradeWithDateActivity;
import com.wellebex.winner.pazq.request.TradeRequestSender;

/**
 * <p>Description:融资融券资金流水</p>
 */
public class MoneyFlowActivity extends TradeWithDateActivity {

	@Override
	public void onWellebexCreate(Bundle bundle) {
		setContentView(com.wellebex.winner.pazq.R.layout.trade_stocklist_activity);
		// activityId is set before the base setup call, and queryFunctionId after it, so the base
		// value of queryFunctionId is replaced.
		activityId = "1-21-9-5-16";
		super.onWellebexCreate(bundle);
		queryFunctionId = 412;
	}

	/*
	 * 查询信用账户资金流水
	 */
	@Override
	protected boolean loadSearchData() {
		// The date texts are sent as typed; nothing in this method checks their format or order.
		String startDate = startDateEdit.getText().toString();
		String endDate = endDateEdit.getText().toString();
		TradeQueryResult packet = new TradeQueryResult(112, 412);
		packet.setInfoByParam("start_date", startDate);
		packet.setInfoByParam("end_date", endDate);
		TradeRequestSender.sendRequest(packet, networkCallback, true);
		return false;
	}

}
