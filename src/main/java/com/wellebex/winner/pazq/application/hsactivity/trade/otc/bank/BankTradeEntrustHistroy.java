/*
 * Builds the bank historical entrust query for this screen: loadHistroy copies a start and end
 * date into a new BankHistoryEntrustQuery, the same packet type BankPREntrustHistroy builds, and
 * getGroup returns "entrust_date" so results group by that column.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.otc.bank;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.core.packet.biz.trade.finance.BankHistoryEntrustQuery;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.event.EntrustHistoryFactory;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.AbstractTradePage;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.AbstractTradeBusiness;

/**
 *
 * 银行历史委托
 */
public class BankTradeEntrustHistroy extends AbstractTradeBusiness implements EntrustHistoryFactory {

    public BankTradeEntrustHistroy(AbstractTradePage tradeActivity) {
        super(tradeActivity);
    }

    @Override
    public String getGroup() {
        return "entrust_date";
    }

    @Override
    public BizPacket loadHistroy(String startDate, String endDate) {
        BankHistoryEntrustQuery financeTradeEntrustHistoryQuery = new BankHistoryEntrustQuery();
        financeTradeEntrustHistoryQuery.setStartDate(startDate);
        financeTradeEntrustHistoryQuery.setEndDate(endDate);
        return financeTradeEntrustHistoryQuery;
    }

}
