/*
 * Margin debt summary list: showProgress is set before super.onCreate, and requestData sends the
 * margin debt query and returns 705 to the base class.
 */
package com.wellebex.winner.pazq.ui.trade.activity.margin;

import android.os.Bundle;

import com.wellebex.winner.pazq.business.TradeRequests;
import com.wellebex.winner.pazq.ui.trade.activity.SimpleQueryListActivity;

public class MarginFundDebtSummaryActivity extends SimpleQueryListActivity {
	
	@Override
	public void onCreate(Bundle bundle) {
		showProgress = true;
		super.onCreate(bundle);
	}
	
	@Override
	public int requestData() {
		super.requestData();
		TradeRequests.queryMarginDebt(this);
		return 705;
	}
}
