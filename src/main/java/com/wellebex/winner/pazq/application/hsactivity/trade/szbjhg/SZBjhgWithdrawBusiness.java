/*
 * Lists entries from a BjhgEntrustQuery with query type "1". The chosen row is withdrawn by
 * sending a WithdrawPacket built from its exchange type, entrust number, entrust date and
 * entrust_balance. Replies with function id 28518, the id getWithdrawFunctionId returns, show a
 * success alert. No option adapter is supplied, whereas SZBjhgCashCancelBusiness and
 * SZBjhgOrderCancelBusiness supply a 撤销 button adapter.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.szbjhg;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.sdk.common.biz.packet.trade.bjhg.WithdrawPacket;
import com.wellebex.sdk.common.biz.packet.trade.bjhg.BjhgEntrustQuery;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.event.WithdrawListener;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.AbstractTradePage;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.WinnerTradeTablePage;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.AbstractTradeBusiness;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.items.OptionAdapter;
import com.wellebex.winner.pazq.util.StringUtils;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.sdk.common.net.event.NetworkEvent;

public class SZBjhgWithdrawBusiness extends AbstractTradeBusiness implements WithdrawListener {

    public SZBjhgWithdrawBusiness(AbstractTradePage tradeActivity) {
        super(tradeActivity);
    }

    @Override
    public BizPacket onCreatePacket() {
        BjhgEntrustQuery bjhgEntrustQuery = new BjhgEntrustQuery();
        bjhgEntrustQuery.setQueryType("1");
        return bjhgEntrustQuery;
    }

    @Override
    public String getWithdrawConfirmMsg() {
        return null;
    }

    @Override
    public void onSubmit(int position) {
        // position indexes the table page's current result set. entrust_balance becomes the
        // withdraw amount, so the row's whole entrusted balance is requested.
        TradeQueryResult dataSet = ((WinnerTradeTablePage) getTradePage()).getDataSet(position);

        WithdrawPacket request = new WithdrawPacket();
        request.setExchangeType(dataSet.getInfoByParam("exchange_type"));
        request.setSerialNo(dataSet.getInfoByParam("entrust_no"));// 委托编号
        request.setEntrustDate(dataSet.getInfoByParam("entrust_date"));
        request.setAmount(dataSet.getInfoByParam("entrust_balance"));
        TradeRequestSender.sendRequest(request, getHandler());
    }

    @Override
    public void handleOtherEvent(NetworkEvent event) {

        // Any 28518 event gives the success alert; the message body and its error number are not
        // read here.
        if (28518 == event.getFunctionId()) {
            StringUtils.showAlert(getContext(), "撤单委托成功！");
        }
    }

    @Override
    public int getWithdrawFunctionId() {
        return 28518;
    }

    @Override
    public OptionAdapter onCreateOptionAdapter() {
        // Returns null where the other cancel businesses in this package return a
        // WithdrawOptionAdapter.
        return null;
    }
}
