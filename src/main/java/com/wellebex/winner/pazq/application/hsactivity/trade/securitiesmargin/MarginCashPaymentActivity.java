/*
 * Queries debt flow records filtered by en_business_flag "31014", which no other search screen
 * here sends. margin_credit_debt_ishistory decides whether the date inputs are shown, checked once
 * in onWellebexCreate, and whether the date range is sent, checked again on every search in
 * loadSearchData. When the flag is off, only the business flag is sent. The screen title comes
 * from its own string resource.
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

public class MarginCashPaymentActivity extends TradeWithDateActivity{
	@Override
	protected boolean loadSearchData() {
		showProgressDialog();		
		String startdate = startDateEdit.getText().toString();
		String enddate = endDateEdit.getText().toString();
		CreditDebtQuery request = new CreditDebtQuery();
		
		boolean isHistory = PASApplication.getInstance2().getConfigManager().getBoolean("margin_credit_debt_ishistory");
		if(isHistory){
			request.setInfoByParam("begin_date", startdate);
			request.setInfoByParam("end_date", enddate);
		}
		// This filter is added whether or not the date range is sent.
		request.setInfoByParam("en_business_flag", "31014");
		TradeRequestSender.sendRequest(request, networkCallback);
		return true;
	}
	
	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		super.onWellebexCreate(savedInstanceState);
		queryFunctionId = 728;
		
		boolean isHistory = PASApplication.getInstance2().getConfigManager().getBoolean("margin_credit_debt_ishistory");
		// The inputs are hidden only after the base create has built the view.
		if(!isHistory){
			hideDateInput();
		}
	}

	private void hideDateInput(){
		ViewGroup group = (ViewGroup)findViewById(R.id.date_input);
		group.setVisibility(View.GONE);		
	}
	
	@Override
	public CharSequence getCustomeTitle() {
		return getResources().getString(R.string.rr_cash_payment);
	}
}
