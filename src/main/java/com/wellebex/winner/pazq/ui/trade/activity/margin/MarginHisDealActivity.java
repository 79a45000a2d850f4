/*
 * Date-ranged margin history deal query under function id 411, with the date picker shown. It
 * queries on every resume and on each search, and sends the begin and end dates with every "-"
 * removed.
 */
package com.wellebex.winner.pazq.ui.trade.activity.margin;

import android.os.Bundle;
import android.view.View;

import com.wellebex.winner.pazq.business.TradeRequests;
import com.wellebex.winner.pazq.common.util.LoadingUtil;

public class MarginHisDealActivity extends MarginQueryBaseActivity {
	protected boolean dataLoaded = false;

	@Override
	public void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);

		dateSelectWidget.setVisibility(View.VISIBLE);
		functionId = 411;
	}

	@Override
	protected void onResume() {
		super.onResume();
		initWidgets();
	}
	
	@Override
	public void loadSearchData() {
		super.loadSearchData();
		initWidgets();
	}
	
	private void initWidgets() {
		LoadingUtil.showLoading(this);
		if (dateSelectWidget != null) {
			String begin_date = dateSelectWidget.getBeginDate().replaceAll("-",
					"");
			String end_date = dateSelectWidget.getEndDate().replaceAll("-", "");
			
			String actionID = getActivityId();
			// Activity id "3-2-1-4-6" passes true as the third argument; any other id passes
			// false.
			if ("3-2-1-4-6".equals(actionID)) {
				TradeRequests.queryMarginHisDeal(begin_date, end_date, true, this);
			}
			else {
				TradeRequests.queryMarginHisDeal(begin_date, end_date,false, this);
			}
		}
	}

}
