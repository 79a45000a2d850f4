/*
 * Supplies a BjhgEntrustQuery packet, with no query type set, as the data source for an entrust
 * query page, and adds no handling of its own for other network events.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.szbjhg;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.common.biz.packet.trade.bjhg.BjhgEntrustQuery;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.event.EntrustBusinessListener2;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.AbstractTradePage;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.AbstractTradeBusiness;
import com.wellebex.sdk.common.net.event.NetworkEvent;

public class SZBjhgEntrustQueryBusiness extends AbstractTradeBusiness implements
        EntrustBusinessListener2 {

    public SZBjhgEntrustQueryBusiness(AbstractTradePage tradeActivity) {
        super(tradeActivity);
    }

    @Override
    public BizPacket onCreatePacket() {
        return new BjhgEntrustQuery();
    }

    /**
     * Empty, so no event reaching this method triggers any action.
     */
    @Override
    public void handleOtherEvent(NetworkEvent event) {

    }

}
