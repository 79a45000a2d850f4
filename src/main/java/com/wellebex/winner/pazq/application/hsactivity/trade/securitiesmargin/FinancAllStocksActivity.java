/*
 * Lists financing stocks in one request that carries money_type "0", sent with request type "03".
 * handleQueryData returns silently when the reply has no answer data. On zero rows it clears the
 * list and shows the empty message; otherwise it shows an adapter built by TradeAdapterFactory.
 * onResume hides the inherited popButton each time the screen returns.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.securitiesmargin;

import android.os.Bundle;
import android.view.View;

import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.TradeAbstractListActivity;
import com.wellebex.winner.pazq.application.hsactivity.adapter.TradeListAdapter;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.TradeAdapterFactory;

public class FinancAllStocksActivity extends TradeAbstractListActivity {

	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		// queryFunctionId, the layout and extraText are all set before the base create runs.
		queryFunctionId = 705;
		setContentView(R.layout.winner_detail_activity);
		extraText = "1-21-9-2-7";
		super.onWellebexCreate(savedInstanceState);
	}

	@Override
	protected boolean refreshView() {
		showProgressDialog();
		TradeQueryResult request = new TradeQueryResult(112, 705);
		request.setInfoByParam("money_type", "0");
		TradeRequestSender.sendRequestWithType(request, networkCallback, "03");
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// popButton can be null, so it is hidden only when present.
		if (popButton != null) {
			popButton.setVisibility(View.GONE);
		}
	}

	@Override
	protected void handleQueryData(byte[] data, int funcID) {
		TradeQueryResult result = new TradeQueryResult(data);
		result.setFunctionId(funcID);
		if (result == null || result.getAnsDataObj() == null) {
			return;
		}

		int rowCount = result.getRowCount();

		if (rowCount <= 0) {
			// The adapter is cleared so rows from an earlier query do not stay visible under the
			// empty message.
			setListAdapter(null);
			showToast(emptyMessage);
			return;
		}

		result.setIndex(1);

		TradeListAdapter adapter = TradeAdapterFactory.createAdapter(
				getApplicationContext(), result);
		setListAdapter(adapter);

	}
}
