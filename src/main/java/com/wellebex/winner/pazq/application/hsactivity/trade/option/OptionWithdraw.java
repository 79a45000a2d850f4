/*
 * Lists the day's option entrusts by building an OptionTodayEntrustPacket, and withdraws the
 * entrust in the chosen row. onSubmit reads that row's entrust_no from the table page's data set
 * and sends the withdraw request. getWithdrawFunctionId reports 9120 as the withdraw function id.
 * The confirmation message and the option adapter are both null.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.option;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.common.business.packet.trade.option.OptionTodayEntrustPacket;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.AbstractTradeBusiness;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.AbstractTradePage;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.WinnerTradeTablePage;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.event.WithdrawListener;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.items.OptionAdapter;
import com.wellebex.winner.pazq.request.TradeRequestSender;

public class OptionWithdraw extends AbstractTradeBusiness implements WithdrawListener {

	public OptionWithdraw(AbstractTradePage tradeActivity) {
		super(tradeActivity);

	}

	@Override
	public BizPacket onCreatePacket() {
		return new OptionTodayEntrustPacket();
	}

	@Override
	public String getWithdrawConfirmMsg() {
		return null;
	}

	@Override
	public void onSubmit(int position) {

		// The cast requires the trade page to be a WinnerTradeTablePage. position indexes a row of
		// its data set, and only that row's entrust_no is sent.
		TradeRequestSender.withdrawOptionEntrust(((WinnerTradeTablePage)getTradePage()).getDataSet(position)
				.getInfoByParam("entrust_no"),getHandler());

	}

	@Override
	public void handleOtherEvent(NetworkEvent event) {


	}

	@Override
	public int getWithdrawFunctionId() {
		// Reported to the withdraw flow as the function id of this withdraw.
		return 9120;
	}

	@Override
	public OptionAdapter onCreateOptionAdapter() {
		return null;
	}
}
