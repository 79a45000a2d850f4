/*
 * Runs an entrust query screen that extends the date-range activity but hides its date inputs.
 * loadSearchData shows progress and sends an EntrustQuery with no fields set. The reply goes to
 * the inherited networkCallback, and extraText and queryFunctionId are assigned before the base
 * create runs.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.securitiesmargin;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.wellebex.sdk.core.packet.biz.trade.EntrustQuery;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.trade.stock.TradeWithDateActivity;
import com.wellebex.winner.pazq.request.TradeRequestSender;

public class FeiJYGHCXActivity extends TradeWithDateActivity {
	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		extraText = "1-21-9-4-5";
		queryFunctionId = 713;
		super.onWellebexCreate(savedInstanceState);

		ViewGroup group = (ViewGroup) findViewById(R.id.date_input);
		group.setVisibility(View.GONE);
	}

	@Override
	protected boolean loadSearchData() {
		showProgressDialog();
		EntrustQuery request = new EntrustQuery();
		TradeRequestSender.sendRequest(request, networkCallback);
		return true;
	}
}
