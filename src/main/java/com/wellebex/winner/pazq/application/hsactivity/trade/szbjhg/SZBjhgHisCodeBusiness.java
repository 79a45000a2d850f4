/*
 * Builds a history query for a date range as a HisCodePacket, and names init_date as its group
 * field.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.szbjhg;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.common.biz.packet.trade.bjhg.HisCodePacket;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.event.EntrustHistoryFactory;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.AbstractTradePage;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.AbstractTradeBusiness;

public class SZBjhgHisCodeBusiness extends AbstractTradeBusiness implements EntrustHistoryFactory {

    public SZBjhgHisCodeBusiness(AbstractTradePage tradeActivity) {
        super(tradeActivity);
    }

    @Override
    public BizPacket loadHistroy(String startTime, String endTime) {
        // The start and end strings are passed through unchanged, so their format is whatever the
        // calling history page supplies.
        HisCodePacket entrustPacket = new HisCodePacket();
        entrustPacket.setStartDate(startTime);
        entrustPacket.setEndDate(endTime);

        return entrustPacket;
    }

    @Override
    public String getGroup() {
        return "init_date";
    }
}
