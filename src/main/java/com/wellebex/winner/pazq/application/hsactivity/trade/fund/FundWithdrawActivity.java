/*
 * Fund withdrawal screen: it lists withdrawable fund entrusts, and each row has a 撤单 button.
 * Tapping a button saves the row index, moves the queryResult cursor to that row and asks for
 * confirmation with the entrust number. Confirming sends withdrawFundEntrust with that row's fund
 * code, entrust number, amount and company. The reply arrives as 7404 in onRawData. On success the
 * row is removed from the cached result and the list is redrawn without a new query. selectedRow
 * and the queryResult cursor carry the chosen row from the tap through to the reply.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.fund;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.wellebex.sdk.core.packet.business.trade.fund.FundEntrustWithdrawPacket;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.SixInfoButtonViewBsName;
import com.wellebex.winner.pazq.application.hsactivity.trade.stock.TradeListActivity;
import com.wellebex.winner.pazq.request.TradeRequestSender;

/**
 * 基金撤单 funcid:7410
 */
public class FundWithdrawActivity extends TradeListActivity<SixInfoButtonViewBsName> {
    /**
     * Static and shared by every instance; set on create and cleared by the first onResume after
     * one refresh.
     */
    protected static boolean pendingLoad = false;

    @Override
    public void onWellebexCreate(Bundle savedInstanceState) {
        setContentView(R.layout.trade_withdraw_activity);
        emptyMessage = "没有可撤单！";
        queryFunctionId = 7410;
        super.onWellebexCreate(savedInstanceState);
        pendingLoad = true;
        hasPendingRequest = true;
        extraText = "1-21-5-5";
    }

    @Override
    protected boolean refreshView() {
        showProgressDialog();
        // The true flag is what sets this query apart from the day's entrust list, which passes
        // false.
        TradeRequestSender.queryFundEntrusts(networkCallback, true);
        return true;
    }

    @Override
    protected void onRawData(byte[] data, int funcID) {
        switch (funcID) {
            case 7404:

                FundEntrustWithdrawPacket fundEntrustWithdrawPacket = new FundEntrustWithdrawPacket(data);
                // Success needs a non-null answer object and at least one row; any error text is
                // appended to the success message.
                if (fundEntrustWithdrawPacket.getAnsDataObj() != null && fundEntrustWithdrawPacket.getRowCount() != 0) {
                    String message = "基金撤单成功！";
                    if (fundEntrustWithdrawPacket.getErrorInfo() != null && !fundEntrustWithdrawPacket.getErrorInfo().equals("")) {
                        message += fundEntrustWithdrawPacket.getErrorInfo();
                    }
                    new AlertDialog.Builder(this)
                            .setIcon(android.R.drawable.ic_menu_agenda)
                            .setMessage(message)
                            .setTitle("撤单结果")
                            .setPositiveButton("关闭",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            // When the dialog closes, the withdrawn row is dropped
                                            // from the cached result by the index in selectedRow
                                            // and the list is redrawn.
                                            queryResult.deleteRow(selectedRow);
                                            showQueryResult(queryResult);
                                        }
                                    }
                            )
                            .show();
                } else {
                    new AlertDialog.Builder(this)
                            .setIcon(android.R.drawable.ic_menu_agenda)
                            .setMessage(fundEntrustWithdrawPacket.getErrorInfo())
                            .setTitle("撤单结果")
                            .setPositiveButton("确认", null)
                            .show();
                }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (pendingLoad) {
            refreshView();
            pendingLoad = false;
        }
    }


    @Override
    public String getButtonName() {
        return "撤单";
    }

    /**
     * Index of the last tapped row; the delete after a successful withdrawal relies on it still
     * pointing at the same row.
     */
    private int selectedRow;

    private View.OnClickListener itemClickListener;

    @Override
    public View.OnClickListener getListener() {
        // Created once on first request and reused for every row button.
        if (itemClickListener == null) {
            itemClickListener = new View.OnClickListener() {
                public void onClick(View v) {
                    // The tag must be an Integer row index. Moving the cursor here is what lets
                    // the confirmation listener read this row's fields.
                    selectedRow = (Integer) v.getTag();
                    queryResult.setIndex(selectedRow);
                    AlertDialog.Builder builder = new AlertDialog.Builder(FundWithdrawActivity.this);
                    builder.setTitle("提示");
                    String aMsg = "是否撤单?";
                    String entrustNo = queryResult.getInfoByParam("entrust_no");
                    if (entrustNo != null && entrustNo.trim().length() > 0) {
                        aMsg += " 委托号：" + entrustNo;
                    }

                    builder.setMessage(aMsg);
                    builder.setPositiveButton("确定", getPositiveButtonOnClickListener());
                    // Both buttons share this listener. It acts only when which is -1,
                    // DialogInterface.BUTTON_POSITIVE, so 取消 (-2) just closes the dialog.
                    builder.setNegativeButton("取消", getPositiveButtonOnClickListener());
                    builder.show();
                }
            };
        }

        return itemClickListener;
    }

    @Override
    public DialogInterface.OnClickListener getPositiveButtonOnClickListener() {
        return new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (which == -1) {
                    String fundCode = queryResult.getInfoByParam("fund_code");
                    String entrustNo = queryResult.getInfoByParam("entrust_no");
                    String amount = queryResult.getInfoByParam("amount");
                    String fundCompany = queryResult.getInfoByParam("fund_company");
                    // With a null or blank entrust number no request is sent and a toast is shown
                    // instead.
                    if (entrustNo != null && !entrustNo.trim().equals("")) {
                        showProgressDialog();
                        TradeRequestSender.withdrawFundEntrust(fundCompany, entrustNo, fundCode, amount, networkCallback);
                    } else {
                        showToast("委托编号为空！");
                    }
                }
            }
        };
    }

    @Override
    public DialogInterface.OnClickListener getNegativeButtonOnClickListener() {
        // Returns a listener that does nothing; the confirmation dialog built in getListener does
        // not use it.
        return new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        };
    }

}
