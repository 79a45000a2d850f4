/*
 * A list screen for contract info. It sets the query function id 1510 before the base class is
 * created and sets extraText afterwards. refreshView shows a progress dialog and sends a
 * TradeQueryResult built with 118 and 1510 through queryBargain. On resume it queries again only
 * when Session.isNeedReq() is true.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.strait;

import android.os.Bundle;

import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.TradeAbstractListActivity;
import com.wellebex.winner.pazq.model.Session;
import com.wellebex.winner.pazq.request.TradeRequestSender;

public class StraitProjectInfoActivity extends  TradeAbstractListActivity{

	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		// The function id is set before super.onWellebexCreate so the base class sees it while it
		// is being created.
		queryFunctionId = 1510;
		setContentView(com.wellebex.winner.pazq.R.layout.trade_stocklist_activity);
		super.onWellebexCreate(savedInstanceState);
		extraText = "1-21-34";
	}
	
	@Override
	protected void onResume() {
		 super.onResume();
		 if(Session.isNeedReq()) {
			 refreshView();
		 }
	}

	@Override
	protected boolean refreshView() {
		showProgressDialog();
		// The second argument matches queryFunctionId set in onWellebexCreate.
		TradeQueryResult tPacket =  new  TradeQueryResult(118, 1510);
		TradeRequestSender.queryBargain(networkCallback, tPacket,
				null);
		return true;
	}

}
