/*
 * Shows the day's deals list. Before the base setup, create picks the query function id from
 * config: 1506 when futures_trade is on, otherwise 13007 when option_mode is on, otherwise 402.
 * Each refresh builds a TradeQueryPacket with that id and sends it through queryBargain.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.securitiesmargin;

import android.os.Bundle;

import com.wellebex.armo.sdk.packet.trade.query.TradeQueryPacket;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.TradeAbstractListActivity;
import com.wellebex.winner.pazq.request.TradeRequestSender;

public class CurBargainActivity extends TradeAbstractListActivity {
	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		queryFunctionId = 402;
		if (PASApplication.getInstance2().getConfigManager().getBoolean("futures_trade")) {
			queryFunctionId = 1506;
		} else if(PASApplication.getInstance2().getConfigManager().getBoolean("option_mode")) {
			queryFunctionId = 13007;
		}
		emptyMessage = "当日没有成交！";
		setContentView(R.layout.hs_trade_stocklist_activity);
		super.onWellebexCreate(savedInstanceState);
		extraText = "1-21-4-10";
	}

	@Override
	protected boolean refreshView() {
		showProgressDialog();
		TradeQueryPacket tradeQuery;
		// The first packet argument is 112 when the current session's trade type value is 3, and
		// 103 for any other type.
		if (PASApplication.getInstance2().getDataStore().getCurrentSession().getTradeType().getTypeValue() == 3) {
			tradeQuery = new TradeQueryPacket(112, queryFunctionId);
		} else {
			tradeQuery = new TradeQueryPacket(103, queryFunctionId);
		}
		String id = getActivityId();
		// Only these two page codes add query_mode "2" and pass "1" to queryBargain; every other
		// page passes null.
		if (id.equals("1-21-4-31") || id.equals("1-21-9-1-14")) {
			tradeQuery.setInfoByParam("query_mode", "2");
			TradeRequestSender.queryBargain(this.networkCallback, tradeQuery,
					"1");
		} else {
			//当日成交查询
			TradeRequestSender.queryBargain(this.networkCallback, tradeQuery, null);
		}
		return true;
	}
}
