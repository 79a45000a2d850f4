/*
 * Supplies a BjhgUnfinishQuery packet, with no query type set, as a page's data source.
 * SZBjhgOrderBackBusiness sets type "1" or "2" on the same packet.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.szbjhg;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.common.biz.packet.trade.bjhg.BjhgUnfinishQuery;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.event.EntrustBusinessListener2;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.AbstractTradePage;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.AbstractTradeBusiness;
import com.wellebex.sdk.common.net.event.NetworkEvent;

public class SZBjhgUnfinishQueryBusiness extends AbstractTradeBusiness implements EntrustBusinessListener2 {

    public SZBjhgUnfinishQueryBusiness(AbstractTradePage tradeActivity) {
        super(tradeActivity);
    }

    @Override
    public BizPacket onCreatePacket() {
        return new BjhgUnfinishQuery();
    }

    /**
     * Empty, so no event reaching this method triggers any action.
     */
    @Override
    public void handleOtherEvent(NetworkEvent event) {

    }

}
