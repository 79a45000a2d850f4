/*
 * A margin holdings list. refreshView sends the holdings query, and create sets function 403 and
 * the empty-list message. Create also hides the asset summary view, sets up the list view and
 * wires the three column headers after the base setup call.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.securitiesmargin;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.wellebex.winner.pazq.application.hsactivity.trade.items.SixInfoViewIncome;
import com.wellebex.winner.pazq.application.hsactivity.trade.stock.TradeListActivity;
import com.wellebex.winner.pazq.request.TradeRequestSender;

/**
 * <p>Description:融资融券持仓查询</p>
 */
public class StocksActivity extends TradeListActivity<SixInfoViewIncome> {
	@Override
	protected boolean refreshView() {
		showProgressDialog();
		TradeRequestSender.queryHoldings(networkCallback, null, true);
		return true;
	}

	@Override
	public void onWellebexCreate(Bundle bundle) {
		queryFunctionId = 403;
		// This is the message shown when the holdings reply has no rows.
		emptyMessage = "当前您没有持仓！";
		setContentView(com.wellebex.winner.pazq.R.layout.hs_trade_stock_chicang_activity);
		// The layout must contain trade_zichan_view; otherwise findViewById returns null and this
		// line throws.
		findViewById(com.wellebex.winner.pazq.R.id.trade_zichan_view).setVisibility(View.GONE);
		getListView().setOnCreateContextMenuListener(this);
		getListView().setTextFilterEnabled(false);
		getListView().requestFocus();
		getListView().requestFocusFromTouch();
		super.onWellebexCreate(bundle);
		activityId = "1-21-9-1-7";

		// Header slots 0 to 2 are filled after the base setup call, so tableHeaderLabels must
		// exist by then with at least three entries.
		tableHeaderLabels[0] = (TextView) findViewById(com.wellebex.winner.pazq.R.id.leftview);
		tableHeaderLabels[1] = (TextView) findViewById(com.wellebex.winner.pazq.R.id.centerview);
		tableHeaderLabels[2] = (TextView) findViewById(com.wellebex.winner.pazq.R.id.rightview);
	}
}
