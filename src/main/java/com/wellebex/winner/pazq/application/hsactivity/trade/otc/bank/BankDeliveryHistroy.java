/*
 * Builds the history query for bank wealth-product delivery records: loadHistroy turns a start and
 * end date into a DeliveryHistoryQuery packet, and getGroup names "init_date" as the result column
 * used to group the rows.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.otc.bank;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.core.packet.biz.trade.finance.DeliveryHistoryQuery;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.event.EntrustHistoryFactory;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.AbstractTradePage;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.AbstractTradeBusiness;

/**
 * 银行理财产品交割单查询
 */
public class BankDeliveryHistroy extends AbstractTradeBusiness implements EntrustHistoryFactory {

    public BankDeliveryHistroy(AbstractTradePage tradeActivity) {
        super(tradeActivity);
    }

    @Override
    public String getGroup() {
        return "init_date";
    }

    @Override
    public BizPacket loadHistroy(String startDate, String endDate) {
        DeliveryHistoryQuery deliveryHistoryQuery = new DeliveryHistoryQuery();
        deliveryHistoryQuery.setStartDate(startDate);
		deliveryHistoryQuery.setEndDate(endDate);
        return deliveryHistoryQuery;
    }
}
