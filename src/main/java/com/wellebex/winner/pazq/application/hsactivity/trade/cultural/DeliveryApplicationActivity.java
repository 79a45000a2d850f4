/*
 * Business logic behind the delivery application form shown in DeliveryApplicationView. Entering a
 * code of at least six characters triggers a code lookup (function 217). Its reply picks the
 * exchange type, stores the session's first stock account for it and requests a position query
 * (403), whose reply fills in the name and available amount. onSubmit sends the code, amount, date
 * and stored account, and the 306 reply shows success or failure. stockAccount is the state shared
 * between the 217 reply and onSubmit.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.cultural;

import android.text.TextUtils;
import android.widget.EditText;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.net.packet.trade.query.StockQueryResponse;
import com.wellebex.sdk.common.business.packet.trade.cultural.DeliveryApplicationPacket;
import com.wellebex.sdk.common.business.packet.trade.stock.StockPositionQuery;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.event.EntrustBusinessListener;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.EntrustBusiness;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.WinnerTradeEntrustPage;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.types.EntrustField;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.types.EntrustViewAction;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.TradeEntrustMainView;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.StringUtils;
import com.wellebex.winner.pazq.model.Session;

public class DeliveryApplicationActivity extends EntrustBusiness implements EntrustBusinessListener {


    /**
     * Stays null until a 217 reply has been handled; from then on it is sent with every
     * submission.
     */
    private String stockAccount;


    public DeliveryApplicationActivity(
            WinnerTradeEntrustPage tradeActivity) {
        super(tradeActivity);
    }

    @Override
    public TradeEntrustMainView onCreateEntrustMain() {
        return new DeliveryApplicationView(getContext(), this);
    }

    @Override
    public android.view.View onCreateEntrustViews() {
        // This form uses no extra entrust views and no list query, so these hooks return null.
        return null;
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
    public void onEntrustViewAction(EntrustViewAction action) {
        switch (action) {
            case QUERY_CODE:
                String code = this.getEntrustPage().getValue(EntrustField.code);
                // Codes shorter than six characters are ignored, so "12345" sends nothing while
                // "123456" starts the lookup.
                if (code != null && code.length() >= 6) {
                    TradeRequestSender.queryStockCode(this.getHandler(), 0, code);
                }
                break;
        }
    }

    @Override
    public void handleEvent(NetworkEvent event) {
        if (217 == event.getFunctionId()) {
            StockQueryResponse packet = new StockQueryResponse(event.getMessageBody());
            if (packet.getRowCount() <= 0) {
                StringUtils.showToast("输入的代码不存在！");
            } else {
                Session session = PASApplication.getInstance2().getDataStore().getCurrentSession();
                String exchangeType = packet.getExchangeType();
                // Index 0 takes the first account the session holds for that exchange type.
                stockAccount = session.getStockAccount(exchangeType, 0);
                TradeRequestSender.queryStockPosition(true, this.getHandler(), this.getEntrustPage().getValue(EntrustField.code), stockAccount,
                        false, exchangeType, "", "1");
            }
        } else if (403 == event.getFunctionId()) {
            StockPositionQuery packet = new StockPositionQuery(event.getMessageBody());
            if (packet.getRowCount() > 0) {
                this.getEntrustPage().setValue(EntrustField.name, packet.getStockName());
                String amount = packet.getEnableAmount();
                // The holding's enable amount is shown in the available_funds field, which the
                // view maps to the same widgets as available_shares.
                this.getEntrustPage().setValue(EntrustField.available_funds, amount);
            } else {
                StringUtils.showAlert(getContext(), "输入的代码不存在！");
            }
        } else if (306 == event.getFunctionId()) {
            DeliveryApplicationPacket packet = new DeliveryApplicationPacket(event.getMessageBody());
            String err = packet.getErrorNo();
            // A non-empty, negative error number counts as failure: "-1" fails, while "0" or an
            // empty value is treated as success.
            if (!TextUtils.isEmpty(err) && Integer.valueOf(err) < 0) {
                StringUtils.showAlert(getContext(), packet.getErrorInfo() + "\n提货申请失败!");
            } else {
                StringUtils.showAlert(getContext(), "提货申请提交成功");
                // After success, the page runs its post-submit step and focus returns to the code
                // field for the next entry.
                this.getEntrustPage().onSubmitEx();
                EditText codeEditText = (EditText) this.getEntrustPage().getView(EntrustField.code);
                if (codeEditText != null) {
                    codeEditText.requestFocus();
                }
            }
        }


    }

    @Override
    public String getEntrustConfirmMsg() {
        // The confirmation text lists code, name, available amount, amount and date, in that
        // order.
        return this.getEntrustPage().getEntrustConfirmMsg(new EntrustField[]{
                EntrustField.code, EntrustField.name, EntrustField.available_funds, EntrustField.amount, EntrustField.date});
    }


    @Override
    public void onSubmit() {


        // Submits whatever account the last code lookup stored.
        TradeRequestSender.submitDeliveryApplication(this.getEntrustPage().getValue(EntrustField.code), "", this.getEntrustPage().getValue(EntrustField.amount),
                this.getEntrustPage().getValue(EntrustField.date),
                stockAccount, this.getHandler());
    }

    @Override
    public boolean checkEtcContract() {
        return false;
    }
}
