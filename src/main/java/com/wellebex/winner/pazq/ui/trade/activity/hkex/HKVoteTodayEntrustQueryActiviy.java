/*
 * Lists today's vote entrusts with no date filter, hiding the date widget and reloading on every
 * resume. Activity id "17-1-4-6" picks the S request variant; any other id uses the default.
 */
package com.wellebex.winner.pazq.ui.trade.activity.hkex;

import android.os.Bundle;
import android.view.View;

import com.wellebex.winner.pazq.business.TradeRequests;
import com.wellebex.winner.pazq.common.util.LoadingUtil;

/**
 * 当前委托投票
 * 
 */
public class HKVoteTodayEntrustQueryActiviy extends HKNewQueryBaseActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Hidden because loadData passes no date range to either request.
		dateSelectWidget.setVisibility(View.GONE);
	}

	@Override
	protected String[] getFieldKeys() {
		// The keys pair in order with the three two-part titles; for example, stock code and
		// business type sit under the first title.
		return new String[] { "stock_code", "hkdc_business_type_name", "placard_id", "motion_id", "deal_status_name", "report_id" };
	}

	@Override
	public int getFunctionId() {
		return 285;
	}

	@Override
	public String[] getSixTitles() {
		return new String[] { "代码/业务类型", "公告编码/议案编号", "处理状态/申请编号" };
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadData();
	}

	@Override
	public void loadData() {
		LoadingUtil.showLoading(this);
		if ("17-1-4-6".equals(getActivityId())) {
			TradeRequests.queryTodayVoteEntrustS(this);
		} else {
			TradeRequests.queryTodayVoteEntrust(this);
		}
	}

}
