/*
 * Query screen on MarginQueryBaseActivity that hides the date selector and sets functionId to 402,
 * so only replies with that id fill the list. Deals are requested on every resume and each time
 * loadSearchData is called. queryDeals gets true only when the activity id is "3-2-1-4-3".
 */
package com.wellebex.winner.pazq.ui.trade.activity.margin;

import android.os.Bundle;
import android.view.View;

import com.wellebex.winner.pazq.business.TradeRequests;
import com.wellebex.winner.pazq.common.util.LoadingUtil;

public class MarginTodayDealActivity extends MarginQueryBaseActivity {

	protected boolean loaded = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dateSelectWidget.setVisibility(View.GONE);
		// Assigned after super.onCreate. Because onResume follows onCreate, the id is in place
		// before the first request is sent.
		functionId = 402;
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadDeals();
	}

	@Override
	public void loadSearchData() {
		super.loadSearchData();
		loadDeals();
	}

	private void loadDeals() {
		// The loading indicator is dismissed by the base class's onNetworkEvent or onError.
		LoadingUtil.showLoading(this);
		String id = getActivityId();
		if ("3-2-1-4-3".equals(id)) {
			TradeRequests.queryDeals(true, this);
		} else {
			TradeRequests.queryDeals(false, this);
		}
	}
}
