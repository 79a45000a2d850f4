package com.wellebex.winner.pazq.ui.trade.activity.hkex;

import android.os.Bundle;

import com.wellebex.armo.sdk.a.a.e.b_2;
import com.wellebex.armo.sdk.interfaces.c.a;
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
		// Set before super.onCreate so the flag is already in place while the base class
		// initialises.
		showProgress = true;
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void setTitleView(PATitleView topTitleView) {
		topTitleView.showBackButton(true);
	}
	
	@Override
	public int requestData() {
		super.requestData();
		RequestAPI.queryHKBalance(this, true);
		return 7767;
	}

	@Override
	public void onNetworkEvent(com.wellebex.sdk.common.net.event.NetworkEvent event) {
		LoadingUtil.dismiss();
		// Events with another request id are ignored, although loading is dismissed for every
		// event.
		if (mRequestID == event.f()) {
			b_2 response = new b_2(event.g());
			response.c(1);
			adapter.setQueryData(response);
		}
	}

}
