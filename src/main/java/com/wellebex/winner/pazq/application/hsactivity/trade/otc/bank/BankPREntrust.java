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
 * 银行委托当日委托
 */
public class BankPREntrust extends AbstractTradeBusiness implements EntrustBusinessListener2 {
    public BankPREntrust(AbstractTradePage tradeActivity) {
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
