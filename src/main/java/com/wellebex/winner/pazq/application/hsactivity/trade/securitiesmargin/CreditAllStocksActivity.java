/*
 * Lists all financing securities for a margin account. Creation sets function id 705, its own list
 * layout and extra text, then calls the base initialisation. refreshView sends a TradeQueryResult
 * built with 112 and 705 and money_type "0" through sendRequestWithType with type "04".
 * handleQueryData parses the reply bytes into an adapter, or clears the list and shows
 * emptyMessage when no rows come back.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.securitiesmargin;

import android.os.Bundle;

import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.adapter.TradeListAdapter;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.TradeAbstractListActivity;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.TradeAdapterFactory;

/**
 * 融资融券 全部融资证券
 */
public class CreditAllStocksActivity extends TradeAbstractListActivity {
	
	@Override
	public void onWellebexCreate(Bundle bundle) {
		queryFunctionId = 705;
		setContentView(R.layout.pazq_margin_general_listview);
		extraText = "1-21-9-3-7";
		super.onWellebexCreate(bundle);
	}

	@Override
	protected boolean refreshView() {
		showProgressDialog();
		TradeQueryResult tempTradeQueryResult = new TradeQueryResult(112, 705);

		String money_type = "0";
		tempTradeQueryResult.setInfoByParam("money_type", money_type);
		// This is the same packet AccountEarnestMoneyQueryActivity builds, but it goes through
		// sendRequestWithType with type "04" rather than sendRequest with "02".
		TradeRequestSender.sendRequestWithType(tempTradeQueryResult, networkCallback, "04");
		return true;
	}

	@Override
	protected void handleQueryData(byte[] result, int funcID) {
		final TradeQueryResult tempTradeQueryResult = new TradeQueryResult(result);
		tempTradeQueryResult.setFunctionId(funcID);
		if (tempTradeQueryResult != null && tempTradeQueryResult.getAnsDataObj() != null) {
			int count = tempTradeQueryResult.getRowCount();
			// Zero or fewer rows: the old adapter is dropped before the empty message is shown.
			if (count <= 0) {
				setListAdapter(null);
				showToast(emptyMessage);
			} else {
				// Index 1 is set before the adapter factory reads the result, matching the sibling
				// screens.
				tempTradeQueryResult.setIndex(1);
				TradeListAdapter adapter = TradeAdapterFactory.createAdapter(getApplicationContext(),
						tempTradeQueryResult);
				setListAdapter(adapter);
			}
		}
	}

}
