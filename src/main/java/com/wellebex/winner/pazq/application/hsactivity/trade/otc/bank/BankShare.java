/*
 * Supplies the bank share holdings query: onCreatePacket returns a new SecuLotQuery, the same
 * packet type BankEarmarkRedeem uses for its redeemable list, and nothing else is overridden here.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.otc.bank;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.core.packet.biz.trade.finance.SecuLotQuery;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.event.EntrustMoneyFactory;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.AbstractTradePage;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.AbstractTradeBusiness;

/**
 *
 * 银行份额查询
 */
public class BankShare extends AbstractTradeBusiness implements EntrustMoneyFactory {


    public BankShare(AbstractTradePage tradeActivity) {
        super(tradeActivity);
    }


    @Override
    public BizPacket onCreatePacket() {
        return new SecuLotQuery();
    }

}
