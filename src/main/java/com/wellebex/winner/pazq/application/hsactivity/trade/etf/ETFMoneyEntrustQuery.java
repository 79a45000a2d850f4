/*
 * Supplies the query packet for the money ETF entrust query: a FundMonetaryRedQueryPacket with
 * query type "0" and query mode "1".
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.etf;

import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.protocol.packet.biz.trade.etf.FundMonetaryRedQueryPacket;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.event.EntrustBusinessListener2;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.AbstractTradePage;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.AbstractTradeBusiness;

public class ETFMoneyEntrustQuery extends AbstractTradeBusiness implements EntrustBusinessListener2 {

    public ETFMoneyEntrustQuery(AbstractTradePage tradeActivity) {
        super(tradeActivity);
    }

    @Override
    public BizPacket onCreatePacket() {
        // MoneySSCCActivity builds the same packet type with query type "1" and the same mode, so
        // the query type is the only thing that tells the two requests apart.
        FundMonetaryRedQueryPacket packet = new FundMonetaryRedQueryPacket();
        packet.setQueryType("0");
        packet.setQueryMode("1");
        return packet;

    }

    /**
     * Any other network event is dropped without effect.
     */
    @Override
    public void handleOtherEvent(NetworkEvent event) {

    }
}
