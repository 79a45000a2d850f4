/*
 * Business logic for a quote query table page. It builds the query packet with function id 7700
 * and supplies a plain option adapter. On submit it takes the row at the chosen position from the
 * hosting table page and opens page 1-21-11-1 with that row's packet. Other network events are
 * ignored, and the withdraw hooks return a fixed confirmation text and a function id of 0.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.baojiahuigou;

import android.content.Intent;

import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.AbstractTradeBusiness;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.AbstractTradePage;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.WinnerTradeTablePage;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.event.WithdrawListener;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.items.OptionAdapter;
import com.wellebex.winner.pazq.util.TradePageNavigator;

/**
 * 报价回购报价查询业务逻辑
 * 
 */
public class BjhgQuoteQueryBusiness extends AbstractTradeBusiness implements
		WithdrawListener {
	private static final int FUNCTION_ID_QUOTE_QUERY = 7700;

	public BjhgQuoteQueryBusiness(AbstractTradePage tradeActivity) {
		super(tradeActivity);
	}

	@Override
	public BizPacket onCreatePacket() {
		return new TradeQueryResult(103, FUNCTION_ID_QUOTE_QUERY);
	}

	@Override
	public void handleOtherEvent(NetworkEvent event) {

	}

	@Override
	public String getWithdrawConfirmMsg() {
		return "确定操作？";
	}

	@Override
	public int getWithdrawFunctionId() {
		return 0;
	}

	@Override
	public OptionAdapter onCreateOptionAdapter() {
		return new OptionAdapter(getContext());
	}

	@Override
	public void onSubmit(int position) {
		// The cast requires the page given to the constructor to be a WinnerTradeTablePage; any
		// other page type throws ClassCastException here.
		final TradeQueryResult result = ((WinnerTradeTablePage) this.getTradePage())
				.getDataSet(position);
		Intent intent = new Intent();
		// The row index is sent as dataset_index alongside the row's own packet.
		intent.putExtra("dataset_index" , position);
		TradePageNavigator.openPageWithPacket(this.getContext(), result,intent,"1-21-11-1");
	}

}
