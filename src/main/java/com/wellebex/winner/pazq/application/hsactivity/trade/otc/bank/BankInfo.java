/*
 * Supplies the packet for a bank wealth-product information list: onCreatePacket returns a new
 * SecuCodeQuery, and handleOtherEvent is empty, so no reply triggers extra handling in this class.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.otc.bank;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.core.packet.biz.trade.finance.SecuCodeQuery;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.event.EntrustBusinessListener2;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.AbstractTradePage;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.AbstractTradeBusiness;

/**
 * 银行理财产品信息查询
 */
public class BankInfo extends AbstractTradeBusiness implements EntrustBusinessListener2 {
    public BankInfo(AbstractTradePage tradeActivity) {
        super(tradeActivity);
    }

    @Override
    public BizPacket onCreatePacket() {
        return new SecuCodeQuery();
    }

    @Override
    public void handleOtherEvent(NetworkEvent event) {
    }
}
