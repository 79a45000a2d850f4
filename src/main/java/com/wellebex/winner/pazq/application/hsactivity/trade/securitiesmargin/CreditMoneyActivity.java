/*
 * Shows a credit money query as a detail list. Creation sets function id 705, the detail layout
 * and extra text. refreshView shows progress and has TradeRequestSender.sendMoneyQuery send query
 * 0. handleQueryData decodes the reply bytes and builds an adapter from index 1 when rows exist,
 * or clears the list and shows emptyMessage when none do.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.securitiesmargin;

import android.os.Bundle;

import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.adapter.TradeListAdapter;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.TradeAbstractListActivity;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.TradeAdapterFactory;

public class CreditMoneyActivity extends TradeAbstractListActivity {

	@Override
	protected boolean refreshView() {
		showProgressDialog();
		// Building the request is left to sendMoneyQuery, called with argument 0.
		TradeRequestSender.sendMoneyQuery(0, networkCallback);
		return true;
	}

	@Override
	public void onWellebexCreate(Bundle bundle) {
		queryFunctionId = 705;
		setContentView(R.layout.winner_detail_activity);
		extraText = "1-21-9-5-9";
		super.onWellebexCreate(bundle);
	}

	@Override
	protected void handleQueryData(byte[] result, int funcID) {
		final TradeQueryResult tempTradeQueryResult = new TradeQueryResult(result);
		tempTradeQueryResult.setFunctionId(funcID);
		if (tempTradeQueryResult != null && tempTradeQueryResult.getAnsDataObj() != null) {
			int count = tempTradeQueryResult.getRowCount();
			// Zero or fewer rows: the previous adapter is dropped and emptyMessage is shown.
			if (count <= 0) {
				setListAdapter(null);
				showToast(emptyMessage);
			} else {
				// Index 1 is set before the adapter factory reads the result.
				tempTradeQueryResult.setIndex(1);
				TradeListAdapter adapter = TradeAdapterFactory.createAdapter(getApplicationContext(),
						tempTradeQueryResult);
				setListAdapter(adapter);
			}
		}
	}
}
