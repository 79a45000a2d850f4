/*
 * Builds the bank historical deal query: loadHistroy copies a start and end date into a new
 * BankTradeDealHistoryQuery, and getGroup returns "init_date" as the grouping column, the same key
 * BankDeliveryHistroy uses.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.otc.bank;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.core.packet.biz.trade.finance.BankTradeDealHistoryQuery;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.event.EntrustHistoryFactory;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.AbstractTradePage;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.AbstractTradeBusiness;

/**
 *
 * 历史成交
 */
public class BankTradeDealHistroy extends AbstractTradeBusiness implements EntrustHistoryFactory {

    public BankTradeDealHistroy(AbstractTradePage tradeActivity) {
        super(tradeActivity);
    }

    @Override
    public String getGroup() {
        return "init_date";
    }

    @Override
    public BizPacket loadHistroy(String startDate, String endDate) {
        BankTradeDealHistoryQuery bankTradeDealHistoryQuery = new BankTradeDealHistoryQuery();
        bankTradeDealHistoryQuery.setStartDate(startDate);
        bankTradeDealHistoryQuery.setEndDate(endDate);
        return bankTradeDealHistoryQuery;
    }
}
