/*
 * Drives the redemption entry form. When the typed code reaches six characters,
 * onEntrustViewAction sends a code query and a product query and clears the TA number. handleEvent
 * then fills name, date, yield and TA number from a single-row 10300 reply, fills available shares
 * from the 10351 reply, and on the 10313 reply shows the entrust number and calls onSubmitEx.
 * onSubmit sends the code, TA number, allotment number and amount to TradeRequestSender.redeem,
 * and getEntrustConfirmMsg picks the fields shown before submission.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.otc.bank;

import android.text.TextUtils;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.core.packet.biz.trade.finance.RedeemResult;
import com.wellebex.sdk.core.packet.biz.trade.finance.SecuCodeQuery;
import com.wellebex.sdk.core.packet.biz.trade.finance.SecuLotQuery;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.event.EntrustBusinessListener;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.EntrustBusiness;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.WinnerTradeEntrustPage;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.types.EntrustViewAction;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.types.EntrustField;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.FundOTCEntrustView;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.TradeEntrustMainView;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.StringUtils;

/**
 * 综合理财赎回
 */
public class BankRedeem extends EntrustBusiness implements EntrustBusinessListener {

    public BankRedeem(WinnerTradeEntrustPage tradeActivity) {
        super(tradeActivity);
    }

    @Override
    public android.view.View onCreateEntrustViews() {
        return null;
    }

    @Override
    public TradeEntrustMainView onCreateEntrustMain() {
        // Available shares and amount get redemption labels; the view is otherwise the same
        // FundOTCEntrustView type the subscription screen uses.
        FundOTCEntrustView v = new FundOTCEntrustView(getContext());
        v.setLabelText(EntrustField.available_shares, R.string.available_share);
        v.setLabelText(EntrustField.amount, R.string.redeem_amount);
        return v;
    }

    @Override
    public void onEntrustViewAction(EntrustViewAction action) {
        switch (action) {
            case QUERY_CODE:
                String code = getEntrustPage().getValue(EntrustField.code);
                // Shorter input sends nothing, so typing "12345" does nothing while "123456" sends
                // both queries. The TA number is cleared so that a value left from an earlier
                // product is not submitted before the new reply arrives.
                if (code != null && code.length() >= 6) {
                    TradeRequestSender.queryCode(code, getHandler(), false);
                    TradeRequestSender.queryProduct(code, getHandler());
                    getEntrustPage().setValue(EntrustField.prodta_no, null);
                }
                break;
        }
    }

    @Override
    public void handleEvent(NetworkEvent event) {
        if (event.getFunctionId() == 10300) {
            SecuCodeQuery financeSecuCode = new SecuCodeQuery(event.getMessageBody());
            // Zero or several matching rows leave the fields as they were, so an ambiguous code
            // fills nothing.
            if (financeSecuCode.getRowCount() == 1) {
                getEntrustPage().setValue(EntrustField.name, financeSecuCode.getName());
                getEntrustPage().setValue(EntrustField.date, financeSecuCode.getDate());
                getEntrustPage().setValue(EntrustField.yield, financeSecuCode.getYield());
                getEntrustPage().setValue(EntrustField.prodta_no, financeSecuCode.getProdtaNo());
            }
        } else if (10351 == event.getFunctionId()) {
            SecuLotQuery financeSecuLotQuery = new SecuLotQuery(event.getMessageBody());
            String amount = financeSecuLotQuery.getAmount();
            // An empty or null amount is shown as "0" rather than left blank.
            if (TextUtils.isEmpty(amount)) {
                amount = "0";
            }
            getEntrustPage().setValue(EntrustField.available_shares, amount);
        } else if (10313 == event.getFunctionId()) {
            RedeemResult financeSecuRedeem = new RedeemResult(event.getMessageBody());
            StringUtils.showToast(getContext(), "\u59d4\u6258\u6210\u529f\uff0c\u59d4\u6258\u53f7\uff1a" + financeSecuRedeem.getEntrustNo());
            getEntrustPage().onSubmitEx();
        }
    }

    @Override
    public String getEntrustConfirmMsg() {
        // The confirmation covers code, name, date, yield and amount; the TA number and available
        // shares are not shown.
        return getEntrustPage().getEntrustConfirmMsg(new EntrustField[]{EntrustField.code, EntrustField.name, EntrustField.date, EntrustField.yield, EntrustField.amount});
    }

    @Override
    public void onSubmit() {
        // Values are read from the page at submit time, so the TA number is whatever the last
        // single-row 10300 reply set, or the cleared value if none has arrived since the code
        // changed.
        TradeRequestSender.redeem(getEntrustPage().getValue(EntrustField.code),
                getEntrustPage().getValue(EntrustField.prodta_no),
                getEntrustPage().getValue(EntrustField.allot_no),
                getEntrustPage().getValue(EntrustField.amount), getHandler());
    }

    @Override
    public boolean checkEtcContract() {
        return false;
    }

    @Override
    public BizPacket onListQuery() {
        return null;
    }

    @Override
    public String getListParam() {
        return "";
    }

}
