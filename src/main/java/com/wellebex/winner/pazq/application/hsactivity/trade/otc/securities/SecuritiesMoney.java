/*
 * Supplies the request for the settlement-funds query: onCreatePacket returns a new
 * FinanceSecuLotQuery on each call, with no fields set.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.otc.securities;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.common.business.packet.trade.securities.FinanceSecuLotQuery;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.event.EntrustMoneyFactory;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.AbstractTradePage;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.AbstractTradeBusiness;

/**
 * OTC股权交易----交收资金查询
 *
 */
public class SecuritiesMoney extends AbstractTradeBusiness implements EntrustMoneyFactory {

    public SecuritiesMoney(AbstractTradePage tradeActivity) {
        super(tradeActivity);
    }

    @Override
    public BizPacket onCreatePacket() {
        // The same packet type is decoded as the 10451 sellable-amount reply in the sale pages.
        return new FinanceSecuLotQuery();
    }

}
