/*
 * Supplies the packet for a bank entrust list: onCreatePacket returns a new PrEntrustPacket, and
 * handleOtherEvent ignores every event.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.otc.bank;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.core.packet.biz.trade.finance.PrEntrustPacket;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.event.EntrustBusinessListener2;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.AbstractTradePage;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.AbstractTradeBusiness;

/**
 *
 * 银行认购/申购当日委托
 */
public class BankTradeEntrust extends AbstractTradeBusiness implements EntrustBusinessListener2 {
    public BankTradeEntrust(AbstractTradePage tradeActivity) {
        super(tradeActivity);
    }

    @Override
    public BizPacket onCreatePacket() {
        return new PrEntrustPacket();
    }

    @Override
    public void handleOtherEvent(NetworkEvent event) {
    }
}
