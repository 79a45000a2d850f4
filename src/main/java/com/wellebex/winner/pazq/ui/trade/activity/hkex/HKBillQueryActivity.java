/*
 * Hong Kong bill-flow query screen on HKNewQueryBaseActivity. It requests records between the date
 * widget's begin and end dates on every resume and every search, and supplies the six field keys
 * and three paired column titles for the base list.
 */
package com.wellebex.winner.pazq.ui.trade.activity.hkex;

import com.wellebex.winner.pazq.business.RequestAPI;
import com.wellebex.winner.pazq.common.util.LoadingUtil;

public class HKBillQueryActivity extends HKNewQueryBaseActivity {

	@Override
	protected String[] getFieldKeys() {
		// Keys come in pairs that follow the three titles: the two names, then amount and price,
		// then the two balances.
		return new String[]{"business_name","stock_name","occur_amount"
				,"business_price","occur_balance","post_balance"};
	}

	@Override
	public int getFunctionId() {
		return 28562;
	}

	@Override
	public String[] getSixTitles() {
		return new String[]{"业务名称/名称","发生数量/成交价格","资金发生额/发生后额度"};
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Queries on each resume, so coming back to the screen refreshes the list.
		loadData();
	}

	@Override
	public void loadSearchData() {
		super.loadSearchData();
		// A search also reloads, using the dates currently in the widget.
		loadData();
	}
	
	@Override
	public void loadData() {
		LoadingUtil.showLoading(this);
		RequestAPI.queryHKBill(this
				, dateSelectWidget.getBeginDate()
				, dateSelectWidget.getEndDate());
	}

}
