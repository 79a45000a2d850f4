/*
 * Shows one of three fund query screens; the type comes from the launching intent and here only
 * chooses the title.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.fund;

import android.os.Bundle;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.TradeAbstractActivity;

public class FundSearchActivity extends TradeAbstractActivity {
	/**当日申请查询*/
	public static final int SEARCH_TYPE_TODAY_REQ = 2;
	/**历史成交查询*/
	public static final int SEARCH_TYPE_HIS_DONE = 1;
	/**历史申请查询*/
	public static final int SEARCH_TYPE_HIS_REQ = 3;
	
	/**
	 * Stays at the historical trade query when the intent lacks fund_search_type_key.
	 */
	private int searchType = SEARCH_TYPE_HIS_DONE;
	
	@Override
	public void onWellebexCreate(Bundle bundle) {
		setContentView(R.layout.trade_fund_search_activity);
		searchType = getIntent().getIntExtra("fund_search_type_key", SEARCH_TYPE_HIS_DONE);
		
		
	}

	@Override
	public CharSequence getCustomeTitle() {
		// An unknown type falls to default and keeps this initial title.
		String title = "历史成交查询";
		switch (searchType) {
		case SEARCH_TYPE_HIS_DONE:
			title = "历史成交查询";
			break;
		case SEARCH_TYPE_HIS_REQ:
			title = "历史申请查询";
			break;
		case SEARCH_TYPE_TODAY_REQ:
			title = "当日申请查询";
			break;
		default:
			break;
		}
		return title;
	}
}
