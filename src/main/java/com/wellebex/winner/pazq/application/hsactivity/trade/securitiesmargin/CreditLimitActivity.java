/*
 * Shows credit trading limits. Creation sets function id 28325, the layout and extra text,
 * initialises the base and then calls refreshView directly. sendLimitRequest builds the request.
 * handleQueryData stores the parsed reply in the inherited queryResult and lists it from index 0,
 * or shows emptyMessage.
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
 * 交易额度查询
 *
 */
public class CreditLimitActivity extends TradeAbstractListActivity {

	@Override
	public void onWellebexCreate(Bundle bundle) {
		queryFunctionId = 28325;
		setContentView(R.layout.margin_credit_linit__activity);
		extraText = "1-21-9-5-8";
		super.onWellebexCreate(bundle);
		// Called explicitly after base initialisation so that the limit query is sent when the
		// screen opens.
		refreshView();
	}

	@Override
	protected boolean refreshView() {
		showProgressDialog();
		TradeRequestSender.sendLimitRequest(networkCallback);
		return true;
	}

	@Override
	protected void handleQueryData(byte[] result, int funcID) {
		// The reply is stored in the inherited queryResult field rather than in a local, as the
		// sibling screens do.
		queryResult = new TradeQueryResult(result);
		queryResult.setFunctionId(funcID);
		// Unlike the sibling screens, an empty reply keeps the current adapter and only shows
		// emptyMessage, and rows start at index 0, not 1.
		if (queryResult != null && queryResult.getRowCount() > 0) {
			queryResult.setIndex(0);
			TradeListAdapter adapter = TradeAdapterFactory.createAdapter(
					getApplicationContext(), queryResult);
			setListAdapter(adapter);
		} else {
			showToast(emptyMessage);
		}
	}
}
