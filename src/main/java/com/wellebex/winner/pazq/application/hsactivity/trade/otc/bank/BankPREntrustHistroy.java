/*
 * Builds the bank historical entrust query: loadHistroy copies a start and end date into a new
 * BankHistoryEntrustQuery, and getGroup names "entrust_date" as the column used to group results.
 * It matches BankTradeEntrustHistroy line for line.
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
public class BankPREntrustHistroy extends AbstractTradeBusiness implements EntrustHistoryFactory {

    public BankPREntrustHistroy(AbstractTradePage tradeActivity) {
        super(tradeActivity);
    }

    @Override
    public String getGroup() {
        return "entrust_date";
    }

    @Override
    public BizPacket loadHistroy(String startDate, String endDate) {
        BankHistoryEntrustQuery financeBankhistoryEntrustQuery = new BankHistoryEntrustQuery();
        financeBankhistoryEntrustQuery.setStartDate(startDate);
        financeBankhistoryEntrustQuery.setEndDate(endDate);
        return financeBankhistoryEntrustQuery;
    }

}
