/*
 * Supplies the query for the day's option deals. onCreatePacket returns a new
 * OptionTodayDealPacket on each call, and handleOtherEvent has an empty body, so this class adds
 * no response handling of its own.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.option;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.common.business.packet.trade.option.OptionTodayDealPacket;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.AbstractTradeBusiness;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.AbstractTradePage;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.event.EntrustBusinessListener2;

public class OptionTodayDeal extends AbstractTradeBusiness implements EntrustBusinessListener2 {
	public OptionTodayDeal(AbstractTradePage tradeActivity) {
		super(tradeActivity);
	}

	@Override
	public BizPacket onCreatePacket() {
		return new OptionTodayDealPacket();
	}

	@Override
	public void handleOtherEvent(NetworkEvent event) {
	}
}
