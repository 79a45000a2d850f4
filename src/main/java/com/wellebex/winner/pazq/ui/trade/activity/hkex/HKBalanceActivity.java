/*
 * Hong Kong account-balance query screen built on SimpleQueryListActivity. It sends the balance
 * request, then wraps the matching network reply in a TradeQueryResult and gives it to the list
 * adapter.
 */
package com.wellebex.winner.pazq.ui.trade.activity.hkex;

import android.os.Bundle;

import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.winner.pazq.business.RequestAPI;
import com.wellebex.winner.pazq.common.util.LoadingUtil;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;
import com.wellebex.winner.pazq.ui.trade.activity.SimpleQueryListActivity;

/**
 * 港股查询 -- 帐户资金
 */
public class HKBalanceActivity extends SimpleQueryListActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the flag is already true while the base setup runs.
		showProgress = true;
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void setTitleView(PATitleView topTitleView) {
		topTitleView.setBackVisible(true);
	}
	
	@Override
	public int requestData() {
		super.requestData();
		RequestAPI.queryHKBalance(this, true);
		// Returns 7767 to the base class as this screen's request id.
		return 7767;
	}

	@Override
	public void onNetworkEvent(com.wellebex.sdk.common.net.event.NetworkEvent event) {
		// Loading is dismissed for any event, even one for another request; only a reply whose
		// function id equals requestId is shown.
		LoadingUtil.dismiss();
		if (requestId == event.getFunctionId()) {
			TradeQueryResult response = new TradeQueryResult(event.getMessageBody());
			response.setIndex(1);
			adapter.setQueryResult(response);
		}
	}

}
