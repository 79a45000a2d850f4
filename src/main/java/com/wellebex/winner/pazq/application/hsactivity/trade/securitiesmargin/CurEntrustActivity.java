/*
 * Shows the day's entrust list. Create sets function id 401, or 13006 when option_mode is on, then
 * loads the layout and runs the base setup. Each refresh sends queryTodayEntrust with replies
 * going to networkCallback.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.securitiesmargin;

import android.os.Bundle;
import android.os.Handler;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.TradeAbstractListActivity;
import com.wellebex.winner.pazq.model.Session;
import com.wellebex.winner.pazq.request.TradeRequestSender;

public class CurEntrustActivity extends TradeAbstractListActivity {
	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		queryFunctionId = 401;
		if (PASApplication.getInstance2().getConfigManager().getBoolean("option_mode")) {
			queryFunctionId = 13006;
		}
		setContentView(R.layout.hs_trade_stocklist_activity);
		super.onWellebexCreate(savedInstanceState);
		extraText = "1-21-4-9";
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every time the screen resumes, the list is reloaded, but only when Session.isNeedReq()
		// reports true.
		if (Session.isNeedReq()) {
			refreshView();
		}
	}

	@Override
	protected boolean refreshView() {
		showProgressDialog();
		TradeRequestSender.queryTodayEntrust((Handler) this.networkCallback);
		return true;
	}

	
}
