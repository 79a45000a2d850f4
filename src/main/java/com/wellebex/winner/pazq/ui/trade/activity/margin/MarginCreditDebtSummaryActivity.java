/*
 * Lists the margin debt summary the same way: progress is enabled before the base onCreate, and
 * requestData sends the debt-summary query and returns 705 to the base class.
 */
package com.wellebex.winner.pazq.ui.trade.activity.margin;

import android.os.Bundle;

import com.wellebex.winner.pazq.business.TradeRequests;
import com.wellebex.winner.pazq.ui.trade.activity.SimpleQueryListActivity;

/**
 * 融资融券负债统计页面
 */
public class MarginCreditDebtSummaryActivity extends SimpleQueryListActivity{
	@Override
	public void onCreate(Bundle savedInstanceState){
		showProgress = true;
		super.onCreate(savedInstanceState);
	}

	@Override
	public int requestData() {
		super.requestData();
		TradeRequests.queryCreditDebtSummary(this);
		return 705;
	}
}
