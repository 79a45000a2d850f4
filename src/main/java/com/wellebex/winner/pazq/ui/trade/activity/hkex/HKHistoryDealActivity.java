/*
 * Historical deal list on HKNewQueryBaseActivity: it supplies six field keys, three titles and
 * function id 28597, and reloads the query for the chosen date range on resume and whenever a
 * search is requested.
 */
package com.wellebex.winner.pazq.ui.trade.activity.hkex;

import com.wellebex.winner.pazq.business.TradeRequests;
import com.wellebex.winner.pazq.common.util.LoadingUtil;

/**
 * 功能：查询历史成交
 */
public class HKHistoryDealActivity extends HKNewQueryBaseActivity {

	@Override
	protected String[] getFieldKeys() {
		// The three titles each name two of these keys, in order: date/time, name/direction,
		// price/amount.
		return new String[] { "init_date", "business_time", "stock_name", "bs_name", "entrust_price", "entrust_amount" };
	}

	@Override
	public int getFunctionId() {
		return 28597;
	}

	@Override
	public String[] getSixTitles() {
		return new String[] { "日期/时间", "名称/买卖方向", "委托价格/委托数量" };
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadData();
	}

	@Override
	public void loadSearchData() {
		super.loadSearchData();
		loadData();
	}

	@Override
	public void loadData() {
		LoadingUtil.showLoading(this);
		if ("17-1-4-5".equals(getActivityId())) {
			// Activity id "17-1-4-5" sends the alternate request; both requests pass the widget's
			// begin and end dates.
			TradeRequests.queryHistoryDealTf(this, dateSelectWidget.getBeginDate(), dateSelectWidget.getEndDate());
		} else {
			TradeRequests.queryHistoryDeal(this, dateSelectWidget.getBeginDate(), dateSelectWidget.getEndDate());
		}
	}

}
