/*
 * Shows Hong Kong Connect fund balances as a list. refreshView sends one amount query, and
 * handleQueryData parses the reply bytes and installs an adapter built by TradeAdapterFactory. The
 * parsed result is kept in the inherited queryResult field, which also tells refreshView that
 * nothing more needs fetching.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.hugangtong;

import android.os.Bundle;

import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.sdk.common.model.packet.trade.hk.HkAmountQueryPacket;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.adapter.TradeListAdapter;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.TradeAbstractListActivity;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.TradeAdapterFactory;

/**
 * 港股通资金查询 。 HK Amount query.
 */
public class HKAmoutQueryActivity extends TradeAbstractListActivity{
	

	@Override
	public void onWellebexCreate(Bundle bundle) {
		setContentView(R.layout.trade_stock_money_activity);
	}
	/**
	 * 刷新数据，已有查询结果时不再请求
	 */
	@Override
	protected boolean refreshView() {
		boolean result = true;
		// Once a result is stored, refresh returns false and sends nothing, so the list is fetched
		// at most once for this activity instance.
		if (queryResult != null) {
			result = false;
		} else {
			showProgressDialog();
			queryFunctionId = 392;
			HkAmountQueryPacket mHkAmountQueryPacket = new HkAmountQueryPacket();
			TradeRequestSender.sendRequest(mHkAmountQueryPacket,
					networkCallback, true);
		}
		return result;
	}

	/**
	 *  display query data
	 * @param buffer
	 * @param functionId
	 */
	@Override
	protected void handleQueryData(byte[] buffer,int functionId) {
		// The parsed result keeps the function id of the reply it came from. The adapter is built
		// only when the reply carries answer data, so a reply without it leaves the current list
		// unchanged.
		queryResult = new TradeQueryResult(buffer);
		queryResult.setFunctionId(functionId);
		if (queryResult != null && queryResult.getAnsDataObj() != null) {
			TradeListAdapter adapter = TradeAdapterFactory.createAdapter(getApplicationContext(), queryResult);
			setListAdapter(adapter);
		}
	}
}
