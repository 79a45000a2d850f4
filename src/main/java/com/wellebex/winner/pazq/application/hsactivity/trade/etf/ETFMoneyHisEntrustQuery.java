/*
 * Builds the money ETF history entrust query for a date range chosen by the caller, and names
 * "init_date" as the field by which result rows are grouped.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.etf;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.protocol.packet.biz.trade.etf.FundMonetaryHisEntrustPacket;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.event.EntrustHistoryFactory;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.AbstractTradePage;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.AbstractTradeBusiness;

public class ETFMoneyHisEntrustQuery extends AbstractTradeBusiness implements EntrustHistoryFactory {

    public ETFMoneyHisEntrustQuery(AbstractTradePage tradeActivity) {
        super(tradeActivity);

    }

    @Override
    public BizPacket loadHistroy(String startDate, String endDate) {
        // A new packet is built on each call. Start and end dates are passed through as given,
        // with no check on their format or order.
        FundMonetaryHisEntrustPacket hisEntrustQueryPacket = new FundMonetaryHisEntrustPacket();
        hisEntrustQueryPacket.setStartDate(startDate);
        hisEntrustQueryPacket.setEndDate(endDate);
        return hisEntrustQueryPacket;
    }

    @Override
    public String getGroup() {
        return "init_date";
    }
}
