/*
 * Hub for bank card management. onClick sends the securities card entry to page "9-2-4" and the
 * wealth-management entry to a web page, and logs a tracking event under "usercenter" for each.
 */
package com.wellebex.winner.pazq.pingan.activity.user;

import android.os.Bundle;
import android.view.View;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.pingan.activity.PABaseActivity;
import com.wellebex.winner.pazq.pingan.constants.AppConstants;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;

public class BankcardManagerActivity extends PABaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bankcard_manager_activity);
	}

	@Override
	public void setTitleView(PATitleView titleView) {

	}

	@Override
	public void onClick(View v) {
		// The base class handles the click first; ids other than the two card entries get no
		// further handling here.
		super.onClick(v);
		switch (v.getId()){
		case R.id.bankcard_stock:
			PageNavigator.openPage(this,"9-2-4",null);
			EventTracker.onEvent(this, "securitiesbankcardmanage", "usercenter");
			break;
		case R.id.bankcard_licai:
			PageNavigator.openUrl(this, AppConstants.UrlConstants.LICAI_BANKCARD_URL, "理财银行卡");
			EventTracker.onEvent(this, "licaibankcardmanage", "usercenter");
			break;
		}
	}
}
