/*
 * Drives the subscription entry form and serves as the base of BankPurchase. The code field can be
 * pre-filled from the launching intent, and typing a code of six or more characters sends a code
 * query whose single-row 10300 reply fills name, date, yield, TA number, risk level and contract
 * fields. The available-funds action sends a capital query, and its 405 reply fills available
 * funds. onSubmit sends the code, TA number and amount through TradeRequestSender.subscribe, and
 * the 10311 reply shows the entrust number and calls onSubmitEx.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.otc.bank;

import android.content.Intent;
import android.text.Editable;
import android.text.Selection;
import android.widget.EditText;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.core.packet.biz.trade.finance.SecuCodeQuery;
import com.wellebex.sdk.core.packet.biz.trade.finance.SubscriptionResult;
import com.wellebex.sdk.common.business.packet.trade.capital.BankCapitalQuery;
import com.wellebex.sdk.common.net.event.NetworkEvent;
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
 *
 * 银行理财认购
 */
public class BankSubscription extends EntrustBusiness implements EntrustBusinessListener {

    public BankSubscription(WinnerTradeEntrustPage tradeActivity) {
        super(tradeActivity);
    }

    @Override
    public android.view.View onCreateEntrustViews() {
        return null;
    }

    @Override
    public TradeEntrustMainView onCreateEntrustMain() {
        FundOTCEntrustView mView = new FundOTCEntrustView(getContext());
        // With no intent the code field is left empty.
        Intent intent = getEntrustPage().getIntent();
        if (intent != null) {
            String finanCode = intent.getStringExtra("finance_code");
            mView.getLabelView(EntrustField.code).setText(finanCode);
            // Only a non-null code moves the cursor. setSelection places it after the last
            // character, at position 6 for a six-character code, so further typing continues at
            // the end; the cast assumes the code label view is an EditText.
            if (finanCode != null) {
                Editable mEditable = ((EditText) mView.getLabelView(EntrustField.code)).getText();
                Selection.setSelection(mEditable, finanCode.length());
            }
        }
        return mView;
    }

    @Override
    public void onEntrustViewAction(EntrustViewAction action) {
        switch (action) {
            case QUERY_AVAILABLE_FUNDS:
                // The reply comes back to handleEvent as function id 405.
                TradeRequestSender.queryCapital("0", getHandler());
                break;
            case QUERY_CODE:
                String code = getEntrustPage().getValue(EntrustField.code);
                // Codes shorter than six characters send nothing, and the TA number is cleared so
                // only a value from the new code's reply gets submitted. Unlike BankRedeem, no
                // product query is sent.
                if (code != null && code.length() >= 6) {
                    TradeRequestSender.queryCode(code, getHandler(), false);
                    getEntrustPage().setValue(EntrustField.prodta_no, null);
                }
                break;
        }
    }

    @Override
    public void handleEvent(NetworkEvent event) {
        if (event.getFunctionId() == 10300) {
            SecuCodeQuery financeSecuCode = new SecuCodeQuery(event.getMessageBody());
            // A reply with zero or several rows leaves every field unchanged. A single row also
            // fills the risk level and the e-contract flag and content, which BankRedeem does not.
            if (financeSecuCode.getRowCount() == 1) {
                getEntrustPage().setValue(EntrustField.name, financeSecuCode.getName());
                getEntrustPage().setValue(EntrustField.date, financeSecuCode.getDate());
                getEntrustPage().setValue(EntrustField.yield, financeSecuCode.getYield());
                getEntrustPage().setValue(EntrustField.prodta_no, financeSecuCode.getProdtaNo());
                getEntrustPage().setValue(EntrustField.prodrisk_level, financeSecuCode.getRiskLevel());
                getEntrustPage().setValue(EntrustField.econtract_flag, financeSecuCode.getContractFlag());
                getEntrustPage().setValue(EntrustField.econtract_content, financeSecuCode.getContractContent());
            }
        } else if (event.getFunctionId() == 405) {
            BankCapitalQuery bankCapitalQuery = new BankCapitalQuery(event.getMessageBody());
            // An empty capital reply leaves the previous available-funds value in place.
            if (bankCapitalQuery.getRowCount() > 0)
                getEntrustPage().setValue(EntrustField.available_funds, bankCapitalQuery.getAvailableFunds());
        } else if (10311 == event.getFunctionId()) {
            SubscriptionResult financeSecuSubscription = new SubscriptionResult(event.getMessageBody());
            StringUtils.showToast(getContext(), "\u59d4\u6258\u6210\u529f\uff0c\u59d4\u6258\u53f7\uff1a" + financeSecuSubscription.getEntrustNo());
            // onSubmitEx runs only after the 10311 reply; BankPurchase's 10312 branch mirrors this
            // step.
            getEntrustPage().onSubmitEx();
        }

    }

    @Override
    public String getEntrustConfirmMsg() {
        // The confirmation lists code, name, date, yield and amount, and BankPurchase inherits it
        // unchanged.
        return getEntrustPage().getEntrustConfirmMsg(new EntrustField[]{EntrustField.code, EntrustField.name, EntrustField.date, EntrustField.yield, EntrustField.amount});
    }

    @Override
    public void onSubmit() {
        TradeRequestSender.subscribe(getEntrustPage().getValue(EntrustField.code),
                getEntrustPage().getValue(EntrustField.prodta_no),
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
