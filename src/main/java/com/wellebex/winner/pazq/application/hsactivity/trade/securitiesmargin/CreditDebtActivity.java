/*
 * Shows a credit account query as a detail list. Creation sets function id 705, the detail layout
 * and extra text before base initialisation. refreshView sends request 0 with type "01" through
 * sendRequestById. handleQueryData decodes the reply and builds an adapter starting at index 1, or
 * clears the list and shows emptyMessage when the row count is zero or less.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.securitiesmargin;

import android.os.Bundle;

import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.adapter.TradeListAdapter;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.TradeAbstractListActivity;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.TradeAdapterFactory;

public class CreditDebtActivity extends TradeAbstractListActivity {

	public static final String TAG = "CreditDebtActivity";

	@Override
	public void onWellebexCreate(Bundle bundle) {
		queryFunctionId = 705;
		setContentView(R.layout.winner_detail_activity);
		extraText = "1-21-9-5-6";
		super.onWellebexCreate(bundle);
	}

	@Override
	protected boolean refreshView() {
		// Unlike the sibling screens, no progress dialog is shown before this request is sent.
		TradeRequestSender.sendRequestById(0, networkCallback, "01");
		return true;
	}

	@Override
	protected void handleQueryData(byte[] result, int funcID) {
		final TradeQueryResult tempTradeQueryResult = new TradeQueryResult(result);
		tempTradeQueryResult.setFunctionId(funcID);
		if (tempTradeQueryResult != null && tempTradeQueryResult.getAnsDataObj() != null) {
			int count = tempTradeQueryResult.getRowCount();
			// With no rows, the adapter is set to null so earlier results disappear, and the empty
			// message is shown.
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
