package com.wellebex.winner.pazq.application.hsactivity.trade.multibank;

import android.os.Bundle;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.TradeAbstractListActivity;
import com.wellebex.winner.pazq.request.TradeRequestSender;

// 多银行账号查询
public class MultiBankAccountActivity extends TradeAbstractListActivity {

	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		// Sets the request id, empty-list text and extra text before the base class runs, since
		// onWellebexCreate in the base class may read them.
		queryFunctionId = 9602;
		emptyMessage = "无账户数据！";
		setContentView(R.layout.trade_stocklist_activity);
		extraText = "1-21-7-1";
		super.onWellebexCreate(savedInstanceState);
	}

	@Override
	protected boolean refreshView() {
		// 查询账户信息
		TradeRequestSender.requestAccountList(networkCallback);

		return true;
	}
}
