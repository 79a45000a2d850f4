/*
 * Lists redeemable holdings through a SecuLotQuery packet and lets the user redeem a chosen row.
 * onSubmit reads the product code, TA number, allotment number and enabled amount from the
 * selected row of the table page and passes them to TradeRequestSender.redeem, with the page
 * handler receiving the reply. handleOtherEvent shows a toast when the reply with function id
 * 10414 arrives, and getWithdrawFunctionId reports that same id.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.otc.bank;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.sdk.core.packet.biz.trade.finance.SecuLotQuery;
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
 * 银行指定赎回
 */
public class BankEarmarkRedeem extends AbstractTradeBusiness implements WithdrawListener {

    public BankEarmarkRedeem(AbstractTradePage tradeActivity) {
        super(tradeActivity);
    }

    @Override
    public BizPacket onCreatePacket() {
        return new SecuLotQuery();
    }

    @Override
    public OptionAdapter onCreateOptionAdapter() {
        OptionAdapter optionAdapter = new OptionAdapter(getContext());
        optionAdapter.setMode(0);
        optionAdapter.setTitle("\u8d4e\u56de");
        return optionAdapter;
    }

    @Override
    public void onSubmit(int index) {
        TradeQueryResult packet = ((WinnerTradeTablePage) getTradePage()).getDataSet(index);
        String prodCode = packet.getInfoByParam("prod_code");
        String prodtaNo = packet.getInfoByParam("prodta_no");
        String allotNo = packet.getInfoByParam("allot_no");
        String amount = packet.getInfoByParam("enable_amount");
        TradeRequestSender.redeem(prodCode, prodtaNo, allotNo, amount, getHandler());
    }

    @Override
    public void handleOtherEvent(NetworkEvent event) {
        // Only id 10414 gets a reaction; any other function id falls through without effect.
        switch (event.getFunctionId()) {
            case 10414:
                StringUtils.showToast(getContext(), "\u8d4e\u56de\u59d4\u6258\u6210\u529f\uff01");
                break;
        }
    }

    @Override
    public String getWithdrawConfirmMsg() {
        return null;
    }

    @Override
    public int getWithdrawFunctionId() {
        return 10414;
    }
}
