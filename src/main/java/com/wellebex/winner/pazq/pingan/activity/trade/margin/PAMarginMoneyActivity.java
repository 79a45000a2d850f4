/*
 * Shows the margin money balance list. onWellebexCreate sets the query function id, the layout,
 * the money type taken from the intent and the page id. refreshView shows a progress dialog and
 * requests the balance. handleQueryData turns the reply into a list adapter, or clears the list
 * and shows the empty message when there are no rows. Tapping a row does nothing.
 */
package com.wellebex.winner.pazq.pingan.activity.trade.margin;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.adapter.TradeListAdapter;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.TradeAbstractListActivity;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.TradeAdapterFactory;

/**
 * 融资融券--资金余额
 */
public class PAMarginMoneyActivity extends TradeAbstractListActivity {
	/**
	 * Read from the "money_type_key" intent extra, or 0 when the extra is absent; protected, so
	 * subclasses can read it.
	 */
	protected int moneyType;

	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		// super.onWellebexCreate is never called here, so base setup is left to the parent tab
		// screen.
		this.queryFunctionId = 405;
		setContentView(R.layout.pazq_margin_stock_money_activity);
		this.moneyType = getIntent().getIntExtra("money_type_key", 0);
		// 标记画面ID
		this.extraText = "1-21-4-7";
	}

	@Override
	protected boolean refreshView() {
		showProgressDialog();
		TradeRequestSender.requestMoneyBalance(networkCallback);
		return true;
	}

	@Override
	protected void handleQueryData(byte[] data, int funcID) {
		// Stored in the inherited queryResult field rather than a local, so the last reply stays
		// reachable from the base class after this call.
		queryResult = new TradeQueryResult(data);
		queryResult.setFunctionId(funcID);
		if (queryResult != null && queryResult.getAnsDataObj() != null) {
			if (queryResult.getRowCount() <= 0) {
				setListAdapter(null);
				showToast(emptyMessage);
			} else {
				queryResult.setIndex(1);
				TradeListAdapter adapter = TradeAdapterFactory.createAdapter(getApplicationContext(), queryResult);
				setListAdapter(adapter);
			}
		}
	}

	/**
	 * Empty override, so tapping a balance row does nothing.
	 */
	@Override
	protected void onListItemClick(ListView list, View v, int position, long id) {
	}
}
