/*
 * Builds the request for the option contract list query: onCreatePacket returns a new
 * OptionListPacket with no fields set, and handleOtherEvent leaves the page unchanged for any
 * event passed to it.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.option;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.biz.packet.common.trade.option.OptionListPacket;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.event.EntrustBusinessListener2;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.AbstractTradePage;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.AbstractTradeBusiness;
import com.wellebex.sdk.common.net.event.NetworkEvent;

/**
 * 功能：期权合约信息查询
 */
public class OptionCode extends AbstractTradeBusiness implements EntrustBusinessListener2 {

	public OptionCode(AbstractTradePage tradeActivity) {
		super(tradeActivity);
	}

	@Override
	public BizPacket onCreatePacket() {
		// A new packet is made on each call, so no request state carries over from one query to
		// the next.
		OptionListPacket packet = new OptionListPacket();

		return packet;
	}

	@Override
	public void handleOtherEvent(NetworkEvent event) {
		
		
	}

}
