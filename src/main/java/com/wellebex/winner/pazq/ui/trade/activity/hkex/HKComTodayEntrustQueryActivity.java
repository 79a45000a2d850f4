/*
 * Hong Kong same-day order query screen on HKQueryBaseActivity. It hides the date range and
 * requests today's orders on every resume.
 */
package com.wellebex.winner.pazq.ui.trade.activity.hkex;

import android.os.Bundle;
import android.view.View;

import com.wellebex.winner.pazq.business.RequestAPI;
import com.wellebex.winner.pazq.common.util.LoadingUtil;

public class HKComTodayEntrustQueryActivity extends HKQueryBaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Today's orders need no date range, so the widget is hidden.
		dateSelectWidget.setVisibility(View.GONE);
		functionId = 283;
	}

	@Override
	protected void onResume() {
		super.onResume();
		requestTodayEntrust();
	}

	private void requestTodayEntrust() {
		LoadingUtil.showLoading(this);
		// Activity id 17-1-4-12 uses the secondary request, and any other id uses the regular one.
		if ("17-1-4-12".equals(getActivityId())) {
			RequestAPI.queryHKTodayEntrustSecondary(this);
		} else {
			RequestAPI.queryHKTodayEntrust(this);
		}
	}

}
