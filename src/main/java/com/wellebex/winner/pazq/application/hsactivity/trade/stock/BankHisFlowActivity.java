/*
 * Runs the date-range history query, taking the range from the start and end fields of
 * TradeWithDateActivity. onWellebexCreate sets extraText and queryFunctionId from the session's
 * trade type before the base create runs. loadSearchData then builds the packet for that type and
 * sends it with networkCallback.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.stock;

import android.os.Bundle;

import com.wellebex.armo.sdk.packet.trade.query.TradeQueryPacket;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.request.TradeRequestSender;

public class BankHisFlowActivity extends TradeWithDateActivity {
	
	/**
	 * Session trade type, 1 when no session exists. loadSearchData sends a request only for 1, 2
	 * and 3.
	 */
	private int tradeType = 1;

	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		tradeType = 1;
		if (PASApplication.getInstance2().getDataStore().getCurrentSession() != null) {
			tradeType = PASApplication.getInstance2()
					.getDataStore().getCurrentSession().getTradeType().getTypeValue();
		}
		if (tradeType == 2) {
			extraText = "2-8-12";
			queryFunctionId = 1012;
		} else {
			extraText = "1-21-6-5";
			queryFunctionId = 418;
		}
		// This config flag overrides the choice above, so every trade type except 3 then uses 1012.
		if(tradeType != 3 && PASApplication.getInstance2().getConfigManager().getBoolean("new_bank_flow_query")){
			queryFunctionId = 1012;
		}
		// Called last, after extraText and queryFunctionId have been set.
		super.onWellebexCreate(savedInstanceState);
	}

	@Override
	protected boolean loadSearchData() {
		showProgressDialog();
		String startdate = startDateEdit.getText().toString();
		String enddate = endDateEdit.getText().toString();
		TradeQueryPacket query;
		// Type 2 sends both start_date and begin_date with the same start value, and its 1012
		// matches queryFunctionId. Type 1 checks the same config flag as onWellebexCreate, so with
		// the flag set both ids are 1012 and without it both are 418. Type 3 pairs 418 with 418.
		if (tradeType == 2) {
			query = new TradeQueryPacket(111, 1012);
			query.setInfoByParam("start_date", startdate);
			query.setInfoByParam("begin_date", startdate);
			query.setInfoByParam("end_date", enddate);
			TradeRequestSender.sendRequest(query, networkCallback);

		} else if (tradeType == 1) {
			if (PASApplication.getInstance2().getConfigManager().getBoolean("new_bank_flow_query")) {

				query = new TradeQueryPacket(118, 1012);
				query.setInfoByParam("start_date", startdate);
				query.setInfoByParam("begin_date", startdate);
				query.setInfoByParam("end_date", enddate);
				TradeRequestSender.sendRequest(query, networkCallback);
			} else {
				query = new TradeQueryPacket(103, 418);
				query.setInfoByParam("start_date", startdate);
				query.setInfoByParam("end_date", enddate);
				TradeRequestSender.sendRequest(query, networkCallback);
			}

		} else if (tradeType == 3) {
			query = new TradeQueryPacket(112, 418);
			query.setInfoByParam("start_date", startdate);
			query.setInfoByParam("end_date", enddate);
			TradeRequestSender.sendRequest(query, networkCallback);
		}
		return true;
	}
}
