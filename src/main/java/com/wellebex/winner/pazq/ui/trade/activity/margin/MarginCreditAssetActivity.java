/*
 * Lists credit assets through the shared simple query list, enabling its progress indicator before
 * the base onCreate runs so the base sees it; requestData sends the credit-asset query and returns
 * 705 to the base class.
 */
package com.wellebex.winner.pazq.ui.trade.activity.margin;

import android.os.Bundle;

import com.wellebex.winner.pazq.business.TradeRequests;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;
import com.wellebex.winner.pazq.ui.trade.activity.SimpleQueryListActivity;

/**
 * 融资融券信用资产查询页面
 */
public class MarginCreditAssetActivity extends SimpleQueryListActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		showProgress = true;
		super.onCreate(savedInstanceState);
		
	}

	@Override
	public void setTitleView(PATitleView titleView) {
		titleView.setBackVisible(false);
	}

	@Override
	public int requestData() {
		super.requestData();
		TradeRequests.queryCreditAsset(this);
		return 705;
	}
}
