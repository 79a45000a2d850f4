/*
 * Sends TradeRequests.queryBjhgExtension, a query without dates, whenever the screen resumes or
 * the inherited search runs. onCreate hides the date picker and sets function id 7727.
 */
package com.wellebex.winner.pazq.ui.trade.activity.stock;

import android.os.Bundle;
import android.view.View;

import com.wellebex.winner.pazq.business.TradeRequests;
import com.wellebex.winner.pazq.common.util.LoadingUtil;

/**
 * 场内调整
 */
public class BjhgZhanQiTiaoZhengActivity extends StockQueryBaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dateSelection.setVisibility(View.GONE);
		functionId = 7727;
	}

	/**
	 * Because onResume sends the query again, coming back to this screen from another one reloads
	 * the data.
	 */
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
		TradeRequests.queryBjhgExtension(this);
	}

}
