/*
 * Lists fund-flow records for the date range in the inherited date picker. onCreate sets the
 * request id, the empty-list text and a 10dp row gap, then loads. loadSearchData removes dashes
 * from both dates before sending the query, and FundFlowAdapter renders the rows.
 */
package com.wellebex.winner.pazq.ui.trade.activity.stock;

import android.os.Bundle;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.business.TradeRequests;
import com.wellebex.winner.pazq.ui.trade.activity.ListViewWithDatePickerActivity;
import com.wellebex.winner.pazq.ui.trade.adapter.FundFlowAdapter;
import com.wellebex.winner.pazq.ui.trade.adapter.TradeListAdapter;

public class STFundFlowActivity extends ListViewWithDatePickerActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestId = 412;
		listView.setEmptyText(R.string.his_fund_flow_search_null_msg);
		listView.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.margin_10dp));
		
		loadSearchData();
	}

	@Override
	public void loadSearchData() {
		// Every dash is removed, so both dates reach queryFundFlow without separators.
		String beginDate = datePicker.getBeginDate().replaceAll("-", "");
		String endDate = datePicker.getEndDate().replaceAll("-", "");

		TradeRequests.queryFundFlow(beginDate, endDate, this);
	}

	@Override
	public TradeListAdapter getAdapter() {
		return new FundFlowAdapter(this);
	}
	
}
