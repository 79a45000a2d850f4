/*
 * Sends a freshly built BjhgQueryPacket with its default settings each time the screen resumes or
 * the inherited search runs. onCreate hides the date picker and sets function id 7721.
 */
package com.wellebex.winner.pazq.ui.trade.activity.stock;

import android.os.Bundle;
import android.view.View;

import com.wellebex.armo.sdk.packet.trade.stock.bjhg.BjhgQueryPacket;
import com.wellebex.winner.pazq.business.TradeRequests;
import com.wellebex.winner.pazq.common.util.LoadingUtil;

public class BjhgWDQQueryActivity extends StockQueryBaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dateSelection.setVisibility(View.GONE);
		functionId = 7721;
	}

	protected void onResume() {
		super.onResume();
		initWidgets();
	}

	@Override
	public void loadSearchData() {
		super.loadSearchData();
		initWidgets();
	}

	/**
	 * 初始化
	 */
	private void initWidgets() {
		LoadingUtil.showLoading(this);
		// Unlike ForwardBuyBackActivity, this class sets no query type on the packet before
		// sending it.
		BjhgQueryPacket tablePacket = new BjhgQueryPacket();
		TradeRequests.sendRequest(tablePacket, this, true);
	}

}
