/*
 * Sends a date-range query through TradeRequests.queryBjhgHisEntrust whenever the screen resumes
 * or the inherited search runs. onCreate shows the date picker and sets function id 7750.
 */
package com.wellebex.winner.pazq.ui.trade.activity.stock;

import android.os.Bundle;
import android.view.View;

import com.wellebex.winner.pazq.business.TradeRequests;
import com.wellebex.winner.pazq.common.util.LoadingUtil;

public class BjhgHisEntrustQueryActivity extends StockQueryBaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dateSelection.setVisibility(View.VISIBLE);
		functionId = 7750;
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
		// The request needs both dates, so it is sent only when dateSelection exists.
		if (dateSelection != null) {
			TradeRequests.queryBjhgHisEntrust(
					this,
					dateSelection.getBeginDate(),
					dateSelection.getEndDate());
		}
	}

}
