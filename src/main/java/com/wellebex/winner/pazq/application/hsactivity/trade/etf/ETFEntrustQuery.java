/*
 * Gives the owning trade page a new EtfEntrustQueryPacket each time onCreatePacket is called, for
 * the ETF entrust query, and takes no action on any other network event.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.etf;

import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.protocol.packet.biz.trade.etf.EtfEntrustQueryPacket;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.event.EntrustBusinessListener2;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.AbstractTradePage;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.AbstractTradeBusiness;

/**
 * ETF - 委托查询
 */
public class ETFEntrustQuery extends AbstractTradeBusiness implements EntrustBusinessListener2{

    public ETFEntrustQuery(AbstractTradePage tradeActivity) {
        super(tradeActivity);
    }

    @Override
    public BizPacket onCreatePacket() {
        return new EtfEntrustQueryPacket();
    }

    /**
     * Any other network event is dropped without effect.
     */
    @Override
    public void handleOtherEvent(NetworkEvent event) {

    }
}
