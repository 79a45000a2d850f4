/*
 * Queries the debt change flow with a CreditDebtQuery. The config flag
 * margin_credit_debt_ishistory controls two things in two places. In onWellebexCreate, when the
 * flag is off, the date inputs are hidden after the base create. In loadSearchData the flag is
 * read again on every search, so the dates are attached only when it is on. The screen title comes
 * from a string resource.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.securitiesmargin;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.wellebex.sdk.core.packet.biz.trade.CreditDebtQuery;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.trade.stock.TradeWithDateActivity;
import com.wellebex.winner.pazq.request.TradeRequestSender;

/**
 * 负债变动流水查询
 */
public class FuZBDLSCXActivity extends TradeWithDateActivity{
	@Override
	protected boolean loadSearchData() {
		showProgressDialog();		
		// Both dates are read on every search, even when the flag is off and they are not used.
		String startdate = startDateEdit.getText().toString();
		String enddate = endDateEdit.getText().toString();
		CreditDebtQuery request = new CreditDebtQuery();
		// With the flag off, no date range is sent and the date inputs are hidden in
		// onWellebexCreate.
		boolean isHistory = PASApplication.getInstance2().getConfigManager().getBoolean("margin_credit_debt_ishistory");
		if(isHistory){
			request.setInfoByParam("begin_date", startdate);
			request.setInfoByParam("end_date", enddate);
		}
		TradeRequestSender.sendRequest(request, networkCallback);
		return true;
	}
	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		super.onWellebexCreate(savedInstanceState);
		// queryFunctionId is assigned after the base create has run.
		queryFunctionId = 728;
		boolean isHistory = PASApplication.getInstance2().getConfigManager().getBoolean("margin_credit_debt_ishistory");
		if(!isHistory){
			hideDateInput();
		}
	}

	private void hideDateInput(){
		// date_input must exist in the inherited layout; otherwise group is null and setVisibility
		// throws.
		ViewGroup group = (ViewGroup)findViewById(R.id.date_input);
		group.setVisibility(View.GONE);		
	}
	
	@Override
	public CharSequence getCustomeTitle() {
		return getResources().getString(R.string.rr_fzbdls);
	}
	
}
