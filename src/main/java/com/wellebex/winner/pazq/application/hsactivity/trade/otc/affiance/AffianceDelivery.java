/*
 * Binds a trade page to a trust delivery query. onCreatePacket supplies a new TrustDeliveryQuery,
 * and handleOtherEvent ignores every event it receives, so this class processes no responses
 * itself.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.otc.affiance;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.core.packet.biz.trade.trust.TrustDeliveryQuery;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.event.EntrustBusinessListener2;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.AbstractTradeBusiness;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.AbstractTradePage;

public class AffianceDelivery extends AbstractTradeBusiness implements
		EntrustBusinessListener2 {

	public AffianceDelivery(AbstractTradePage activity) {
		super(activity);
	}

	@Override
	public BizPacket onCreatePacket() {
		// A new empty packet is built on each call, so no query state carries over between calls.
		return new TrustDeliveryQuery();
	}

	@Override
	public void handleOtherEvent(NetworkEvent event) {

	}
}
