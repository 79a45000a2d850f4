/*
 * Sends the queryBjhgTodayEntrust request, which takes no dates, each time the screen resumes or
 * the inherited search runs. onCreate hides the date picker and sets function id 7720.
 */
package com.wellebex.winner.pazq.ui.trade.activity.stock;

import android.os.Bundle;
import android.view.View;

import com.wellebex.winner.pazq.business.TradeRequests;
import com.wellebex.winner.pazq.common.util.LoadingUtil;

public class BjhgTodayEntrustActivity extends StockQueryBaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// dateSelection is used unguarded, so the superclass's onCreate must already have created
		// it.
		dateSelection.setVisibility(View.GONE);
		functionId = 7720;
	}

	protected void onResume() {
		super.onResume();
		initWidgets();
	}

	@Override
	public void loadSearchData() {
		super.loadSearchData();
		initWidgets();
	}

	/**
	 * 初始化
	 */
	private void initWidgets() {
		LoadingUtil.showLoading(this);
		TradeRequests.queryBjhgTodayEntrust(this);
	}

}
