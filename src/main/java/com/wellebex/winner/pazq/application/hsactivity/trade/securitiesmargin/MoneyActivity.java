/*
 * A margin fund query screen that reuses the stock fund screen, replacing only the request it
 * sends and its title.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.securitiesmargin;

import android.os.Handler;

import com.wellebex.winner.pazq.application.hsactivity.trade.stock.STMoneyActivity;
import com.wellebex.winner.pazq.request.TradeRequestSender;

/**
 * <p>Description:融资融券资金查询</p>
 */
public class MoneyActivity extends STMoneyActivity{
	@Override
	protected boolean refreshView() {
		showProgressDialog();
		// networkCallback is cast to Handler, which throws ClassCastException if it is any other
		// type.
		TradeRequestSender.queryMarginFund((Handler) networkCallback);
		return true;
	}
	
	@Override
	public CharSequence getCustomeTitle() {
		return getResources().getString(com.wellebex.winner.pazq.R.string.rr_cxzj);
	}
}
