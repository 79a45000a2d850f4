/*
 * Lists transfer records. A config flag decides whether a date range is used: when it is off, the
 * date input is hidden at create time and the query has no dates; when it is on, the start and end
 * fields are sent as begin_date and end_date.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.multibank;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.wellebex.armo.sdk.common.packet.TradeQuery;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.trade.stock.TradeWithDateActivity;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.StringUtils;

public class MultiBankTransferDetailActivity extends TradeWithDateActivity{

	@Override
	public void onWellebexCreate(Bundle bundle) {
		queryFunctionId = 9605;
		setContentView(R.layout.trade_stocklist_activity);
		extraText="1-21-7-7";
		super.onWellebexCreate(bundle);
		// Checked after setContentView and the super call, so the date_input view is in the layout
		// when it is hidden.
		if(!isHistoryEnabled()){
			hideDateInput();
		}
	}
	
	private void hideDateInput() {
		ViewGroup dateInput=(ViewGroup)findViewById(R.id.date_input);
		dateInput.setVisibility(View.GONE);
	}
	
	@Override
	protected boolean loadSearchData() {
		showProgressDialog();
		// Uses 9605, the same value given to queryFunctionId at create time.
		TradeQuery tradeQuery =new TradeQuery(StringUtils.getCurrentTradeType(),9605);
		if(isHistoryEnabled()){
			String startdate=startDateEdit.getText().toString();
			String enddate=endDateEdit.getText().toString();
			tradeQuery.setInfoByParam("begin_date", startdate);
			tradeQuery.setInfoByParam("end_date", enddate);
		}
		TradeRequestSender.sendRequest(tradeQuery, networkCallback);
		return true;
	}
	
	/**
	 * Reads the app config on every call instead of storing the value.
	 */
	private boolean isHistoryEnabled() {
		return PASApplication.getInstance2().getConfigManager().getBoolean("multibank_transfer_ishistory");
	}
}
