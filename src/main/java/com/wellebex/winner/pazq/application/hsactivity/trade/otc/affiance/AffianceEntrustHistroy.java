/*
 * Builds dated history queries for trust entrusts. loadHistroy fills a new
 * TrustEntrustHistoryQuery with the caller's date range, and getGroup returns the field name
 * entrust_date.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.otc.affiance;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.core.packet.biz.trade.trust.TrustEntrustHistoryQuery;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.event.EntrustHistoryFactory;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.AbstractTradePage;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.AbstractTradeBusiness;

/**
 * 
 * 委托明细
 * 
 * 
 */
public class AffianceEntrustHistroy extends AbstractTradeBusiness implements EntrustHistoryFactory{
	
	public AffianceEntrustHistroy(AbstractTradePage activity) {
		super(activity);
	}
	
	@Override
	public BizPacket loadHistroy(String begin_date, String end_date) {
		// Both dates are passed through unchecked, so their format and order, and any null or
		// empty value, are left to the caller and the packet.
		TrustEntrustHistoryQuery packet = new TrustEntrustHistoryQuery();
		packet.setBeginDate(begin_date);
		packet.setEndDate(end_date);
		return packet;
	}

	@Override
	public String getGroup() {
		return "entrust_date";
	}
}
