/*
 * Variant of SZBjhgOrderBackBusiness that lists unfinished items with query type fixed at "1",
 * relabels the balance and amount fields, and hides the date row. It always submits a
 * WithdrawPacket. The reply is handled by the inherited handleEvent under function id 28518.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.szbjhg;

import android.view.View;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.common.biz.packet.trade.bjhg.WithdrawPacket;
import com.wellebex.sdk.common.biz.packet.trade.bjhg.BjhgUnfinishQuery;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.WinnerTradeEntrustPage;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.types.EntrustField;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.TradeEntrustMainView;
import com.wellebex.winner.pazq.request.TradeRequestSender;

/**
 * 购回
 * 
 */
public class SZBjhgEarlyBackBusiness extends SZBjhgOrderBackBusiness {

    public SZBjhgEarlyBackBusiness(WinnerTradeEntrustPage tradeActivity) {
        super(tradeActivity);
    }

    @Override
    public BizPacket onListQuery() {
        BjhgUnfinishQuery querypacket = new BjhgUnfinishQuery();
        querypacket.setQueryType("1");
        return querypacket;
    }

    @Override
    public TradeEntrustMainView onCreateEntrustMain() {
        // This overrides the parent without calling it, so no checkbox listener is attached and
        // the parent's entrustView field stays null. The flag checkbox cannot change the list type
        // here.
        EarlyBackEntrustView entrustView = new EarlyBackEntrustView(getContext());
        entrustView.setLabelText(EntrustField.enable_balance, "可提前购回金额");
        entrustView.setLabelText(EntrustField.amount, "提前购回金额");

        entrustView.findRow(EntrustField.date).setVisibility(View.GONE);
        return entrustView;
    }

    @Override
    public void onSubmit() {
        WithdrawPacket packet = new WithdrawPacket();
        packet.setAmount(getEntrustPage().getValue(EntrustField.amount));
        // Entrust date, serial number and exchange type come from the selected list row; the
        // amount comes from the user's field.
        packet.setEntrustDate(getEntrustPage().getListTradeQuery().getInfoByParam("entrust_date"));
        packet.setSerialNo(getEntrustPage().getListTradeQuery().getInfoByParam("serial_no"));
        packet.setExchangeType(getEntrustPage().getListTradeQuery().getInfoByParam("exchange_type"));
        TradeRequestSender.sendRequest(packet, getHandler());
    }
}
