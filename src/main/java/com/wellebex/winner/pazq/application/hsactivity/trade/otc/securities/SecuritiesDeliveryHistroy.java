/*
 * Builds the request for a date-bounded query of OTC equity settlement records. loadHistroy copies
 * the given start and end dates into a new FinanceSecuDeliveryQuery, and getGroup returns the row
 * key init_date.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.otc.securities;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.common.business.packet.trade.securities.FinanceSecuDeliveryQuery;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.event.EntrustHistoryFactory;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.AbstractTradePage;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.AbstractTradeBusiness;

/**
 * OTC股权交易----股权交收查询
 *
 */
public class SecuritiesDeliveryHistroy extends AbstractTradeBusiness implements EntrustHistoryFactory {

    public SecuritiesDeliveryHistroy(AbstractTradePage tradeActivity) {
        super(tradeActivity);
    }

    @Override
    public BizPacket loadHistroy(String startDate, String endDate) {
        // A new packet is made on each call, and the dates are set exactly as the caller passes
        // them, with no check or reformatting.
        FinanceSecuDeliveryQuery packet = new FinanceSecuDeliveryQuery();
        packet.setStartDate(startDate);
        packet.setEndDate(endDate);
        return packet;
    }

    @Override
    public String getGroup() {
        return "init_date";
    }
}
