/*
 * Margin debt list screen. showProgress is set before super.onCreate so the base class sees it
 * during its setup, the title is hidden, and requestData sends the debt query and returns 705 to
 * the base class.
 */
package com.wellebex.winner.pazq.ui.trade.activity.margin;

import android.os.Bundle;

import com.wellebex.winner.pazq.business.TradeRequests;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;
import com.wellebex.winner.pazq.ui.trade.activity.SimpleQueryListActivity;

public class MarginDebtActivity extends SimpleQueryListActivity {
	
	@Override
	public void onCreate(Bundle bundle) {
		showProgress = true;
		super.onCreate(bundle);
	}
	
	@Override
	public void setTitleView(PATitleView title) {
		title.setTitleVisible(false);
	}
	
	@Override
	public int requestData() {
		super.requestData();
		TradeRequests.queryMarginDebt(this);
		return 705;
	}
}
