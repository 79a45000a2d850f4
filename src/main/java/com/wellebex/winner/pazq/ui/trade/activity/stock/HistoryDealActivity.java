/*
 * Lists past deals for a chosen date range. onCreate shows the date picker, sets requestId 411 and
 * the empty-list text, then loads once; loadSearchData sends the picker's begin and end dates with
 * descOrder to TradeRequests.queryHistoryDeal.
 */
package com.wellebex.winner.pazq.ui.trade.activity.stock;

import android.os.Bundle;
import android.view.View;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.business.TradeRequests;
import com.wellebex.winner.pazq.ui.trade.activity.ListViewWithDatePickerActivity;
import com.wellebex.winner.pazq.ui.trade.adapter.HistoryDealAdapter;
import com.wellebex.winner.pazq.ui.trade.adapter.TradeListAdapter;

/**
 * 历史成交
 */
public class HistoryDealActivity extends ListViewWithDatePickerActivity {

	/**
	 * Passed unchanged to queryHistoryDeal on every load; it is protected so that subclasses can
	 * change it.
	 */
	protected boolean descOrder = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		datePicker.setVisibility(View.VISIBLE);
		requestId = 411;
		listView.setEmptyText(R.string.his_bargain_search_null_msg);
		loadSearchData();
	}

	@Override
	public void loadSearchData() {
		String beginDate = datePicker.getBeginDate();
		// Dashes are stripped from both ends of the range, so a yyyy-MM-dd date is sent as
		// yyyyMMdd.
		beginDate = beginDate.replaceAll("-", "");

		String endDate = datePicker.getEndDate();
		endDate = endDate.replaceAll("-", "");
		TradeRequests.queryHistoryDeal(beginDate, endDate, descOrder, this);
	}

	@Override
	public TradeListAdapter getAdapter() {
		return new HistoryDealAdapter(this);
	}
}
