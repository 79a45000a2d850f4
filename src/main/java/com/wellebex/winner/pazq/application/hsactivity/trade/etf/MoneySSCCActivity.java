/*
 * Lists money ETF entrusts and lets the user cancel one. refreshView sends the query, and
 * handleQueryData stores the 28529 reply in queryResult and shows it. The confirm dialog's
 * positive button then builds an internal cancellation from queryResult's entrust number, exchange
 * type and stock code. A reply with function id 28528 is reported as a cancel result and triggers
 * a fresh query.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.etf;

import android.content.DialogInterface;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.sdk.protocol.packet.biz.trade.etf.EtfInternalCancellationPacket;
import com.wellebex.sdk.protocol.packet.biz.trade.etf.FundMonetaryRedQueryPacket;
import com.wellebex.winner.pazq.request.TradeRequestSender;

public class MoneySSCCActivity extends SSCCActivity {
    @Override
    protected boolean refreshView() {
        FundMonetaryRedQueryPacket etfEntrustQuery = new FundMonetaryRedQueryPacket();
        etfEntrustQuery.setQueryType("1");
        etfEntrustQuery.setQueryMode("1");
        TradeRequestSender.sendRequest(etfEntrustQuery, networkCallback, true);
        return true;
    }

    @Override
    protected void handleQueryData(byte[] result, int functionID) {
        switch (functionID) {
            case 28528:
                BizPacket packet = new BizPacket(result);
                // Success is judged only by whether the reply carries answer data, not by an error
                // number.
                if (packet.getAnsDataObj() != null) {
                    showToast("撤单委托提交成功！");

                    // The old queryResult is shown again at once. refreshView then sends a new
                    // query whose 28529 reply replaces it.
                    showQueryResult(queryResult);
                    // 刷新table
                    refreshView();
                } else {
                    showToast("撤单委托提交失败！");
                }
                break;
            case 28529:
                // This reply replaces queryResult, which the confirm dialog later reads for the
                // entrust number, exchange type and code.
                queryResult = new TradeQueryResult(result);
                showQueryResult(queryResult);
                break;
        }
    }

    @Override
    public DialogInterface.OnClickListener getPositiveButtonOnClickListener() {
        return new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Only the positive button acts; any other button does nothing here.
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    // queryResult must be set before the user confirms; a missing or blank
                    // entrust number only shows a toast and sends nothing.
                    String dx_en = queryResult.getInfoByParam("entrust_no");

                    if (dx_en != null && dx_en.trim().length() > 0) {
                        showProgressDialog();
                        String dx_exchtype = queryResult.getInfoByParam("exchange_type");

                        EtfInternalCancellationPacket etfInternalCancellationPacket = new EtfInternalCancellationPacket();
                        etfInternalCancellationPacket.setExchangeType(dx_exchtype);
                        etfInternalCancellationPacket.setEntrustNo(dx_en);
                        etfInternalCancellationPacket.setStockCode(queryResult.getInfoByParam("stock_code"));

                        // The cancellation reply goes to networkCallback, the same callback the
                        // list query uses.
                        TradeRequestSender.sendWithdraw(etfInternalCancellationPacket, networkCallback);

                    } else {
                        showToast("数据错误！缺少委托号");
                    }
                }
            }
        };
    }

}
