/*
 * Drives an OTC intention sell order page. It supplies ThridMarketSaleEntrustView and sends a
 * sellable-lot query for the page's code when asked. It submits the order with code and prodta_no
 * and handles the sellable-lot and order replies. Unlike the buy pages and SecuritiesDefiniteSale,
 * it sends no funds query and reacts to QUERY_AVAILABLE_SALE_AMOUNT rather than
 * QUERY_AVAILABLE_BUY_AMOUNT.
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
import com.wellebex.winner.pazq.application.hsactivity.trade.items.ThridMarketSaleEntrustView;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.TradeEntrustMainView;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.StringUtils;

/**
 * OTC股权交易----意向申报卖出
 *
 */
public class SecuritiesIntentionSale extends EntrustBusiness implements EntrustBusinessListener {

    /**
     * Forwards the page to EntrustBusiness; no fields are stored here.
     */
    public SecuritiesIntentionSale(WinnerTradeEntrustPage entrustActivity) {
        super(entrustActivity);
    }

    @Override
    public TradeEntrustMainView onCreateEntrustMain() {
        // A new sell entry view is built on every call.
        return new ThridMarketSaleEntrustView(getContext());
    }

    @Override
    public View onCreateEntrustViews() {

        return null;
    }

    @Override
    public void onEntrustViewAction(EntrustViewAction action) {
        if (action == EntrustViewAction.QUERY_CODE) {

        } else if (action == EntrustViewAction.QUERY_AVAILABLE_SALE_AMOUNT) {// 可卖数量
            // Only the current code is sent; the lot query takes no prodta_no.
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
     * Only function 10451 and the order reply (10430) are handled; its available amount fills
     * available_sale_amount.
     */
    @Override
    public void handleEvent(NetworkEvent event) {
        // 获取可卖数量
        if (10451 == event.getFunctionId()) {
            // The reply body is decoded as a FinanceSecuLotQuery.
            FinanceSecuLotQuery reply = new FinanceSecuLotQuery(event.getMessageBody());
            getEntrustPage().setValue(EntrustField.available_sale_amount, reply.getAvailableAmount());
        } else if (10430 == event.getFunctionId()) {// 委托卖出
            // Shows the entrust number taken from the reply under the key entrust_no, then calls
            // onSubmitEx. This is the only place this class calls it.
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
        // Always returns false.
        return false;
    }

    @Override
    public void onSubmit() {
        // Code and prodta_no come from the page, and the other four submitEntrust arguments are
        // empty strings.
        String code = getEntrustPage().getValue(EntrustField.code);
        String prodta_no = getEntrustPage().getValue(EntrustField.prodta_no);
        String prodProp = "";
        String relationName = "";
        String relationTel = "";
        String secumAccount = "";
        TradeRequestSender.submitEntrust(code, prodta_no, prodProp, relationName, relationTel, secumAccount, getHandler());
    }

}
