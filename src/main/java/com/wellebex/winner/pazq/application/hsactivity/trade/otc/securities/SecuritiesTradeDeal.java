/*
 * Backs the deal list page. onCreatePacket returns a new FinanceSecuTradeDealQuery for the page to
 * send, and handleOtherEvent ignores every event, so this class adds no reply handling of its own.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.otc.securities;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.core.packet.biz.trade.finance.FinanceSecuTradeDealQuery;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.event.EntrustBusinessListener2;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.AbstractTradePage;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.AbstractTradeBusiness;

public class SecuritiesTradeDeal extends AbstractTradeBusiness implements
		EntrustBusinessListener2 {

	public SecuritiesTradeDeal(AbstractTradePage page) {
		super(page);
	}

	@Override
	public BizPacket onCreatePacket() {
		// A fresh packet is created on each call, and no fields are set on it here.
		return new FinanceSecuTradeDealQuery();
	}

	@Override
	public void handleOtherEvent(NetworkEvent event) {
	}

}
