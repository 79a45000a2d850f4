/*
 * Supplies the query packet for the money ETF deal query: a FundMonetaryReturnsPacket with query
 * type "1". It takes no action on any other network event.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.etf;

import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.protocol.packet.biz.trade.etf.FundMonetaryReturnsPacket;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.event.EntrustBusinessListener2;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.AbstractTradePage;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.AbstractTradeBusiness;

public class ETFMoneyDealQueryBusiness extends AbstractTradeBusiness implements EntrustBusinessListener2 {

    public ETFMoneyDealQueryBusiness(AbstractTradePage tradeActivity) {
        super(tradeActivity);
    }

    @Override
    public BizPacket onCreatePacket() {
        // A new packet is built on each call, so one request's settings never carry over into the
        // next.
        FundMonetaryReturnsPacket packet = new FundMonetaryReturnsPacket();
        packet.setQueryType("1");
        return packet;
    }

    /**
     * Any other network event is dropped without effect.
     */
    @Override
    public void handleOtherEvent(NetworkEvent event) {

    }
}
