/*
 * Today's trades list that reuses the date-picker list screen with its picker hidden. It sets
 * request id 402 and uses a HistoryDealAdapter. On each resume it shows the loading indicator and
 * asks for today's deals, leaving response handling to the base class.
 */
package com.wellebex.winner.pazq.ui.trade.activity.stock;

import android.os.Bundle;
import android.view.View;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.business.TradeRequests;
import com.wellebex.winner.pazq.common.util.LoadingUtil;
import com.wellebex.winner.pazq.ui.trade.activity.ListViewWithDatePickerActivity;
import com.wellebex.winner.pazq.ui.trade.adapter.HistoryDealAdapter;
import com.wellebex.winner.pazq.ui.trade.adapter.TradeListAdapter;

/**
 * 功能: 股票界面的今日成交
 * 
 */
public class TodayDealActivity extends ListViewWithDatePickerActivity {
	/**
	 * Passed unchanged to queryTodayDeal; this class never sets it to true.
	 */
	protected boolean needRefresh= false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		datePicker.setVisibility(View.GONE);
		listView.setEmptyText(R.string.today_deal_search_null_msg);
		requestId = 402;
	}

	@Override
	public TradeListAdapter getAdapter() {
		return new HistoryDealAdapter(this);
	}
	
    @Override
    protected void onResume() {
        super.onResume();
        requestData();
    }
    
    private void requestData() {
        LoadingUtil.showLoading(this);
        TradeRequests.queryTodayDeal(needRefresh, this);
    }

}
