/*
 * Lists the current day's strait orders and lets the user cancel one of them. refreshView shows a
 * progress dialog and sends the query. Every raw reply goes through onRawData into
 * handleQueryData, which turns a 1504 reply into queryResult and shows it. Tapping a row's button
 * moves queryResult to that row and opens a confirm dialog. Its positive listener sends a
 * StraitWithdrawPacket built from that row's fields, and a 1005 reply shows a toast and, on
 * success, runs the query again. queryResult is shared state, so a confirmed cancel always acts on
 * the row selected last.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.strait;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.sdk.common.biz.packet.trade.strait.StraitWithdrawPacket;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.SixInfoButtonViewBsName;
import com.wellebex.winner.pazq.application.hsactivity.trade.stock.TradeListActivity;
import com.wellebex.winner.pazq.request.TradeRequestSender;

/**
 * 当日委托查询（以买卖标志显示）
 */
public class StraitTodayEntrustActivity extends TradeListActivity<SixInfoButtonViewBsName> {

    @Override
    public void onWellebexCreate(Bundle savedInstanceState) {
        queryFunctionId = 1504;
        emptyMessage = "当前您没有可撤单！";
        // The layout has to be set before super.onWellebexCreate, which looks up views from the
        // content.
        setContentView(R.layout.trade_withdraw_activity);
        super.onWellebexCreate(savedInstanceState);
        extraText = "1-21-4-9";
    }

    /**
     * 发送当日委托查询
     */
    @Override
    protected boolean refreshView() {
        showProgressDialog();
        TradeRequestSender.queryStraitTodayEntrust((Handler) networkCallback);
        return true;
    }

    @Override
    protected void handleQueryData(byte[] data, int funcID) {
        switch (funcID) {
            case 1504:
                // Replacing queryResult drops the row selected before, so a cancel confirmed after
                // a refresh reads the new result at its own current index.
                queryResult = new TradeQueryResult(data);
                showQueryResult(queryResult);
                break;

            case 1005: // 撤单回调
                StraitWithdrawPacket entrustWithDrawPacket = new StraitWithdrawPacket(data);
                // An error number of "" or "0" counts as success. Any other value shows the
                // returned error info and leaves the list as it is.
                if (entrustWithDrawPacket.getErrorNo().equals("") || entrustWithDrawPacket.getErrorNo().equals("0")) {
                    showToast("撤单委托提交成功！");
                    // Re-querying redraws the list so it shows the cancelled order's new state.
                    refreshView();
                } else {
                    showToast(entrustWithDrawPacket.getErrorInfo());
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Builds WaringDialogMessage and appends the order number only when it is not blank, so a
     * value made only of spaces is left out. It then shows dialog 3. The cast throws
     * ClassCastException if the packet is not a TradeQueryResult.
     */
    public void withdraw(BizPacket tablePacket) {
        TradeQueryResult tradeQuery = (TradeQueryResult) tablePacket;
        WaringDialogMessage = "确认撤单？";
        String dx_en = tradeQuery.getInfoByParam("entrust_no");
        if (dx_en != null && dx_en.trim().length() > 0) {
            WaringDialogMessage += "委托号：" + dx_en;
        }
        showDialog(3);
    }

    @Override
    public DialogInterface.OnClickListener getPositiveButtonOnClickListener() {
        // Acts only on BUTTON_POSITIVE and reads the row at queryResult's current index, which the
        // row click listener sets. With no order number it shows a toast and sends no request.
        return new AlertDialog.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (which == AlertDialog.BUTTON_POSITIVE) {
                    String dx_en = queryResult.getInfoByParam("entrust_no");
                    if (dx_en != null && dx_en.trim().length() > 0) {
                        showProgressDialog();
                        StraitWithdrawPacket cancelEntrustPacket = new StraitWithdrawPacket();
                        // The exchange type and the order number both come from the same selected
                        // row.
                        cancelEntrustPacket.setExchangeType(queryResult.getInfoByParam("futu_exch_type"));
                        cancelEntrustPacket.setEntrustNo(dx_en);
                        TradeRequestSender.sendRequest(cancelEntrustPacket, networkCallback);
                    } else {
                        showToast("数据错误！缺少委托号");
                    }

                }
            }
        };
    }

    @Override
    public DialogInterface.OnClickListener getNegativeButtonOnClickListener() {
        // Does nothing, because an AlertDialog closes itself when one of its buttons is pressed.
        return new AlertDialog.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        };
    }

    @Override
    public String getButtonName() {
        return "撤单";
    }

    /**
     * Index of the row tapped last. It is copied into queryResult before the confirm dialog is
     * built.
     */
    private int selectedIndex;

    private View.OnClickListener clickListener;

    @Override
    public View.OnClickListener getListener() {
        // Created once and then shared by every row's button, so each row must carry its own index
        // as the view tag.
        if (clickListener == null) {
            clickListener = new View.OnClickListener() {

                public void onClick(View v) {
                    // The tag must be an Integer row index, because it is unboxed directly.
                    selectedIndex = (Integer) v.getTag();
                    queryResult.setIndex(selectedIndex);
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            StraitTodayEntrustActivity.this);
                    builder.setTitle("提示");
                    String aMsg = "是否撤单?";
                    String dx_en = queryResult.getInfoByParam("entrust_no");
                    if (dx_en != null && dx_en.trim().length() > 0) {
                        aMsg += " 委托号：" + dx_en;
                    }
                    builder.setMessage(aMsg);
                    builder.setPositiveButton("确定", getPositiveButtonOnClickListener());
                    builder.setNegativeButton("取消", getPositiveButtonOnClickListener());
                    builder.show();
                }
            };
        }
        return clickListener;
    }

    @Override
    protected void onRawData(byte[] data, int funcID) {
        // Every raw reply is passed on. handleQueryData ignores any function id other than 1504
        // and 1005.
        handleQueryData(data, funcID);
    }

}
