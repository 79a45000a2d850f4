/*
 * Queries futures history orders between the two dates on screen, in the same way as the
 * history-trades page but under page code "2-8-9" and function 1505. The dates go out as typed,
 * and the reply reaches the inherited networkCallback.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.futures;

import android.os.Bundle;
import android.os.Handler;

import com.wellebex.armo.sdk.common.packet.TradeQuery;
import com.wellebex.winner.pazq.application.hsactivity.trade.stock.TradeWithDateActivity;
import com.wellebex.winner.pazq.request.TradeRequestSender;

/**
 * 期货历史委托
 */
public class FuturesLiShiWeiTuoActivity extends TradeWithDateActivity {
	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		extraText = "2-8-9";
		super.onWellebexCreate(savedInstanceState);
		queryFunctionId = 1505;

	}

	@Override
	protected boolean loadSearchData() {
		showProgressDialog();
		String startdate = startDateEdit.getText().toString();
		String enddate = endDateEdit.getText().toString();

		TradeQuery tradeQuery = new TradeQuery(111, 1505);
		tradeQuery.setInfoByParam("begin_date", startdate);
		tradeQuery.setInfoByParam("end_date", enddate);

		// The callback is passed as a Handler, so the reply comes back on that handler's thread.
		TradeRequestSender.sendRequest(tradeQuery, (Handler) networkCallback);
		return true;
	}
}
