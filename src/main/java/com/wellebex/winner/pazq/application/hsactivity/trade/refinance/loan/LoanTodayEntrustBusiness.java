/*
 * Business helper that supplies a RefinanceLoanTodayEntrustQuery as the packet for its trade page.
 * handleOtherEvent is empty, so any event routed to it is dropped without effect.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.refinance.loan;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.common.business.packet.trade.refinance.RefinanceLoanTodayEntrustQuery;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.event.EntrustBusinessListener2;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.AbstractTradePage;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.AbstractTradeBusiness;

public class LoanTodayEntrustBusiness extends AbstractTradeBusiness implements EntrustBusinessListener2 {

	public LoanTodayEntrustBusiness(AbstractTradePage tradeActivity) {
		super(tradeActivity);
	}

	@Override
	public BizPacket onCreatePacket() {
		return new RefinanceLoanTodayEntrustQuery();
	}

	@Override
	public void handleOtherEvent(NetworkEvent event) {

	}

}
