/*
 * Historical entrust list on HKNewQueryBaseActivity, following the deal history pattern but with
 * entrust fields and function id 7759; data is requested again on every resume and search.
 */
package com.wellebex.winner.pazq.ui.trade.activity.hkex;

import android.os.Bundle;

import com.wellebex.winner.pazq.business.TradeRequests;
import com.wellebex.winner.pazq.common.util.LoadingUtil;

/**
 * 功能：查询历史委托信息
 */
public class HKHistoryEntrustActivity extends HKNewQueryBaseActivity {

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected String[] getFieldKeys() {
		// The keys fall in pairs under the three titles, with entrust_bs under the buy/sell
		// direction heading.
		return new String[] { "init_date", "entrust_time", "stock_name", "entrust_bs", "entrust_price", "entrust_amount" };
	}

	@Override
	public int getFunctionId() {
		return 7759;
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
		// Activity id "17-1-4-4" selects the alternate request; otherwise the default history
		// query is sent with the selected date range.
		if ("17-1-4-4".equals(getActivityId())) {
			TradeRequests.queryHistoryEntrustTf(this, dateSelectWidget.getBeginDate(), dateSelectWidget.getEndDate());
		} else {
			TradeRequests.queryHistoryEntrust(this, dateSelectWidget.getBeginDate(), dateSelectWidget.getEndDate());
		}
	}

}
