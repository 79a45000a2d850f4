/*
 * Binds a trade page to the trust code info query. onCreatePacket returns a new TrustCodeInfoQuery
 * with no product code set, and handleOtherEvent ignores all events.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.otc.affiance;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.core.packet.biz.trade.trust.TrustCodeInfoQuery;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.event.EntrustBusinessListener2;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.AbstractTradeBusiness;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.AbstractTradePage;

/**
 * 信托详情
 *
 *
 */
public class AffianceInfo extends AbstractTradeBusiness implements EntrustBusinessListener2 {

	public AffianceInfo(AbstractTradePage activity) {
		super(activity);
	}

	/**
	 * No code is set on the packet, unlike AffianceSubscription, which queries a single typed
	 * code.
	 */
	@Override
	public BizPacket onCreatePacket() {
		// 信托详情
		return new TrustCodeInfoQuery();
	}

	@Override
	public void handleOtherEvent(NetworkEvent event) {

	}
}
