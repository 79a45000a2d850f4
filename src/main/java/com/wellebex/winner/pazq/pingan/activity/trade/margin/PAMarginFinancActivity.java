/*
 * Lists the account's debt rows. refreshView builds a trade query with money_type "0" and sends it
 * with type "03" through networkCallback. The reply comes back through handleQueryData, which
 * fills the list from it or clears the list and shows the empty message. Each resume hides the
 * title bar's pop button.
 */
package com.wellebex.winner.pazq.pingan.activity.trade.margin;

import android.os.Bundle;
import android.view.View;

import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.adapter.TradeListAdapter;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.TradeAbstractListActivity;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.TradeAdapterFactory;

/**
 * 我的负债查询
 * 
 */
public class PAMarginFinancActivity extends TradeAbstractListActivity {

	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		// Both fields must be set before super.onWellebexCreate, which sets up the base list.
		this.queryFunctionId = 705;
		setContentView(R.layout.pazq_margin_general_listview);
		this.extraText = "1-21-9-2-7";
		super.onWellebexCreate(savedInstanceState);
	}

	@Override
	protected boolean refreshView() {
		showProgressDialog();
		// Unlike the other margin list pages, this one builds its own query object and passes a
		// request type, instead of calling a dedicated sender method.
		TradeQueryResult tradeQuery = new TradeQueryResult(112, 705);
		tradeQuery.setInfoByParam("money_type", "0");
		TradeRequestSender.sendRequestWithType(tradeQuery, networkCallback, "03");
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-applied on every resume, because the base class may show the button again; the null
		// check covers screens without it.
		if (popButton != null) {
			popButton.setVisibility(View.GONE);
		}
	}

	@Override
	protected void handleQueryData(byte[] data, int funcID) {
		TradeQueryResult tradeQuery = new TradeQueryResult(data);
		tradeQuery.setFunctionId(funcID);
		// A reply without answer data leaves the current list unchanged.
		if (tradeQuery != null && tradeQuery.getAnsDataObj() != null) {
			if (tradeQuery.getRowCount() <= 0) {
				setListAdapter(null);
				showToast(emptyMessage);
			} else {
				tradeQuery.setIndex(1);
				TradeListAdapter adapter = TradeAdapterFactory
						.createAdapter(getApplicationContext(), tradeQuery);
				setListAdapter(adapter);
			}
		}
	}
}
