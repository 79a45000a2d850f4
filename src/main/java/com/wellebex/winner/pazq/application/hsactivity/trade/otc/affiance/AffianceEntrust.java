/*
 * Binds a trade page to the trust entrust query. onCreatePacket returns a fresh TrustEntrustQuery
 * with no fields set, and handleOtherEvent does nothing, so any event routed to this class is
 * dropped.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.otc.affiance;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.core.packet.biz.trade.trust.TrustEntrustQuery;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.event.EntrustBusinessListener2;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.AbstractTradeBusiness;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.AbstractTradePage;

/**
 * 委托查询
 */
public class AffianceEntrust extends AbstractTradeBusiness implements EntrustBusinessListener2 {

	/**
	 * The page is handed straight to AbstractTradeBusiness, and no state is kept in this class.
	 */
	public AffianceEntrust(AbstractTradePage activity) {
		super(activity);
	}

	@Override
	public BizPacket onCreatePacket() {
		// 信托委托预约信息查询
		return new TrustEntrustQuery();
	}

	@Override
	public void handleOtherEvent(NetworkEvent event) {
	}
}
