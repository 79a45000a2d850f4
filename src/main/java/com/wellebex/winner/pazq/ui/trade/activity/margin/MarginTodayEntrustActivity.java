/*
 * Shows the margin account's orders for the day. The date picker is hidden and functionId is set
 * to 401. Each resume and each loadSearchData call shows a loading indicator and sends the query
 * again.
 */
package com.wellebex.winner.pazq.ui.trade.activity.margin;

import android.os.Bundle;
import android.view.View;

import com.wellebex.winner.pazq.business.TradeRequests;
import com.wellebex.winner.pazq.common.util.LoadingUtil;

/**
 * description: 融资融券 当日委托
 */
public class MarginTodayEntrustActivity extends MarginQueryBaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dateSelectWidget.setVisibility(View.GONE);
		functionId = 401;
	}

	@Override
	protected void onResume() {
		super.onResume();
		initWidgets();
	}

	@Override
	public void loadSearchData() {
		super.loadSearchData();
		initWidgets();
	}

	private void initWidgets() {

		LoadingUtil.showLoading(this);
		TradeRequests.queryTodayEntrust(this);
	}
}
