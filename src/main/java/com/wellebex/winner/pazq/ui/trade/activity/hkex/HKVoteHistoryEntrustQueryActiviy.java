/*
 * Shows the vote entrust history for the date range picked in dateSelectWidget. The list reloads
 * on every resume and on each search. Activity id "17-1-4-7" uses the S request variant; any other
 * id uses the default.
 */
package com.wellebex.winner.pazq.ui.trade.activity.hkex;

import com.wellebex.winner.pazq.business.TradeRequests;
import com.wellebex.winner.pazq.common.util.LoadingUtil;

/**
 * 投票委托明细
 *
 */
public class HKVoteHistoryEntrustQueryActiviy extends HKNewQueryBaseActivity {

	@Override
	protected String[] getFieldKeys() {
		// The six keys pair in order with the three two-part titles: stock code and report date,
		// announcement and motion ids, then business type and result.
		return new String[] { "stock_code", "report_date", "placard_id", "motion_id", "hkdc_business_type_name", "result_info" };

	}

	@Override
	public int getFunctionId() {
		return 28561;
	}

	@Override
	public String[] getSixTitles() {
		return new String[] { "代码/日期", "公告编号/议案编号", "业务类型/结果说明" };
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadData();
	}

	@Override
	public void loadSearchData() {
		super.loadSearchData();
		// Runs after the base search handling so the query uses the dates just chosen.
		loadData();
	}

	@Override
	public void loadData() {
		LoadingUtil.showLoading(this);
		if ("17-1-4-7".equals(getActivityId())) {
			TradeRequests.queryVoteHistoryS(this, dateSelectWidget.getBeginDate(), dateSelectWidget.getEndDate());
		} else {
			TradeRequests.queryVoteHistory(this, dateSelectWidget.getBeginDate(), dateSelectWidget.getEndDate());
		}
	}

}
