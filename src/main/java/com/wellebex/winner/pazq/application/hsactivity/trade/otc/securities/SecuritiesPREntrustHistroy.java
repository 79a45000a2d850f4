/*
 * Builds the request for a date range of past overnight orders. loadHistroy sets the caller's
 * start and end dates on a new FinanceSecuHistoryEntrustQuery, and getGroup returns the row key
 * entrust_date.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.otc.securities;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.common.business.packet.trade.securities.FinanceSecuHistoryEntrustQuery;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.event.EntrustHistoryFactory;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.AbstractTradePage;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.AbstractTradeBusiness;

/**
 * OTC股权交易----历史隔夜委托查询
 *
 */
public class SecuritiesPREntrustHistroy extends AbstractTradeBusiness implements EntrustHistoryFactory {

    public SecuritiesPREntrustHistroy(AbstractTradePage tradeActivity) {
        super(tradeActivity);
    }

    @Override
    public BizPacket loadHistroy(String startDate, String endDate) {
        // One packet per call; both dates are copied in unchanged, without checking their order or
        // format.
        FinanceSecuHistoryEntrustQuery packet = new FinanceSecuHistoryEntrustQuery();
        packet.setStartDate(startDate);
        packet.setEndDate(endDate);
        return packet;
    }

    @Override
    public String getGroup() {
        return "entrust_date";
    }
}
