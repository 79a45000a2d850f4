/*
 * Shows a paged list of GuaranteeObjectQuery results. Create loads the list layout, sets
 * extraText, runs the base setup and then sets function id 714. Each refresh adds the paging
 * parameters to a new query and sends it with replies going to networkCallback.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.securitiesmargin;

import android.os.Bundle;

import com.wellebex.sdk.common.packet.business.margin.GuaranteeObjectQuery;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.activity.TradePagingListActivity;
import com.wellebex.winner.pazq.request.TradeRequestSender;

/**
 * 担保物标的查询
 */
public class DanBWBiaoDiChaXunActivity extends TradePagingListActivity{
	

	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		setContentView(R.layout.trade_stocklist_activity);
		extraText = "1-21-9-4-4";
		super.onWellebexCreate(savedInstanceState);
		queryFunctionId = 714;
	}

	@Override
	protected boolean refreshView() {
		showProgressDialog();
		GuaranteeObjectQuery tradeQuery = new GuaranteeObjectQuery();
		addPagingParams(tradeQuery);
		TradeRequestSender.sendRequest(tradeQuery, networkCallback , true);
		return true;
	}

}
