/*
 * Builds the request for the option contract holdings query: onCreatePacket returns a new
 * OptionContractHoldPacket without setting any field, and handleOtherEvent does nothing with the
 * events passed to it.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.option;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.biz.packet.common.trade.option.OptionContractHoldPacket;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.event.EntrustBusinessListener2;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.AbstractTradePage;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.AbstractTradeBusiness;
import com.wellebex.sdk.common.net.event.NetworkEvent;

/**
 * 功能：期权合约持仓查询
 */
public class OptionContractHold extends AbstractTradeBusiness implements EntrustBusinessListener2 {

	public OptionContractHold(AbstractTradePage tradeActivity) {
		super(tradeActivity);
	}

	@Override
	public BizPacket onCreatePacket() {
		
		// No account or query type is set here, unlike the covered holdings query, which fills
		// both fund accounts from the session.
		OptionContractHoldPacket packet = new OptionContractHoldPacket();
		
		return packet;
	}

	@Override
	public void handleOtherEvent(NetworkEvent event) {
		
		
	}

}
