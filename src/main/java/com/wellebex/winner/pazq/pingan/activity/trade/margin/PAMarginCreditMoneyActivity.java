/*
 * Lists credit asset rows. refreshView shows a progress dialog and sends the credit-asset request
 * with networkCallback. The reply bytes come back through handleQueryData, which either builds a
 * list adapter from them or clears the list and shows the empty message.
 */
package com.wellebex.winner.pazq.pingan.activity.trade.margin;

import android.os.Bundle;

import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.adapter.TradeListAdapter;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.TradeAbstractListActivity;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.TradeAdapterFactory;

/**
 * 信用资产查询
 */
public class PAMarginCreditMoneyActivity extends TradeAbstractListActivity {

	@Override
	protected boolean refreshView() {
		showProgressDialog();
		TradeRequestSender.requestCreditAssets(0, networkCallback);
		return true;
	}

	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		// functionId and extraText must be set before super.onWellebexCreate, which may read them
		// during setup.
		this.queryFunctionId = 705;
		setContentView(R.layout.pazq_margin_general_listview);
		// The same page id the debt tab screen passes as activity_id when it embeds this page.
		this.extraText = "1-21-9-5-9";
		super.onWellebexCreate(savedInstanceState);
	}

	@Override
	protected void handleQueryData(byte[] data, int funcID) {
		TradeQueryResult tradeQuery = new TradeQueryResult(data);
		tradeQuery.setFunctionId(funcID);
		// A reply without an answer data object leaves the current adapter as it is. A row count
		// of zero or less clears the list instead.
		if (tradeQuery != null && tradeQuery.getAnsDataObj() != null) {
			if (tradeQuery.getRowCount() <= 0) {
				setListAdapter(null);
				showToast(emptyMessage);
			} else {
				tradeQuery.setIndex(1);
				TradeListAdapter adapter =  TradeAdapterFactory
						.createAdapter(getApplicationContext(), tradeQuery);
				setListAdapter(adapter);
			}
		}
	}

}
