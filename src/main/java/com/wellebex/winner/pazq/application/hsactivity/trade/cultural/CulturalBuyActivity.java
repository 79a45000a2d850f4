/*
 * Buy screen for a holdings-based product. refreshData asks for the customer's holdings under
 * exchange type "O1". doSubmit turns the entrust view's code, amount, price and account into an
 * OtcNormalEntrust packet with property "0B0" and hands it to the base class confirmation dialog.
 * onEntrustResponse reports the result, and dismissing that alert calls onEntrustSuccess and then
 * refreshData, so holdings reload only after the user acknowledges the outcome.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.cultural;

import android.content.DialogInterface;
import android.os.Bundle;

import com.wellebex.sdk.common.model.packet.trade.ResponseParser;
import com.wellebex.sdk.common.business.packet.trade.otc.OtcCustomerHoldingQuery;
import com.wellebex.sdk.common.business.packet.trade.otc.OtcNormalEntrust;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.activity.BuyEntrustActivity;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.StringUtils;

public class CulturalBuyActivity extends BuyEntrustActivity {

    @Override
    public void onWellebexCreate(Bundle savedInstanceState) {
        setContentView(com.wellebex.winner.pazq.R.layout.trade_stock_buystock_activity);
        super.onWellebexCreate(savedInstanceState);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void refreshData() {
        // 13008 is the function id that the sell screen's handleOtherEvent treats as a holdings
        // reply; the query itself goes out through responseHandler.
        quoteRequestCode = 13008;
        OtcCustomerHoldingQuery query = new OtcCustomerHoldingQuery();
        query.setExchangeType("O1");
        query.setStockAccount(entrustView.getStockAccount());
        TradeRequestSender.sendRequest(query, this.responseHandler, true);
    }

    @Override
    protected void doSubmit() {
        // When validation fails, nothing is built and no dialog appears.
        if (!this.validateInput()) {
            return;
        }

        priceChangedRequestCode = 13003;
        OtcNormalEntrust packet = new OtcNormalEntrust();
        packet.setExchangeType(entrustView.getExchangeType());
        packet.setStockCode(entrustView.getCode());
        packet.setEntrustAmount(entrustView.getAmount());
        packet.setEntrustPrice(entrustView.getPrice());
        packet.setStockAccount(entrustView.getStockAccount());
        packet.setEntrustProp("0B0");
        // The packet is not sent here; the confirmation dialog owns the next step.
        this.showConfirmDialog(packet);
    }

    @Override
    protected boolean handleOtherEvent(NetworkEvent event) {
        // The buy side handles no extra events, so every event goes to the base class.
        return super.handleOtherEvent(event);
    }



    @Override
    protected void onEntrustResponse(NetworkEvent event) {
        dismissProgressDialog();
        ResponseParser packet = new ResponseParser(event.getMessageBody());
        String message = null;
        // Success means an empty or "0" error number. For example, errorNo "0" with entrust_no
        // "105" yields the success text followed by the order number. A non-zero code shows the
        // server's error text, or a generic failure message when that text is empty.
        if (StringUtils.isEmpty(packet.getErrorNo()) || "0".equals(packet.getErrorNo())) {//委托成功
            clearData(true);
            message = "委托提交成功！";
            String orderId = packet.getInfoByParam("entrust_no");
            if (!StringUtils.isEmpty(orderId)) {
                message += " 委托号：" + orderId;
            }
        } else {
            if (!StringUtils.isEmpty(packet.getErrorInfo())) {
                message = packet.getErrorInfo();
            } else {
                message = "委托失败！";
            }

        }
        // The listener runs only when the user dismisses the alert, so the reset and reload wait
        // for that acknowledgement.
        StringUtils.showAlert(this,message,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onEntrustSuccess();
                refreshData();
            }
        });

    }

}
