/*
 * Shows the order menu: tapping the stock row opens an order page by id and the fund row opens a
 * web order page, each logging a tracking event under account_settings; the title is set on each
 * start and the search button is hidden.
 */
package com.wellebex.winner.pazq.pingan.activity.user;

import android.os.Bundle;
import android.view.View;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.base.activity.AbstractActivity;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.pingan.constants.AppConstants;

public class UserOrderActivity extends AbstractActivity implements
		View.OnClickListener {

	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		setContentView(R.layout.pazq_user_order_activity);
	}

	@Override
	protected void onStart() {
		super.onStart();
		setCustomeTitle(getResources().getString(R.string.user_order));
	}

	/**
	 * 初始化导航条
	 */
	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		if(searchButton != null){
			// 8 is the value of View.GONE.
			searchButton.setVisibility(8);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_user_stock_order:// 查看股票订单
				PageNavigator.openPage(this, "1-21-4-12", null);
				EventTracker.onEvent(this, "mysecuritiesorderlist", "account_settings");
				break;
			case R.id.tv_user_fund_order:// 查看基金订单
				PageNavigator.openUrl(this, AppConstants.UrlConstants.bO, "基金理财订单");
				EventTracker.onEvent(this, "myslicaiorderlist", "account_settings");
				break;
			// Taps on any other view do nothing.
			default:
				break;
		}
	}
}
