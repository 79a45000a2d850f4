/*
 * Lists cancellable loan entrusts and lets the user cancel one. refreshView sends a
 * LoanWithdrawableQuery, and the raw reply goes through onRawData to handleQueryData, where 9055
 * builds and shows the table. Each row's "撤单" button uses the one shared listener from
 * getListener, which records the row in selectedIndex, points queryResult at that row and asks for
 * confirmation. Confirming sends a LoanWithdrawPacket built from that row. Reply 9052 then deletes
 * the same row locally and re-queries, so selectedIndex is the state that links a click to its
 * later deletion.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.refinance.loan;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.sdk.common.business.packet.trade.loan.LoanWithdrawPacket;
import com.wellebex.sdk.common.business.packet.trade.loan.LoanWithdrawableQuery;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.SixInfoButtonViewBsName;
import com.wellebex.winner.pazq.application.hsactivity.trade.stock.TradeListActivity;
import com.wellebex.winner.pazq.request.TradeRequestSender;

public class LoanWithdrawActivity extends TradeListActivity<SixInfoButtonViewBsName> {
    private View.OnClickListener buttonListener;

    /**
     * Row of the last clicked cancel button. It is set in the button listener and read again when
     * reply 9052 arrives, so if another row is clicked before that reply, the later row is the one
     * deleted.
     */
    private int selectedIndex;

    @Override
    public void onWellebexCreate(Bundle savedInstanceState) {
        // Set before super.onWellebexCreate so the base class sees it during setup.
        queryFunctionId = 401;
        emptyMessage = "当前您没有可撤单！";
        setContentView(com.wellebex.winner.pazq.R.layout.trade_withdraw_activity);
        super.onWellebexCreate(savedInstanceState);
        // Set after super.onWellebexCreate, so the base setup does not see this value.
        extraText = "1-21-22-1-4";
        useButtonAdapter = true;
    }

    @Override
    protected boolean refreshView() {
        showProgressDialog();
        LoanWithdrawableQuery packet = new LoanWithdrawableQuery();
        packet.setQueryType("1");
        TradeRequestSender.sendRequest(packet, networkCallback, true);
        return true;
    }


    @Override
    protected void handleQueryData(byte[] buffer, int funcID) {
        // Function IDs other than 9052 and 9055 take no action.
        switch (funcID) {
            case 9052:
                showToast("撤单委托提交成功！");
                // The row is removed locally so the change shows at once; refreshView then
                // re-sends the query, and the next 9055 reply replaces the whole table with the
                // server's data.
                queryResult.deleteRow(selectedIndex);
                displayQueryResult(queryResult);
                refreshView();
                break;
            case 9055:
                // Each 9055 reply builds a new TradeQueryResult, so any rows deleted locally
                // earlier are replaced by the reply's table.
                queryResult = new TradeQueryResult(buffer);
                displayQueryResult(queryResult);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The message is rebuilt from "确认撤单？" on every call, so an entrust number from an earlier call
     * never carries over. The argument must be a TradeQueryResult, or the cast throws
     * ClassCastException.
     */
    public void withdraw(BizPacket bizPacket) {
        TradeQueryResult tradeQuery = (TradeQueryResult) bizPacket;
        WaringDialogMessage = "确认撤单？";
        String text;
        text = tradeQuery.getInfoByParam("entrust_no");
        if (text != null && text.trim().length() > 0) {
            WaringDialogMessage += "委托号：" + text;
        }
        showDialog(3);
    }

    @Override
    public DialogInterface.OnClickListener getPositiveButtonOnClickListener() {
        return new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the positive button acts; any other button value is ignored.
                if (which == DialogInterface.BUTTON1) {
                    // Reads from queryResult's current row, which the button listener set with
                    // setIndex, so the cancel goes to the row that was clicked.
                    String strEntrustNo = queryResult.getInfoByParam("entrust_no");
                    // A null or blank entrust number sends nothing and shows an error toast
                    // instead. allot_no is not checked and is passed on as read.
                    if (strEntrustNo != null && strEntrustNo.trim().length() > 0) {
                        showProgressDialog();
                        LoanWithdrawPacket packet = new LoanWithdrawPacket();
                        packet.setEntrustNo(strEntrustNo);
                        packet.setAllotNo(queryResult.getInfoByParam("allot_no"));
                        TradeRequestSender.sendRequest(packet, networkCallback);

                    } else {
                        showToast("数据错误！缺少委托号");
                    }
                }
            }
        };
    }

    @Override
    public DialogInterface.OnClickListener getNegativeButtonOnClickListener() {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        };
    }

    @Override
    public String getButtonName() {
        return "撤单";
    }

    @Override
    public View.OnClickListener getListener() {
        // One listener is created and shared by every row. The row is told apart only by the
        // clicked view's Integer tag, so a missing tag throws on unboxing and a tag of another
        // type throws on the cast.
        if (buttonListener == null) {
            buttonListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    selectedIndex = (Integer) v.getTag();
                    queryResult.setIndex(selectedIndex);
                    AlertDialog.Builder builder = new AlertDialog.Builder(LoanWithdrawActivity.this);
                    builder.setTitle("提示");
                    String aMsg = "是否撤单?";
                    // For example, a row whose entrust_no is 123 gets "是否撤单? 委托号：123", while a
                    // blank number leaves just the question.
                    String entrSno= queryResult.getInfoByParam("entrust_no");
                    if (entrSno != null && entrSno.trim().length() > 0) {
                        aMsg += " 委托号：" +
                                entrSno;
                    }
                    builder.setMessage(aMsg);
                    builder.setPositiveButton("确定", getPositiveButtonOnClickListener());
                    builder.setNegativeButton("取消", getPositiveButtonOnClickListener());
                    builder.show();

                }
            };
        }
        return buttonListener;
    }

    @Override
    protected void onRawData(byte[] buffer, int funcID) {
        handleQueryData(buffer, funcID);
    }
}
