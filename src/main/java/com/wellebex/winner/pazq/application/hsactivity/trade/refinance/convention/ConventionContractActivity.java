/*
 * Shows convention contracts as a paged list. Create sets the query function id and the shared
 * stock-list layout before the base create runs, and sets extraText after it. Each refreshView
 * shows a progress dialog and sends a paged ConventionContractQuery whose reply goes to
 * networkCallback.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.refinance.convention;

import android.os.Bundle;

import com.wellebex.sdk.core.biz.packet.trade.refinance.ConventionContractQuery;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.activity.TradePagingListActivity;
import com.wellebex.winner.pazq.request.TradeRequestSender;

public class ConventionContractActivity extends TradePagingListActivity {
	@Override
	public void onWellebexCreate(Bundle bundle) {
		queryFunctionId = 9019;
		setContentView(R.layout.trade_stocklist_activity);
		super.onWellebexCreate(bundle);
		extraText = "1-21-22-2-8";
	}

	@Override
	protected boolean refreshView() {
		showProgressDialog();
		ConventionContractQuery confirmedPacket = new ConventionContractQuery();
		addPagingParams(confirmedPacket);
		TradeRequestSender.sendRequest(confirmedPacket, networkCallback, true);
		return true;
	}
}
