/*
 * Builds a HisEntrustPacket for the date range the caller picks, and reports entrust_date as its
 * group field.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.szbjhg;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.common.biz.packet.trade.bjhg.HisEntrustPacket;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.event.EntrustHistoryFactory;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.AbstractTradePage;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.AbstractTradeBusiness;

public class SZBjhgHisEntrustBusiness extends AbstractTradeBusiness implements EntrustHistoryFactory {

    public SZBjhgHisEntrustBusiness(AbstractTradePage tradeActivity) {
        super(tradeActivity);
    }

    @Override
    public BizPacket loadHistroy(String startTime, String endTime) {
        // Both dates are copied as given, with no check on their order or format.
        HisEntrustPacket entrustPacket = new HisEntrustPacket();
        entrustPacket.setStartDate(startTime);
        entrustPacket.setEndDate(endTime);

        return entrustPacket;
    }

    @Override
    public String getGroup() {
        return "entrust_date";
    }
}
