/*
 * Queries the target securities for financing. The date inputs are hidden after the base create,
 * but loadSearchData still reads both date fields and sends their text as the start and end dates.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.securitiesmargin;

import android.os.Bundle;
import android.view.View;

import com.wellebex.sdk.core.packet.biz.trade.FinanceStockQuery;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.trade.stock.TradeWithDateActivity;
import com.wellebex.winner.pazq.request.TradeRequestSender;

/**
 * 融资主做标的证券查询activity
 */
public class FinancStocksActivity extends TradeWithDateActivity {

	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		setContentView(R.layout.trade_stocklist_activity);
		extraText = "1-21-9-2-6";
		super.onWellebexCreate(savedInstanceState);
		// Unlike the sibling screens, queryFunctionId is assigned after the base create has run.
		queryFunctionId = 721;
		dateInputLayout.setVisibility(View.GONE);
	}

	@Override
	protected boolean loadSearchData() {
		showProgressDialog();
		// The edit fields are hidden but not removed, so whatever text they hold is still sent.
		String begin_date = startDateEdit.getText().toString();
		String end_date = endDateEdit.getText().toString();
		FinanceStockQuery request = new FinanceStockQuery();
		request.setStartDate(begin_date);
		request.setEndDate(end_date);
		TradeRequestSender.sendRequest(request, networkCallback);
		return true;
	}

}
