/*
 * Entrust page with two submit modes chosen by the flag checkbox. When checked, it sends a
 * BjhgOrderPacket with order flag "0" and the user's date. When unchecked, it sends a
 * WithdrawPacket. The checkbox listener stores flagChecked, switches the view's back mode and
 * reloads the list, so onListQuery picks query type "2" or "1". Picking a row fills name, balance
 * and amount through getListParam. handleEvent handles replies 28521 and 28518; on success it
 * reloads the list and clears the form.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.szbjhg;

import android.view.View;
import android.widget.CompoundButton;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.common.biz.packet.trade.bjhg.BjhgOrderPacket;
import com.wellebex.sdk.common.biz.packet.trade.bjhg.WithdrawPacket;
import com.wellebex.sdk.common.biz.packet.trade.bjhg.BjhgUnfinishQuery;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.event.EntrustBusinessListener;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.EntrustBusiness;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.WinnerTradeEntrustPage;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.types.EntrustViewAction;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.types.EntrustField;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.TradeEntrustMainView;
import com.wellebex.winner.pazq.util.StringUtils;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;

/**
 * 购回
 * 
 */
public class SZBjhgOrderBackBusiness extends EntrustBusiness implements EntrustBusinessListener {
    /**
     * Created in onCreateEntrustMain and used by the checkbox listener. It is null until that
     * method runs, and a subclass that overrides onCreateEntrustMain leaves it unset.
     */
    EarlyBackEntrustView entrustView;
    /**
     * Mirrors the flag checkbox for onListQuery; because it starts false, the first list query
     * uses type "1".
     */
    private boolean flagChecked = false;

    public SZBjhgOrderBackBusiness(WinnerTradeEntrustPage tradeActivity) {
        super(tradeActivity);
    }

    @Override
    public android.view.View onCreateEntrustViews() {
        return null;
    }

