/*
 * Shows a list screen backed by CreditStocksQuery: create takes extraText from the page_title
 * intent extra, loads the stock-list layout, runs the base setup and then sets function id 722,
 * and each refresh sends a new query whose reply goes to the inherited networkCallback.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.securitiesmargin;

import android.os.Bundle;

import com.wellebex.sdk.common.packet.business.margin.CreditStocksQuery;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.TradeAbstractListActivity;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.StringUtils;

/**
 * 可融券股票
 */
public class CreditStocksActivity extends TradeAbstractListActivity {

	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		extraText = getIntent().getStringExtra("page_title");
		// An absent or empty page_title extra falls back to the fixed code string.
		if (StringUtils.isEmpty((CharSequence) extraText)) {
			extraText = "1-21-9-3-6";
		}
		setContentView(R.layout.trade_stocklist_activity);
		super.onWellebexCreate(savedInstanceState);
		queryFunctionId = 722;
	}

	@Override
	protected boolean refreshView() {
		showProgressDialog();
		CreditStocksQuery tradeQuery = new CreditStocksQuery();
		TradeRequestSender.sendRequest(tradeQuery, this.networkCallback);
		return true;
	}

}
