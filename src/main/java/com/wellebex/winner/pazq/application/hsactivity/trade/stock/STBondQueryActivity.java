/*
 * Configures the shared list base class with a layout, a query function id and an extra-text key,
 * and on refresh shows progress and sends TradeRequestSender.queryBonds with the base class's
 * networkCallback as the reply handler.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.stock;

import android.os.Bundle;
import android.os.Handler;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.TradeAbstractListActivity;
import com.wellebex.winner.pazq.request.TradeRequestSender;

public class STBondQueryActivity extends TradeAbstractListActivity
{
	@Override
	public void onWellebexCreate(Bundle savedInstanceState)
	{
		setContentView(R.layout.trade_stocklist_activity);
		super.onWellebexCreate(savedInstanceState);
		queryFunctionId = 408;
		extraText = "1-21-4-26-1";
	}
	
	@Override
	protected boolean refreshView()
	{
		showProgressDialog();
		TradeRequestSender.queryBonds((Handler) networkCallback);
		return true;
	}
	
}
