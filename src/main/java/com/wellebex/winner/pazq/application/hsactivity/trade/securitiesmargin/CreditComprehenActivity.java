/*
 * Shows a credit account query as a detail list. Creation sets function id 705, the detail layout
 * and extra text. refreshView shows progress and has TradeRequestSender.sendRequestById send
 * request 0 with type "05". handleQueryData decodes the reply bytes and builds an adapter from
 * index 1 when rows exist, or clears the list and shows emptyMessage otherwise.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.securitiesmargin;

import android.os.Bundle;

import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.adapter.TradeListAdapter;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.TradeAbstractListActivity;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.TradeAdapterFactory;

public class CreditComprehenActivity extends TradeAbstractListActivity {

	@Override
	protected boolean refreshView() {
		showProgressDialog();
		// Id 0 with type "05" selects this screen's query; CreditDebtActivity makes the same call
		// with "01".
		TradeRequestSender.sendRequestById(0, networkCallback, "05");
		return true;
	}

	@Override
	public void onWellebexCreate(Bundle bundle) {
		queryFunctionId = 705;
		setContentView(R.layout.winner_detail_activity);
		extraText = "1-21-9-5-17";
		super.onWellebexCreate(bundle);
	}

	@Override
	protected void handleQueryData(byte[] result, int funcID) {
		final TradeQueryResult tempTradeQueryResult = new TradeQueryResult(result);
		tempTradeQueryResult.setFunctionId(funcID);
		if (tempTradeQueryResult != null && tempTradeQueryResult.getAnsDataObj() != null) {
			int count = tempTradeQueryResult.getRowCount();
			// Empty reply: the old adapter is removed so no earlier rows remain, then emptyMessage
			// is shown.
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
