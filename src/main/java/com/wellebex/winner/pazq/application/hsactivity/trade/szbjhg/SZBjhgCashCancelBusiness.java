/*
 * Lists cash rows through a CashQuery packet and lets the user cancel one. The option adapter puts
 * a 撤销 button on each row. onSubmit turns the chosen row into a CashOrderPacket with operation
 * "2", and handleOtherEvent reports the reply. Replies carry function id 28513, the id
 * getWithdrawFunctionId returns. SZBjhgCashOrderBusiness sends the same packet type with operation
 * "1" to place an order.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.szbjhg;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.sdk.common.biz.packet.trade.bjhg.CashOrderPacket;
import com.wellebex.sdk.common.biz.packet.trade.bjhg.CashQuery;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.event.WithdrawListener;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.AbstractTradeBusiness;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.AbstractTradePage;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.WinnerTradeTablePage;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.items.OptionAdapter;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.items.WithdrawOptionAdapter;
import com.wellebex.winner.pazq.util.StringUtils;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.sdk.common.net.event.NetworkEvent;

public class SZBjhgCashCancelBusiness extends AbstractTradeBusiness implements WithdrawListener {

    public SZBjhgCashCancelBusiness(AbstractTradePage tradeActivity) {
        super(tradeActivity);
    }

    @Override
    public BizPacket onCreatePacket() {
        return new CashQuery();
    }

    @Override
    public String getWithdrawConfirmMsg() {
        return null;
    }

    @Override
    public void onSubmit(int position) {
        // The position indexes the table page's current result set, and only that row's
        // occur_balance is copied into the cancel request.
        TradeQueryResult dataSet = ((WinnerTradeTablePage) getTradePage()).getDataSet(position);

        CashOrderPacket request = new CashOrderPacket();
        request.setBalance(dataSet.getInfoByParam("occur_balance"));
        request.setOperation("2");// 1.委托 2.撤单
        TradeRequestSender.sendRequest(request, getHandler());
    }

    @Override
    public void handleOtherEvent(NetworkEvent event) {
        // An empty or "0" error number counts as success and shows the returned serial number. Any
        // other error number, for example "-1", shows the failure alert with the error info.
        // Events with other function ids are ignored.
        if (28513 == event.getFunctionId()) {
            CashOrderPacket entrustPacket = new CashOrderPacket(event.getMessageBody());
            if (StringUtils.isEmpty(entrustPacket.getErrorNo())
                    || "0".equals(entrustPacket.getErrorNo())) {
                StringUtils.showAlert(getContext(), "撤单委托成功，流水号：" + entrustPacket.getSerialNo());
            } else {
                StringUtils.showAlert(getContext(), "撤单委托失败。" + entrustPacket.getErrorInfo());
            }
        }
    }

    @Override
    public int getWithdrawFunctionId() {
        return 28513;
    }

    @Override
    public OptionAdapter onCreateOptionAdapter() {
        // Each row's action button is labelled 撤销 by this adapter.
        WithdrawOptionAdapter tradeWithdrawAdapter = new WithdrawOptionAdapter(getContext());
        tradeWithdrawAdapter.setButtonText("撤销");
        return tradeWithdrawAdapter;
    }
}
