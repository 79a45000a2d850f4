/*
 * Handles OTC equity account registration on top of OTCOpen. queryCodes requests product codes,
 * and the 10400 reply is decoded and passed to setCodesPacket. onSubmitOpen sends the chosen
 * prodta_no. The 10420 reply's account is then shown through showSuccess.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.otc.securities;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.common.business.packet.trade.securities.FinanceSecuAccountOpen;
import com.wellebex.sdk.core.packet.biz.trade.finance.FinanceSecuCodeQuery;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.WinnerTradeEntrustPage;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.types.EntrustViewAction;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.TradeEntrustMainView;
import com.wellebex.winner.pazq.application.hsactivity.trade.otc.OTCOpen;
import com.wellebex.winner.pazq.request.TradeRequestSender;

/**
 * OTC股权登记
 */
public class SecuritiesOpen extends OTCOpen {

    public SecuritiesOpen(WinnerTradeEntrustPage tradeActivity) {
        super(tradeActivity);
    }

    @Override
    public TradeEntrustMainView onCreateEntrustMain() {
        // Returns null, so this class supplies no entry main view of its own.
        return null;
    }

    @Override
    protected void onSubmitOpen(String prodta_no) {
        // Sends only prodta_no; the result comes back in the 10420 branch of handleEvent.
        TradeRequestSender.submitOpen(prodta_no, getHandler());
    }

    @Override
    public boolean checkEtcContract() {
        return false;
    }

    @Override
    public void onEntrustViewAction(EntrustViewAction action) {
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
    public void handleEvent(NetworkEvent event) {
        // The superclass handler runs first on every event, before the two ids below are checked.
        // Removing this call would drop whatever OTCOpen does with the event.
        super.handleEvent(event);
        if (event.getFunctionId() == 10400) {
            FinanceSecuCodeQuery reply = new FinanceSecuCodeQuery(event.getMessageBody());
            setCodesPacket(reply);
        } else if (event.getFunctionId() == 10420) {// 确权账号
            FinanceSecuAccountOpen reply = new FinanceSecuAccountOpen(event.getMessageBody());
            showSuccess(reply.getAccount());
        }
    }

    @Override
    protected void queryCodes() {
        // The null is cast to String to select that overload of queryFinanceSecuCode, so no code
        // filter is sent. The final argument is a fixed false.
        TradeRequestSender.queryFinanceSecuCode((String) null, getHandler(), false);
    }
}
