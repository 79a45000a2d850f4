/*
 * Provides the business object for the loan-user trade page: the constructor passes the page to
 * AbstractTradeBusiness, and onCreatePacket supplies a new LoanUserPacket as the request packet.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.refinance.loan;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.common.business.packet.trade.loan.LoanUserPacket;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.event.EntrustBusinessListener2;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.AbstractTradePage;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.AbstractTradeBusiness;

public class LoanUserBusiness extends AbstractTradeBusiness implements EntrustBusinessListener2 {

	public LoanUserBusiness(AbstractTradePage tradeActivity) {
		super(tradeActivity);
	}
	
	@Override
	public BizPacket onCreatePacket() {
		return new LoanUserPacket();
	}

	/**
	 * Any extra network event routed here is dropped without any action.
	 */
	@Override
	public void handleOtherEvent(NetworkEvent event) {
	}
}
