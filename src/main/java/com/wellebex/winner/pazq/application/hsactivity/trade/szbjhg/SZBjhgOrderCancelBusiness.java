/*
 * Lists orders with an OrderEntrustQuery whose entrust type and query type are both "0", and puts
 * a 撤销 button on each row. The chosen row is cancelled by sending a BjhgOrderPacket with order
 * flag "1". SZBjhgOrderBackBusiness sends the same packet type with flag "0" to place an order.
 * Both handle replies with function id 28521, the id getWithdrawFunctionId reports here.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.szbjhg;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.common.biz.packet.trade.bjhg.BjhgOrderPacket;
import com.wellebex.sdk.common.biz.packet.trade.bjhg.OrderEntrustQuery;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.event.WithdrawListener;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.AbstractTradePage;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.WinnerTradeTablePage;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.AbstractTradeBusiness;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.items.OptionAdapter;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.items.WithdrawOptionAdapter;
import com.wellebex.winner.pazq.util.StringUtils;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;

public class SZBjhgOrderCancelBusiness extends AbstractTradeBusiness implements
        WithdrawListener {

    public SZBjhgOrderCancelBusiness(AbstractTradePage tradeActivity) {
        super(tradeActivity);
    }

    @Override
    public BizPacket onCreatePacket() {
        OrderEntrustQuery orderEntrustQuery = new OrderEntrustQuery();
        orderEntrustQuery.setEntrustType("0");
        orderEntrustQuery.setQueryType("0");
        return orderEntrustQuery;
    }

    @Override
    public String getWithdrawConfirmMsg() {
        return null;
    }

    @Override
    public void onSubmit(int position) {
        // Every request field is copied from the row at position in the table page's current data.
        TradeQueryResult dataSet = ((WinnerTradeTablePage) getTradePage()).getDataSet(position);

        BjhgOrderPacket request = new BjhgOrderPacket();
        // The row's entrust_no is sent in the packet's serial number slot.
        request.setSerialNo(dataSet.getInfoByParam("entrust_no"));// 委托编号
        request.setEntrustDate(dataSet.getInfoByParam("entrust_date"));
        request.setExchangeType(dataSet.getInfoByParam("exchange_type"));
        request.setStockAccount(dataSet.getInfoByParam("stock_account"));
        request.setOrderFlag("1");
        request.setBalance(dataSet.getInfoByParam("enable_balance"));//撤单数量
        TradeRequestSender.sendRequest(request, getHandler());
    }

    @Override
    public void handleOtherEvent(NetworkEvent event) {

        // An empty or "0" error number means success and shows the returned serial number; any
        // other value shows the error info. The list is not reloaded here.
        if (28521 == event.getFunctionId()) {
            BjhgOrderPacket entrustPacket = new BjhgOrderPacket(event.getMessageBody());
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
        // The same id that handleOtherEvent checks for the cancel reply.
        return 28521;
    }

    @Override
    public OptionAdapter onCreateOptionAdapter() {
        WithdrawOptionAdapter tradeWithdrawAdapter = new WithdrawOptionAdapter(getContext());
        tradeWithdrawAdapter.setButtonText("撤销");
        return tradeWithdrawAdapter;
    }
}
