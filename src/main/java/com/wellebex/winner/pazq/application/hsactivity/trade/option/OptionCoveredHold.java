/*
 * Builds the covered holdings query. onCreatePacket reads both fund accounts from the current
 * session's user info and puts them, with query type "2", into a new OptionCoveredPacket.
 * handleOtherEvent does nothing with the events passed to it.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.option;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.biz.packet.common.trade.option.OptionCoveredPacket;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.event.EntrustBusinessListener2;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.AbstractTradePage;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.AbstractTradeBusiness;
import com.wellebex.winner.pazq.model.Session;
import com.wellebex.sdk.common.net.event.NetworkEvent;

/**
 * 功能：期权备兑持仓查询
 */
public class OptionCoveredHold extends AbstractTradeBusiness implements EntrustBusinessListener2 {

	public OptionCoveredHold(AbstractTradePage tradeActivity) {
		super(tradeActivity);
	}

	@Override
	public BizPacket onCreatePacket() {
		
		// The session is looked up each time a packet is built rather than kept in a field.
		Session session = PASApplication.getInstance2().getDataStore().getCurrentSession();
		String cust_code = session.getUserInfo().get("fund_account_comm");
		String cust_type = session.getUserInfo().get("fund_account_opt");
		
		// OptionCovered uses this same packet class, built from a response body, to read the
		// available quantity.
		OptionCoveredPacket packet = new OptionCoveredPacket();
		
		packet.setFundAccountComm(cust_code);
		packet.setFundAccountOpt(cust_type);
		packet.setQueryType("2");
		
		return packet;
	}

	@Override
	public void handleOtherEvent(NetworkEvent event) {
		
		
	}

}
