/*
 * Hong Kong historical order query screen on HKQueryBaseActivity. It shows the date range and
 * sends a dated history request on every resume and every search.
 */
package com.wellebex.winner.pazq.ui.trade.activity.hkex;

import android.os.Bundle;
import android.view.View;

import com.wellebex.winner.pazq.business.RequestAPI;
import com.wellebex.winner.pazq.common.util.LoadingUtil;

public class HKComHistoryEntrustQueryActivity extends HKQueryBaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The date range is shown because this query takes begin and end dates; functionId is set
		// only after super.onCreate has run.
		dateSelectWidget.setVisibility(View.VISIBLE);
		functionId = 28560;
	}

	@Override
	protected void onResume() {
		super.onResume();
		requestHistoryEntrust();
	}

	@Override
	public void loadSearchData() {
		super.loadSearchData();
		requestHistoryEntrust();
	}

	private void requestHistoryEntrust() {
		LoadingUtil.showLoading(this);
		if (dateSelectWidget != null) {
			// Activity id 17-1-4-13 uses the secondary request, and any other id uses the regular
			// one.
			if ("17-1-4-13".equals(getActivityId())) {
				RequestAPI.queryHKHistoryEntrustSecondary(this, dateSelectWidget.getBeginDate(), dateSelectWidget.getEndDate());
			} else {
				RequestAPI.queryHKHistoryEntrust(this, dateSelectWidget.getBeginDate(), dateSelectWidget.getEndDate());
			}
		}
	}
}
