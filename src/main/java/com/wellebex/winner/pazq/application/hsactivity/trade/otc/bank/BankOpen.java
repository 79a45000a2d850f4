/*
 * Opens a wealth-product account by plugging bank-specific requests into OTCOpen. queryCodes asks
 * for the product codes, the 10300 reply is wrapped as a SecuCodeQuery and handed to
 * setCodesPacket, onSubmitOpen sends the open request for the chosen TA number, and the 10320
 * reply yields the new account number for showSuccess. The list query, list parameter, entrust
 * main view and view actions are left empty or null.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.otc.bank;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.core.packet.biz.trade.finance.SecuAccountOpen;
import com.wellebex.sdk.core.packet.biz.trade.finance.SecuCodeQuery;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.WinnerTradeEntrustPage;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.types.EntrustViewAction;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.TradeEntrustMainView;
import com.wellebex.winner.pazq.application.hsactivity.trade.otc.OTCOpen;
import com.wellebex.winner.pazq.request.TradeRequestSender;

/**
 * 综合理财开户
 */
public class BankOpen extends OTCOpen {

    public BankOpen(WinnerTradeEntrustPage tradeActivity) {
        super(tradeActivity);
    }

    @Override
    public void handleEvent(NetworkEvent event) {
        // The superclass sees every event first; the branches below only add handling for the two
        // reply ids.
        super.handleEvent(event);
        if (event.getFunctionId() == 10300) {
            SecuCodeQuery secuCodePacket = new SecuCodeQuery(event.getMessageBody());
            setCodesPacket(secuCodePacket);
        } else if (event.getFunctionId() == 10320) {
            SecuAccountOpen packet = new SecuAccountOpen(event.getMessageBody());
            showSuccess(packet.getAccountNo());
        }
    }

    @Override
    public BizPacket onListQuery() {
        return null;
    }

    @Override
    public String getListParam() {
        return null;
    }

    @Override
    public boolean checkEtcContract() {
        return false;
    }

    @Override
    public TradeEntrustMainView onCreateEntrustMain() {
        return null;
    }

    @Override
    public void onEntrustViewAction(EntrustViewAction action) {
    }

    @Override
    protected void onSubmitOpen(String prodtaNo) {
        TradeRequestSender.openAccount(prodtaNo, getHandler());
    }

    @Override
    protected void queryCodes() {
        TradeRequestSender.queryCode(null, getHandler(), false);
    }
}
