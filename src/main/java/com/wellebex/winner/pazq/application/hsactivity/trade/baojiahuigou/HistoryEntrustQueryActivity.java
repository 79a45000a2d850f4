/*
 * History entrust query that sets its ids before parent creation, gives each row's entrust_date as
 * its item time for the list adapter, and on search sends a HistoryEntrustQueryPacket with the
 * dates from the inherited start and end fields.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.baojiahuigou;

import android.os.Bundle;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.comm.packet.biz.trade.repurchase.HistoryEntrustQueryPacket;
import com.wellebex.winner.pazq.application.hsactivity.base.adapter.ListAdapter2;
import com.wellebex.winner.pazq.application.hsactivity.trade.stock.TradeWithDateActivity;
import com.wellebex.winner.pazq.request.TradeRequestSender;

/**
 * 历史委托查询
 * 
 * 
 */
public class HistoryEntrustQueryActivity extends TradeWithDateActivity {

	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		activityId = "1-21-11-9";
		queryFunctionId = 7750;
		super.onWellebexCreate(savedInstanceState);
		// Cleared after super, so it overrides whatever the parent assigned during creation.
		groupField = null;

		groupListener = new ListAdapter2.AdapterListener() {
			@Override
			public String getItemTime(BizPacket tablePacket) {
				return tablePacket.getInfoByParam("entrust_date");
			}
		};
	}

	@Override
	protected boolean loadSearchData() {
		showProgressDialog();
		String startdate = startDateEdit.getText().toString();
		String enddate = endDateEdit.getText().toString();

		HistoryEntrustQueryPacket aTablePacket = new HistoryEntrustQueryPacket();
		// Dates are sent as typed on every search, with no config check.
		aTablePacket.setBeginDate(startdate);
		aTablePacket.setEndDate(enddate);
		TradeRequestSender.sendRequest(aTablePacket, this.networkCallback, true);
		return true;
	}
}
