/*
 * Shows a cash product's earnings history over a date range. The base TradeWithDateActivity
 * supplies the start and end date fields and calls loadSearchData. That method sends a 28414 query
 * for type "m", whose rows come back through the inherited networkCallback.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.xianjinbao;

import android.os.Bundle;

import com.wellebex.sdk.core.packet.business.trade.cash.CashProductHisProfitQuery;
import com.wellebex.winner.pazq.application.hsactivity.trade.stock.TradeWithDateActivity;
import com.wellebex.winner.pazq.request.TradeRequestSender;

public class HistoryBenefitActivity extends TradeWithDateActivity {

	public static final int FUNCTIONID = 28414;

	@Override
	public void onWellebexCreate(Bundle bundle) {
		// These fields are set before super.onWellebexCreate, which may read them while building
		// the screen.
		emptyMessage = "没有成交记录！";
		this.queryFunctionId = 28414;
		super.onWellebexCreate(bundle);
		String trainStr = "1-21-17-3";
		// extraText is set after the base screen is built, so only later reads in the base class
		// see this value.
		this.extraText = trainStr;
	}
	
	@Override
	protected boolean loadSearchData(){
		showProgressDialog();

		String startdate = this.startDateEdit.getText().toString();
		String enddate = this.endDateEdit.getText().toString();
		CashProductHisProfitQuery packet = new CashProductHisProfitQuery();
		packet.setBeginDate(startdate);
		packet.setEndDate(enddate);
		packet.setInfoByParam("ofund_type","m");
		TradeRequestSender.sendRequest(packet, networkCallback, true);
		return true;
	}
}
