/*
 * Order form that is filled from a selected position row and submits a StraitEntrustPacket for the
 * session's futu_account_comm account. On create it watches the code field to fill the unit from a
 * session cache that maps contract codes to units. If that cache is still null, it also requests
 * contract info once. setCodeValue copies the chosen row from queryResult into the form, and
 * doSubmit sends the order. handleEvent sends each reply to its handler: an order result shows an
 * alert, reloads the list and clears the form; 1508 fills the available balance; and 1510 fills
 * the unit cache.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.strait;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.common.biz.packet.trade.strait.StraitBalanceQueryPacket;
import com.wellebex.sdk.common.biz.packet.trade.strait.StraitEntrustPacket;
import com.wellebex.sdk.common.biz.packet.trade.strait.StraitInfoQueryPacket;
import com.wellebex.sdk.common.biz.packet.trade.strait.StraitListQueryPacket;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.WinnerTradeEntrustPage;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.types.EntrustField;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.types.EntrustViewAction;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.StraitZhiDingEntrustView;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.TradeEntrustMainView;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.StringUtils;

/**
 * 指定委托
 */
public class StraitZhiDingAcitvity extends WinnerTradeEntrustPage {
    @Override
    public void onWellebexCreate(Bundle savedInstanceState) {
        super.onWellebexCreate(savedInstanceState);
        watchCodeForUnit();
    }

    protected void watchCodeForUnit() {
        getView(EntrustField.code).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every keystroke and looks up the whole current text. A partial code gets
                // whatever getStraitInfo returns for a code it does not hold.
                setValue(EntrustField.unit, PASApplication.getInstance2().getDataStore().getCurrentSession()
                        .getStraitInfo(getValue(EntrustField.code)));
            }

            @Override
            public void afterTextChanged(Editable arg0) {

            }
        });
        // The 1510 branch of handleEvent answers this request and stores each code's unit through
        // setStraitInfo. Later unit lookups depend on that data.
        if (PASApplication.getInstance2().getDataStore().getCurrentSession().straitInfo == null) { // 合约信息未缓存时查询一次
            StraitInfoQueryPacket packet2 = new StraitInfoQueryPacket();
            packet2.setFundAccount(PASApplication.getInstance2()
                    .getDataStore().getCurrentSession().getUserInfo().get("futu_account_comm"));
            TradeRequestSender.sendRequest(packet2, getHandler());
        }

    }

    @Override
    protected TradeEntrustMainView createEntrustMainView() {
        return new StraitZhiDingEntrustView(this);
    }

    @Override
    protected BizPacket createListPacket() {
        // The list this query loads is the source of the rows that setCodeValue later reads
        // through queryResult.
        StraitListQueryPacket packet = new StraitListQueryPacket();
        packet.setFundAccount(PASApplication.getInstance2().getDataStore().getCurrentSession().getUserInfo()
                .get("futu_account_comm"));
        return packet;
    }

    @Override
    protected void setCodeValue(String code) {
        // 填充组件
        if (queryResult.getInfoByParam("entrust_bs").equals("1") || queryResult.getInfoByParam("entrust_bs").equals("买入")) {
            // entrust_bs of "1" or "买入" selects spinner item 1, and any other value selects item
            // 0.
            getSpinner(EntrustField.bs).setSelection(1);
        } else {
            getSpinner(EntrustField.bs).setSelection(0);
        }
        setValue(EntrustField.code, queryResult.getInfoByParam("contract_code"));
        setValue(EntrustField.allot_no, queryResult.getInfoByParam("position_detail_no"));
        // The same enable_amount fills both the shown maximum and the default order amount, so the
        // form starts at the full available amount.
        setValue(EntrustField.maxcanamount, queryResult.getInfoByParam("enable_amount"));
        setValue(EntrustField.amount, queryResult.getInfoByParam("enable_amount"));
    }

    @Override
    protected String getConfirmMsg() {
        return "合约代码：" + getValue(EntrustField.code) + "\n买卖方向："
                + getSpinner(EntrustField.bs).getSelectedItem()
                + "\n委托价格：" + getValue(EntrustField.price)
                + "\n委托数量：" + getValue(EntrustField.amount)
                + "\n确认进行委托？";
    }

    @Override
    protected void doSubmit() {
        StraitEntrustPacket packet = new StraitEntrustPacket();
        packet.setFundAccount(PASApplication.getInstance2()
                .getDataStore().getCurrentSession().getUserInfo().get("futu_account_comm"));
        packet.setContractCode(getValue(EntrustField.code));
        // The spinner position plus one is sent as text: position 0 sends "1" and position 1 sends
        // "2".
        packet.setEntrustBs(getSpinner(EntrustField.bs).getSelectedItemPosition() + 1 + "");
        packet.setEntrustPrice(getValue(EntrustField.price));
        packet.setEntrustAmount(getValue(EntrustField.amount));
        // 序列号
        packet.setPositionDetailNo(queryResult.getInfoByParam("position_detail_no"));
        TradeRequestSender.sendRequest(packet, getHandler());
    }

    @Override
    protected void handleEvent(NetworkEvent event) {
        // The parent handles its own events first. The branches below only add handling for this
        // page's function ids.
        super.handleEvent(event);
        if (event.getFunctionId() == StraitEntrustPacket.FUNCTION_ID) {
            StraitEntrustPacket packet = new StraitEntrustPacket(event.getMessageBody());
            // An empty or "0" error number counts as success. Either way the list is reloaded and
            // the form is cleared afterwards.
            if (!StringUtils.isEmpty((CharSequence) packet.getErrorNo())
                    && !"0".equals(packet.getErrorNo())) {
                StringUtils.showAlert(this, "委托失败。" + packet.getErrorInfo());
            } else {
                StringUtils.showAlert(this, "委托成功，委托编号：" + packet.getEntrustNo());
            }
            listQuery();
            getEntrustMainView().onClear();
        } else if (event.getFunctionId() == 1508) {
            StraitBalanceQueryPacket packet = new StraitBalanceQueryPacket(event.getMessageBody());
            setValue(EntrustField.enable_balance, packet.getEnableBalance());
        } else if (event.getFunctionId() == 1510) { // 缓存合约代码对应的单位
            StraitInfoQueryPacket packet = new StraitInfoQueryPacket(event.getMessageBody());
            // setIndex moves the packet's cursor, so getInfoByParam reads row i. Every row's code
            // and unit pair is written into the session cache.
            for (int i = 0; i < packet.getRowCount(); i++) {
                packet.setIndex(i);
                String code = packet.getInfoByParam("contract_code");
                String unit = packet.getInfoByParam("unit_name");
                PASApplication.getInstance2().getDataStore().getCurrentSession().setStraitInfo(code, unit);
            }
        }
    }

    @Override
    protected void dispatchViewAction(EntrustViewAction action) {
        // No view action leads to any work on this page, including a lost focus on the code field.
        if (EntrustViewAction.CODE_LOST_FOCUS == action) {

        }
    }
}
