/*
 * Reuses the subscription screen for purchases. It inherits the code lookup, funds query and field
 * filling from BankSubscription, relabels the amount field, sends TradeRequestSender.purchase on
 * submit, and handles the 10312 reply by showing the entrust number and calling onSubmitEx on the
 * page. checkEtcContract returns true here, where the parent returns false.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.otc.bank;

import com.wellebex.sdk.core.packet.biz.trade.finance.PurchaseResult;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.WinnerTradeEntrustPage;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.types.EntrustField;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.FundOTCEntrustView;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.TradeEntrustMainView;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.StringUtils;

/**
 * 综合理财申购
 */
public class BankPurchase extends BankSubscription {

    public BankPurchase(WinnerTradeEntrustPage tradeActivity) {
        super(tradeActivity);
    }

    @Override
    public TradeEntrustMainView onCreateEntrustMain() {

        // The cast relies on BankSubscription.onCreateEntrustMain returning a FundOTCEntrustView,
        // which it does, so the code pre-filled from the intent is kept and only the amount label
        // changes.
        FundOTCEntrustView v = (FundOTCEntrustView) super.onCreateEntrustMain();
        v.setLabelText(EntrustField.amount, R.string.purchase_amount);
        return v;
    }

    @Override
    public void handleEvent(NetworkEvent event) {
        // Calling super first keeps the parent's handling of the 10300, 405 and 10311 replies;
        // this switch only adds 10312.
        super.handleEvent(event);
        switch (event.getFunctionId()) {
            case 10312:
                PurchaseResult financeBankPurchase = new PurchaseResult(event.getMessageBody());
                StringUtils.showToast(getContext(), "\u59d4\u6258\u6210\u529f\uff0c\u59d4\u6258\u53f7\uff1a" + financeBankPurchase.getEntrustNo());
                getEntrustPage().onSubmitEx();
                break;
        }
    }

    @Override
    public void onSubmit() {
        TradeRequestSender.purchase(getEntrustPage().getValue(EntrustField.code), getEntrustPage().getValue(EntrustField.prodta_no), getEntrustPage().getValue(EntrustField.amount), getHandler());
    }

    @Override
    public boolean checkEtcContract() {
        return true;
    }
}