    @Override
    public TradeEntrustMainView onCreateEntrustMain() {
        entrustView = new EarlyBackEntrustView(getContext());
        entrustView.findCheckBox(EntrustField.flag).setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                        // Both branches store isChecked, so the flag always equals the checkbox
                        // state after this runs.
                        if (isChecked) {
                            flagChecked = isChecked;
                        } else {
                            flagChecked = isChecked;
                        }
                        entrustView.setBackMode(isChecked);
                        // The flag is stored before listQuery is called, so the reload picks query
                        // type "2" when checked and "1" when unchecked.
                        getEntrustPage().listQuery();
                    }
                });

        return entrustView;
    }

    @Override
    public BizPacket onListQuery() {
        BjhgUnfinishQuery querypacket = new BjhgUnfinishQuery();
        if (flagChecked == true) {
            querypacket.setQueryType("2");
        } else {
            querypacket.setQueryType("1");
        }
        return querypacket;
    }

    @Override
    public String getListParam() {
        // Reads the selected list row and also fills name, available balance and amount. Amount is
        // seeded with the full entrust_balance: a row with entrust_balance "5000" puts "5000" in
        // both fields. component_code is returned as the parameter name.
        TradeQueryResult dataSet = getEntrustPage().getListTradeQuery();
        getEntrustPage().setValue(EntrustField.name, dataSet.getInfoByParam("component_name"));
        getEntrustPage().setValue(EntrustField.enable_balance,
                dataSet.getInfoByParam("entrust_balance"));
        getEntrustPage().setValue(EntrustField.amount, dataSet.getInfoByParam("entrust_balance"));

        return "component_code";
    }

    @Override
    public String getEntrustConfirmMsg() {
        return "确定委托？";
    }

    @Override
    public void onSubmit() {

        // Reads the checkbox on the page directly rather than flagChecked. The checked branch
        // sends a BjhgOrderPacket with order flag "0", the chosen date and the row's stock
        // account. The unchecked branch sends a WithdrawPacket. Both branches take entrust date,
        // serial number and exchange type from the selected row and the sum from the amount field.
        if (getEntrustPage().getCheckBox(EntrustField.flag).isChecked()) {
            BjhgOrderPacket request = new BjhgOrderPacket();
            request.setOrderFlag("0");
            request.setDate(getEntrustPage().getValue(EntrustField.date));
            request.setEntrustDate(getEntrustPage().getListTradeQuery().getInfoByParam(
                    "entrust_date"));
            request.setSerialNo(getEntrustPage().getListTradeQuery().getInfoByParam("serial_no"));
            request.setExchangeType(getEntrustPage().getListTradeQuery().getInfoByParam(
                    "exchange_type"));
            request.setStockAccount(getEntrustPage().getListTradeQuery().getInfoByParam(
                    "stock_account"));
            request.setBalance(getEntrustPage().getValue(EntrustField.amount));
            TradeRequestSender.sendRequest(request, getHandler());
        } else {
            WithdrawPacket packet = new WithdrawPacket();
            packet.setAmount(getEntrustPage().getValue(EntrustField.amount));
            packet.setEntrustDate(getEntrustPage().getListTradeQuery().getInfoByParam(
                    "entrust_date"));
            packet.setSerialNo(getEntrustPage().getListTradeQuery().getInfoByParam("serial_no"));
            packet.setExchangeType(getEntrustPage().getListTradeQuery().getInfoByParam(
                    "exchange_type"));
            TradeRequestSender.sendRequest(packet, getHandler());
        }
    }

    @Override
    public void onEntrustViewAction(EntrustViewAction action) {
        // On VIEW_INIT, a click listener is registered on the date field that opens the page's
        // date dialog for that same field.
        if (EntrustViewAction.VIEW_INIT == action) {
            // 组件初始化完成，UI显示之前
            getEntrustPage().getView(EntrustField.date).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getEntrustPage().showDateDialog(EntrustField.date);
                }
            });
        }
    }

    @Override
    public boolean checkEtcContract() {
        return false;
    }

    @Override
    public void handleEvent(NetworkEvent event) {
        // A 28521 reply belongs to the order branch. Success, meaning an empty or "0" error
        // number, also queries capital with "0" before reloading the list and clearing the form.
        if (28521 == event.getFunctionId()) {
            BjhgOrderPacket entrustPacket = new BjhgOrderPacket(event.getMessageBody());
            if (StringUtils.isEmpty(entrustPacket.getErrorNo())
                    || "0".equals(entrustPacket.getErrorNo())) {
                StringUtils.showAlert(getContext(), "委托成功，流水号：" + entrustPacket.getSerialNo());

                TradeRequestSender.queryCapital(String.valueOf(0), getHandler());
                getEntrustPage().listQuery();
                clear();
            } else {
                StringUtils.showAlert(getContext(), "委托失败。" + entrustPacket.getErrorInfo());
            }

        } else if (28518 == event.getFunctionId()) {
            // A 28518 reply belongs to the withdraw branch. Its success alert labels the serial as
            // an entrust number and skips the capital query. Failures in both branches leave the
            // form values in place.
            WithdrawPacket entrustPacket = new WithdrawPacket(event.getMessageBody());
            if (StringUtils.isEmpty(entrustPacket.getErrorNo())
                    || "0".equals(entrustPacket.getErrorNo())) {
                StringUtils.showAlert(getContext(), "委托成功，委托编号：" + entrustPacket.getSerialNo());
                getEntrustPage().listQuery();
                clear();
            } else {
                StringUtils.showAlert(getContext(), "委托失败。" + entrustPacket.getErrorInfo());
            }
        }
    }

    /**
     * Empties code, name, available balance and amount after a successful reply; the date field
     * and the flag checkbox keep their values.
     */
    private void clear() {
        getEntrustPage().setValue(EntrustField.code, "");
        getEntrustPage().setValue(EntrustField.name, "");
        getEntrustPage().setValue(EntrustField.enable_balance, "");
        getEntrustPage().setValue(EntrustField.amount, "");
    }
}
