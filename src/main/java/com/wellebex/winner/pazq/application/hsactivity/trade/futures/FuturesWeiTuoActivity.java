/*
 * Lists today's futures orders. Create sets the page code and function 1504 and raises NEEDREQ.
 * onResume then sends a single query through refreshView and clears the flag. As NEEDREQ is public
 * static, any code can set it again to make the next resume refetch.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.futures;

import android.os.Bundle;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.TradeAbstractListActivity;
import com.wellebex.winner.pazq.request.TradeRequestSender;

/**
 * 期货 当日委托
 */
public class FuturesWeiTuoActivity extends TradeAbstractListActivity {
	public static boolean NEEDREQ = false; // 是否需要请求数据的标识

	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		setContentView(R.layout.trade_stocklist_activity);
		extraText = "2-8-5";
		super.onWellebexCreate(savedInstanceState);
		NEEDREQ = true;
		queryFunctionId = 1504;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 需要时重新请求当日委托
		if (NEEDREQ) {
			refreshView();
			NEEDREQ = false;
		}
	}

	@Override
	protected boolean refreshView() {
		// 发送刷新请求
		showProgressDialog();
		// The reply goes to the inherited networkCallback, which fills the list.
		TradeRequestSender.queryFuturesTodayEntrust(networkCallback);
		return true;
	}

}
