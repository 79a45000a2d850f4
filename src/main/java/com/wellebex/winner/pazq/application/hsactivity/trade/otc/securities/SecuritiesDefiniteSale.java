/*
 * Drives an OTC equity sell order page: it supplies the sell entry view, sends funds and
 * sellable-lot queries when the page asks, and writes the replies back. All requests carry the
 * handler from getHandler(), and handleEvent dispatches on the reply's function id. A 10451 reply
 * fills available_sale_amount. The order reply shows entrust_no and then hands control back
 * through the page's onSubmitEx.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.otc.securities;

import android.view.View;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.common.business.packet.trade.securities.FinanceSecuLotQuery;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.event.EntrustBusinessListener;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.EntrustBusiness;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.WinnerTradeEntrustPage;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.types.EntrustViewAction;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.types.EntrustField;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.ThridMarketDefiniteSaleEntrustView;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.TradeEntrustMainView;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.StringUtils;

/**
 * OTC股权交易----确权申报卖出
 *
 */
public class SecuritiesDefiniteSale extends EntrustBusiness implements EntrustBusinessListener {

    /**
     * Hands the page to EntrustBusiness. No fields are kept here, so all reads and writes go
     * through getEntrustPage().
     */
    public SecuritiesDefiniteSale(WinnerTradeEntrustPage entrustActivity) {
        super(entrustActivity);
    }

    @Override
    public TradeEntrustMainView onCreateEntrustMain() {
        // Builds a fresh ThridMarketDefiniteSaleEntrustView each time it is called.
        return new ThridMarketDefiniteSaleEntrustView(getContext());
    }

    @Override
    public View onCreateEntrustViews() {

        return null;
    }

    @Override
    public void onEntrustViewAction(EntrustViewAction action) {
        if (action == EntrustViewAction.QUERY_CODE) {

        } else if (action == EntrustViewAction.QUERY_AVAILABLE_FUNDS) {// 可用资金
            // Requests available funds with the fixed argument "0", the same call the buy pages
            // make.
            TradeRequestSender.queryCapital("0", getHandler());
        } else if (action == EntrustViewAction.QUERY_AVAILABLE_BUY_AMOUNT) {// 可卖数量
            // The sellable-lot query is sent for the QUERY_AVAILABLE_BUY_AMOUNT action, and only
            // the page's current code goes with it. prodta_no is not read here.
            String code = getEntrustPage().getValue(EntrustField.code);
            TradeRequestSender.queryFinanceSecuLot(code, getHandler());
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

    /**
     * Only function 10451 and the order reply (10430) are handled; the available-funds reply to
     * function 405 is not written to the page here.
     */
    @Override
    public void handleEvent(NetworkEvent event) {
        // 获取可卖数量
        if (10451 == event.getFunctionId()) {
            // The body is decoded as a FinanceSecuLotQuery, and its available amount is written to
            // the page's available_sale_amount field.
            FinanceSecuLotQuery reply = new FinanceSecuLotQuery(event.getMessageBody());
            getEntrustPage().setValue(EntrustField.available_sale_amount, reply.getAvailableAmount());
        } else if (10430 == event.getFunctionId()) {// 委托卖出
            // The alert shows the value under the key entrust_no from the reply. The page's
            // onSubmitEx follows only on this reply.
            StringUtils.showAlert(getContext(), "委托成功，委托号：" + new TradeQueryResult(event.getMessageBody()).getInfoByParam("entrust_no"));
            getEntrustPage().onSubmitEx();
        }
    }

    @Override
    public String getEntrustConfirmMsg() {
        return null;
    }

    @Override
    public boolean checkEtcContract() {
        // Always false; no contract check is made for this order type.
        return false;
    }

    @Override
    public void onSubmit() {
        // The same submitEntrust call as the buy pages: code and prodta_no come from the page, and
        // the remaining four arguments are empty strings.
        String code = getEntrustPage().getValue(EntrustField.code);
        String prodta_no = getEntrustPage().getValue(EntrustField.prodta_no);
        String prodProp = "";
        String relationName = "";
        String relationTel = "";
        String secumAccount = "";
        TradeRequestSender.submitEntrust(code, prodta_no, prodProp, relationName, relationTel, secumAccount, getHandler());
    }

}
