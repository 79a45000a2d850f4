/*
 * Builds the request packet for the option funds screen through EntrustMoneyFactory.
 * onCreatePacket returns a new OptionAssetsPacket on each call, the same packet type whose 9122
 * reply OptionExercise reads for available funds.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.option;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.AbstractTradeBusiness;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.AbstractTradePage;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.event.EntrustMoneyFactory;

public class OptionMoney extends AbstractTradeBusiness implements EntrustMoneyFactory {

	public OptionMoney (AbstractTradePage tradeActivity) {
		super(tradeActivity);
	}

	@Override
	public BizPacket onCreatePacket() {
		return new com.wellebex.sdk.common.business.packet.trade.option.OptionAssetsPacket();
	}
}
