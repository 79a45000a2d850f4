/*
 * Paged margin stock query screen. refreshView sends a MarginStockQuery to networkCallback, and
 * the reply is left to TradePagingListActivity, which is set up with query function 741.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.refinance.specialmargin;

import android.os.Bundle;

import com.wellebex.sdk.common.business.packet.margin.MarginStockQuery;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.activity.TradePagingListActivity;
import com.wellebex.winner.pazq.request.TradeRequestSender;

public class SpecialStockQueryActivity extends TradePagingListActivity {

	@Override
	public void onWellebexCreate(Bundle bundle) {
		// Set before super.onWellebexCreate; extraText is set after.
		queryFunctionId = 741;
		setContentView(com.wellebex.winner.pazq.R.layout.trade_stocklist_activity);
		super.onWellebexCreate(bundle);
		extraText = "1-21-22-3-4";
	}

	@Override
	protected boolean refreshView() {
		showProgressDialog();
		MarginStockQuery packet = new MarginStockQuery();
		// The paging parameters must be added before sendRequest; if they were added afterwards,
		// the packet would go out without them.
		addPagingParams(packet);
		TradeRequestSender.sendRequest(packet,networkCallback,true);
		return true;
	}
}
