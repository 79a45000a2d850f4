/*
 * Supplies the request packet for a trade page. onCreatePacket builds a TradeQueryResult for
 * function 7737 with 103 as its first argument, and handleOtherEvent leaves every other network
 * event unhandled. The page passed to the constructor goes to AbstractTradeBusiness.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.baojiahuigou;

import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.AbstractTradePage;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.AbstractTradeBusiness;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.event.EntrustBusinessListener2;

public class UnfinishCashBusiness extends AbstractTradeBusiness implements EntrustBusinessListener2 {

	public UnfinishCashBusiness(AbstractTradePage tradeActivity) {
		super(tradeActivity);
	}

	@Override
	public BizPacket onCreatePacket() {
		return new TradeQueryResult(103, 7737);
	}

	@Override
	public void handleOtherEvent(NetworkEvent event) {
	}
}
