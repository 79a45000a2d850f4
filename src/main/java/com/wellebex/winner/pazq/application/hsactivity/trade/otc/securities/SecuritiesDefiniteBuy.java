/*
 * Drives an OTC equity buy order page: it supplies the entry view, turns page actions into
 * requests through TradeRequestSender, and writes replies back onto the page. Every request is
 * sent with the handler from getHandler(), and handleEvent picks its branch from the reply's
 * function id. Submitting reads code and prodta_no from the page. The order reply shows the
 * returned entrust_no and then calls the page's onSubmitEx.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.otc.securities;

import android.view.View;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.common.business.packet.trade.capital.BankCapitalQuery;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.event.EntrustBusinessListener;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.EntrustBusiness;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.WinnerTradeEntrustPage;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.types.EntrustViewAction;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.types.EntrustField;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.ThridMarketDefiniteBuyEntrustView;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.TradeEntrustMainView;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.StringUtils;

/**
 * OTC股权交易----确权申报买入
 *
 */
public class SecuritiesDefiniteBuy extends EntrustBusiness implements EntrustBusinessListener {

    /**
     * Passes the page straight to EntrustBusiness. This class keeps no fields of its own, so every
     * value it reads or writes goes through getEntrustPage().
     */
    public SecuritiesDefiniteBuy(WinnerTradeEntrustPage entrustActivity) {
        super(entrustActivity);
    }

    @Override
    public TradeEntrustMainView onCreateEntrustMain() {
        // A new ThridMarketDefiniteBuyEntrustView is built on each call, and nothing here caches
        // it.
        return new ThridMarketDefiniteBuyEntrustView(getContext());
    }

    @Override
    public View onCreateEntrustViews() {

        return null;
    }

    @Override
    public void onEntrustViewAction(EntrustViewAction action) {
        if (action == EntrustViewAction.QUERY_CODE) {

        } else if (action == EntrustViewAction.QUERY_AVAILABLE_FUNDS) {// 可用资金
            // Asks for available funds with the fixed first argument "0". handleEvent fills
            // available_funds when a 405 reply arrives.
            TradeRequestSender.queryCapital("0", getHandler());
        } else if (action == EntrustViewAction.QUERY_AVAILABLE_BUY_AMOUNT) {// 可买数量
            // Code and prodta_no are read when the action fires, so the query uses whatever the
            // page holds at that moment. "OB" is passed as a fixed third argument.
            String code = getEntrustPage().getValue(EntrustField.code);
            String prodta_no = getEntrustPage().getValue(EntrustField.prodta_no);
            TradeRequestSender.queryAvailableBuyAmount(code, prodta_no, "OB", getHandler());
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
     * Only function 405 and the order reply (10430) are handled; other replies, including the
     * buy-amount reply, are not written to the page by this class.
     */
    @Override
    public void handleEvent(NetworkEvent event) {
        // 获取可用资金
        if (405 == event.getFunctionId()) {
            // The message body is decoded as a BankCapitalQuery, and only its available-funds
            // value is copied into the page.
            BankCapitalQuery reply = new BankCapitalQuery(event.getMessageBody());
            getEntrustPage().setValue(EntrustField.available_funds, reply.getAvailableFunds());
        } else if (10430 == event.getFunctionId()) {// 委托买入
            // The success text appends the value stored under the key entrust_no in the reply
            // body. onSubmitEx is called only in this branch, after the alert is requested.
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
        // Returns false on every call; this class makes no other contract check.
        return false;
    }

    @Override
    public void onSubmit() {
        // Only code and prodta_no come from the page, and the other four submitEntrust arguments
        // are always empty strings. The outcome comes back through the 10430 branch of
        // handleEvent.
        String code = getEntrustPage().getValue(EntrustField.code);
        String prodta_no = getEntrustPage().getValue(EntrustField.prodta_no);
        String prodProp = "";
        String relationName = "";
        String relationTel = "";
        String secumAccount = "";
        TradeRequestSender.submitEntrust(code, prodta_no, prodProp, relationName, relationTel, secumAccount, getHandler());
    }

}
