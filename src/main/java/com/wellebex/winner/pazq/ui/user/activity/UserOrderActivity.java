/*
 * Shows the order menu, where a tap opens either the securities order page or the fund order web
 * page and records a tracking event under "account_settings". onCreate only sets the layout, and
 * the title view is left unchanged.
 */
package com.wellebex.winner.pazq.ui.user.activity;

import android.os.Bundle;
import android.view.View;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.common.analytics.UrlConstants;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.ui.common.base.PABaseActivity;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;

public class UserOrderActivity extends PABaseActivity implements View.OnClickListener {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pazq_user_order_activity);
		
	}
	
	@Override
	public void setTitleView(PATitleView titleView) {
		
	}
	
	
	@Override
	protected void onStart() {
		super.onStart();
		
	}
	
	
	
	@Override
	public void onClick(View v) {
		// Only these two view ids do anything; any other id falls through the switch without
		// opening a page or recording an event.
		switch (v.getId()) {
		case R.id.tv_user_stock_order:
			PageNavigator.openPage(this, "3-1-1-4-3", null);
			EventTracker.onEvent(this, "mysecuritiesorderlist", "account_settings");
			break;
		case R.id.tv_user_fund_order:
			PageNavigator.openUrl(this, UrlConstants.LicaiUrls.FUND_ORDER_URL, "基金理财订单");
			EventTracker.onEvent(this, "myslicaiorderlist", "account_settings");
			break;
		}
	}
}
