/*
 * Supplies the trust share query. onCreatePacket returns a new TrustShareQuery on each call, and
 * apart from its constructor the class has no other members while implementing
 * EntrustMoneyFactory.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.otc.affiance;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.core.packet.biz.trade.trust.TrustShareQuery;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.event.EntrustMoneyFactory;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.AbstractTradePage;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.AbstractTradeBusiness;

/**
 * 信托份额查询
 * 
 * 
 */
public class AffianceShare extends AbstractTradeBusiness implements EntrustMoneyFactory{

	public AffianceShare(AbstractTradePage activity) {
		super(activity);
	}

	@Override
	public BizPacket onCreatePacket() {
		//信托份额查询
		return new TrustShareQuery();
	}

}
