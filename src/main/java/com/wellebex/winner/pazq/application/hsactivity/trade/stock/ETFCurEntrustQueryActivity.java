/*
 * Lists today's ETF entrusts. On create it sets function id 401 and the empty-list message, then
 * runs the base list setup. refreshView shows a progress dialog and sends the ETF today-entrust
 * query with networkCallback as the reply target, and onResume repeats that only when
 * Session.isNeedReq() is true.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.stock;

import android.os.Bundle;
import android.os.Handler;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.TradeAbstractListActivity;
import com.wellebex.winner.pazq.model.Session;
import com.wellebex.winner.pazq.request.TradeRequestSender;

/**
 * 股票ETF当日委托查询
 *
 */
public class ETFCurEntrustQueryActivity extends TradeAbstractListActivity
{

	@Override
	public void onWellebexCreate(Bundle savedInstanceState)
	{
		// Assigned before either base call, so both calls see this id.
		queryFunctionId = 401;
		// 无记录时的提示内容
		emptyMessage = "今天没有委托记录！";
		
		setContentView(R.layout.trade_stocklist_activity);
		
		// The base onWellebexCreate is called twice; statisticalKey is set between the calls, so
		// only the second sees it.
		super.onWellebexCreate(savedInstanceState);
		
		extraText = "1-21-4-22";
		
		super.onWellebexCreate(savedInstanceState);
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes on return to the screen only when the session reports that a new request is
		// needed.
		if(Session.isNeedReq()){
			refreshView();
		}
	}

	@Override
	protected boolean refreshView() 
	{
		showProgressDialog();
		//401
		TradeRequestSender.queryEtfTodayEntrust((Handler)networkCallback);
		return true;
	}
	
}
