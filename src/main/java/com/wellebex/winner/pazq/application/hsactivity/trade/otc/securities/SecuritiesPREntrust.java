/*
 * Supplies the request for the overnight order query. onCreatePacket returns a new
 * FinanceSecuEntrustQuery, and handleOtherEvent's empty body ignores every extra event passed to
 * it.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.otc.securities;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.common.business.packet.trade.securities.FinanceSecuEntrustQuery;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.event.EntrustBusinessListener2;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.AbstractTradePage;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.AbstractTradeBusiness;

/**
 * OTC股权交易----隔夜委托查询
 *
 */
public class SecuritiesPREntrust extends AbstractTradeBusiness implements EntrustBusinessListener2 {

    public SecuritiesPREntrust(AbstractTradePage tradeActivity) {
        super(tradeActivity);
    }

    @Override
    public BizPacket onCreatePacket() {
        // SecuritiesPRWithdraw builds the same packet type, so its table and this query return the
        // same kind of records.
        return new FinanceSecuEntrustQuery();
    }

    @Override
    public void handleOtherEvent(NetworkEvent event) {
    }

}
