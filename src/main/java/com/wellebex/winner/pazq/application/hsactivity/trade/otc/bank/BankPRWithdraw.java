/*
 * Lists bank entrusts from a PrEntrustPacket and cancels the one the user picks. onSubmit reads
 * the product code, TA number and allotment number from the selected row and sends
 * TradeRequestSender.withdraw with the page handler, and handleOtherEvent shows a toast when the
 * reply with function id 10012 arrives. getWithdrawFunctionId reports that same 10012, and no
 * option adapter or confirm message is supplied.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.otc.bank;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.sdk.core.packet.biz.trade.finance.PrEntrustPacket;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.event.WithdrawListener;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.AbstractTradePage;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.WinnerTradeTablePage;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.AbstractTradeBusiness;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.items.OptionAdapter;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.StringUtils;

/**
 *
 * 银行赎回撤单
 */
public class BankPRWithdraw extends AbstractTradeBusiness implements WithdrawListener {

    public BankPRWithdraw(AbstractTradePage tradeActivity) {
        super(tradeActivity);
    }

    @Override
    public BizPacket onCreatePacket() {
        return new PrEntrustPacket();
    }

    @Override
    public void onSubmit(int index) {
        TradeQueryResult packet = ((WinnerTradeTablePage) getTradePage()).getDataSet(index);
        String prodCode = packet.getInfoByParam("prod_code");
        String prodtaNo = packet.getInfoByParam("prodta_no");
        String allotNo = packet.getInfoByParam("allot_no");
        TradeRequestSender.withdraw(prodCode, prodtaNo, allotNo, getHandler());
    }

    @Override
    public OptionAdapter onCreateOptionAdapter() {
        return null;
    }

    @Override
    public void handleOtherEvent(NetworkEvent event) {
        // Only id 10012 triggers a reaction; other ids are ignored.
        switch (event.getFunctionId()) {
            case 10012:
                StringUtils.showToast(getContext(), "\u64a4\u5355\u59d4\u6258\u6210\u529f\uff01");
                break;
        }
    }

    @Override
    public String getWithdrawConfirmMsg() {
        return null;
    }

    @Override
    public int getWithdrawFunctionId() {
        return 10012;
    }
}
