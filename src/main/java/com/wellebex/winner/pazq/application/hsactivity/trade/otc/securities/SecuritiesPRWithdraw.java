/*
 * Cancels overnight orders listed in a table page. onCreatePacket supplies a
 * FinanceSecuEntrustQuery, and onSubmit reads three keys from the chosen row and sends a withdraw
 * request. A 10414 reply shows a toast. getWithdrawFunctionId also returns 10414, so the id
 * checked in handleOtherEvent and the id reported to the caller have to stay equal.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.otc.securities;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.sdk.common.business.packet.trade.securities.FinanceSecuEntrustQuery;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.event.WithdrawListener;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.AbstractTradePage;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.WinnerTradeTablePage;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.AbstractTradeBusiness;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.items.OptionAdapter;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.StringUtils;

/**
 * OTC股权交易----隔夜委托撤单
 *
 */
public class SecuritiesPRWithdraw extends AbstractTradeBusiness implements WithdrawListener {

    public SecuritiesPRWithdraw(AbstractTradePage tradeActivity) {
        super(tradeActivity);
    }

    @Override
    public BizPacket onCreatePacket() {
        return new FinanceSecuEntrustQuery();
    }

    @Override
    public void handleOtherEvent(NetworkEvent event) {
        // Events with any other function id pass through with no effect.
        if (10414 == event.getFunctionId()) {
            StringUtils.showToast(getContext(), "撤单委托成功！");
        }
    }

    @Override
    public int getWithdrawFunctionId() {
        return 10414;
    }

    @Override
    public OptionAdapter onCreateOptionAdapter() {
        // Returns null, so no option adapter is provided for this page.
        return null;
    }

    @Override
    public void onSubmit(int position) {

        // The cast assumes the page is a WinnerTradeTablePage, and any other AbstractTradePage
        // throws ClassCastException here. position selects the row from the page's data set.
        TradeQueryResult dataSet = ((WinnerTradeTablePage) getTradePage()).getDataSet(position);

        // prod_code, prodta_no and allot_no are read from that row and passed to submitWithdraw in
        // that order.
        String prod_code = dataSet.getInfoByParam("prod_code");
        String prodta_no = dataSet.getInfoByParam("prodta_no");
        String allot_no = dataSet.getInfoByParam("allot_no");

        TradeRequestSender.submitWithdraw(prod_code, prodta_no, allot_no, getHandler());
    }

    @Override
    public String getWithdrawConfirmMsg() {
        return null;
    }

}
