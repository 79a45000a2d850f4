/*
 * Sell screen mirroring the buy screen: it sets the buy/sell type to "2" after base setup and puts
 * property "0S0" on submitted entrusts. Whenever the price is updated, it sends a holdings query
 * narrowed to the entered code through its own queryHandler. That handler passes successful
 * replies to handleOtherEvent, which writes the sellable amount from a 13008 reply into the
 * entrust view. refreshData and onEntrustResponse follow the same reload-after-alert pattern as
 * the buy screen.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.cultural;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;

import com.wellebex.sdk.common.model.packet.trade.ResponseParser;
import com.wellebex.sdk.common.business.packet.trade.otc.OtcCustomerHoldingQuery;
import com.wellebex.sdk.common.business.packet.trade.otc.OtcNormalEntrust;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.activity.SellEntrustActivity;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.HsMessageHandler;
import com.wellebex.winner.pazq.util.StringUtils;

public class CulturalSellActivity extends SellEntrustActivity {
    /**
     * Routes replies for the price-triggered holdings query. A null event goes to errorResult,
     * which does nothing; a non-zero return code goes to netWorkError; anything else goes to
     * handleOtherEvent.
     */
    protected HsMessageHandler queryHandler = new HsMessageHandler() {
        @Override
        public void hsHandleMessage(Message msg) {
            NetworkEvent event = (NetworkEvent) msg.obj;
            if (event == null) {
                errorResult();
                return;
            }
            if (event.getReturnCode() != 0) {
                netWorkError(event);
            } else {

                handleOtherEvent(event);
            }
        }

        @Override
        public void errorResult() {

        }

    };
    @Override
    public void onWellebexCreate(Bundle savedInstanceState) {
        setContentView(com.wellebex.winner.pazq.R.layout.trade_stock_buystock_activity);
        super.onWellebexCreate(savedInstanceState);
        setEntrustBsType("2");
    }

    @Override
    protected void doSubmit() {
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
        packet.setEntrustProp("0S0");
        this.showConfirmDialog(packet);

    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void refreshData() {
        // Uses 13008, the function id matched in handleOtherEvent, for the full holdings query.
        quoteRequestCode = 13008;
        OtcCustomerHoldingQuery query = new OtcCustomerHoldingQuery();
        query.setExchangeType("O1");
        query.setStockAccount(entrustView.getStockAccount());
        TradeRequestSender.sendRequest(query, this.responseHandler, true);
    }

    @Override
    protected void onPriceUpdated(String price) {
        OtcCustomerHoldingQuery query = new OtcCustomerHoldingQuery();
        query.setExchangeType("O1");
        query.setStockCode(entrustView.getCode());
        query.setStockAccount(entrustView.getStockAccount());
        // Unlike refreshData, this query filters by the current stock code, replies through
        // queryHandler and passes false as the last argument.
        TradeRequestSender.sendRequest(query, this.queryHandler, false);
    }

    @Override
    protected boolean handleOtherEvent(NetworkEvent event) {

        boolean handled = false;

        // Only 13008 replies are consumed; any other function id returns false without calling the
        // superclass.
        if (13008 == event.getFunctionId()) {
            OtcCustomerHoldingQuery packet = new OtcCustomerHoldingQuery(event.getMessageBody());
            if (packet != null) {
                String errorNo = packet.getErrorNo();
                // No rows means nothing can be sold, so the amount is set to "0".
                if (packet.getRowCount() <= 0) {
                    entrustView.setEnableAmount("0");
                } else {
                    // With several rows, the last one is read: for 3 rows the index becomes 2.
                    packet.setIndex(packet.getRowCount() - 1);
                    entrustView.setEnableAmount(packet.getEnableAmount());
                }
            }
            handled = true;
        }

        return handled;
    }

    @Override
    protected void onEntrustResponse(NetworkEvent event) {
        dismissProgressDialog();
        ResponseParser packet = new ResponseParser(event.getMessageBody());
        String message = null;
        // Uses the same success test as the buy screen: an empty or "0" error number.
        if (StringUtils.isEmpty(packet.getErrorNo()) || "0".equals(packet.getErrorNo())) {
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

        // Acknowledging the alert resets the form through onEntrustSuccess and reloads holdings
        // with refreshData.
        StringUtils.showAlert(this, message, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onEntrustSuccess();
                refreshData();
            }
        });

    }

}
