/*
 * Supplies the request for OTC equity fee information. onCreatePacket returns a new
 * FinanceSecuCodeQuery, and handleOtherEvent has an empty body, so any event routed to it changes
 * nothing.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.otc.securities;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.core.packet.biz.trade.finance.FinanceSecuCodeQuery;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.event.EntrustBusinessListener2;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.AbstractTradePage;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.AbstractTradeBusiness;

/**
 * OTC股权交易----交易费用信息查询
 *
 */
public class SecuritiesInfo extends AbstractTradeBusiness implements EntrustBusinessListener2 {

    public SecuritiesInfo(AbstractTradePage tradeActivity) {
        super(tradeActivity);
    }

    @Override
    public BizPacket onCreatePacket() {
        // No code or other field is set on the packet, so this class adds no filter to the query.
        return new FinanceSecuCodeQuery();
    }

    @Override
    public void handleOtherEvent(NetworkEvent event) {
    }
}
