/*
 * Lists the user's futures positions and lets the user close one. Each resume requests the
 * position list, and the 1503 answer is stored in positionQuery and displayed whole, with no
 * filtering. A row's button opens a confirmation dialog whose positive choice opens page 2-8-3,
 * passing the row's contract as a StockInfo along with its enable_amount, so the closing order is
 * placed on that page. The 1005 branch handles a cancel answer by raising the NEEDREQ flags of
 * both entrust screens and finishing.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.futures;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.sdk.comm.packet.trade.futures.entrust.FuturesEntrustCancelPacket;
import com.wellebex.sdk.model.CodeInfo;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.SixInfoButtonViewIncome;
import com.wellebex.winner.pazq.application.hsactivity.trade.stock.TradeListActivity;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.model.StockInfo;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.StringUtils;

/**
 * 期货-持仓界面，显示已拥有的合约
 */
public class FuturesChiCangActivity extends
        TradeListActivity<SixInfoButtonViewIncome> {
    private TextView operateText;
    /**
     * Holds the last position answer; it is null until the first 1503 reply, and its cursor is
     * moved to the clicked row before the dialog reads it.
     */
    private TradeQueryResult positionQuery;

    private View.OnClickListener clickListener;

    @Override
    public void onWellebexCreate(Bundle bundle) {
        setContentView(R.layout.trade_withdraw_activity);
        activityId = "2-8-8";
        super.onWellebexCreate(bundle);

        operateText = (TextView) findViewById(R.id.operate);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, not only when flagged, so returning from the order page shows
        // fresh positions.
        requestPositionList();
    }

    @Override
    protected boolean refreshView() {
        // Returns false and requests nothing; loading happens only through onResume.
        return false;
    }

    private void requestPositionList() {
        showProgressDialog();
        TradeRequestSender.queryFuturesPositions(networkCallback);
    }

    @Override
    public String getButtonName() {
        return "平仓";
    }

    @Override
    public View.OnClickListener getListener() {
        if (clickListener == null) {
            clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag holds the row index, and positionQuery must already hold an answer
                    // before a button can be pressed.
                    positionQuery.setIndex((Integer) v.getTag());
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            FuturesChiCangActivity.this);
                    builder.setTitle("提示");
                    builder.setMessage("是否平仓");
                    builder.setPositiveButton("确定",
                            getPositiveButtonOnClickListener());
                    // The negative button reuses the listener, and since only BUTTON_POSITIVE
                    // acts, cancel just dismisses the dialog.
                    builder.setNegativeButton("取消",
                            getPositiveButtonOnClickListener());
                    builder.show();
                }
            };
        }
        return clickListener;
    }

    @Override
    public DialogInterface.OnClickListener getPositiveButtonOnClickListener() {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                switch (arg1) {
                    case DialogInterface.BUTTON_POSITIVE:
                        String code =
                                positionQuery.getInfoByParam("contract_code");
                        // A null or blank contract code opens nothing and shows a toast.
                        if (code != null &&
                                code.trim().length() > 0) {
                            Intent intent = new Intent();
                            StockInfo stock = new StockInfo();
                            // The stock passed under stock_key carries the contract name and code
                            // with a fixed code type; amount passes the row's enable_amount string
                            // unchanged.
                            stock.setStockName(positionQuery.getInfoByParam("contract_name"));
                            CodeInfo codeInfo = new CodeInfo();
                            codeInfo.setCode(code);
                            codeInfo.setCodeType((short) 16384);
                            stock.setCodeInfo(codeInfo);
                            intent.putExtra("stock_key", stock);
                            intent.putExtra("amount",
                                    positionQuery.getInfoByParam("enable_amount"));
                            intent.setFlags(16777216);
                            // The target page is chosen by its id string through PageNavigator.
                            PageNavigator.openPage(FuturesChiCangActivity.this,
                                    "2-8-3", intent);

                        }
                        else {
                            showToast("合约编号为空！");
                        }
                        break;
                }
            }
        };
    }

    @Override
    protected void onNetworkResponse(Message msg) {
        dismissProgressDialog();
        NetworkEvent iNetworkEvent = (NetworkEvent) msg.obj;
        // A nonzero return code shows the error text; a null body ends handling silently.
        if (iNetworkEvent.getReturnCode() != 0) {
            dismissProgressDialog();
            StringUtils.showToast(iNetworkEvent.getErrorInfo());
        } else {
            int funcID = iNetworkEvent.getFunctionId();
            byte[] content = iNetworkEvent.getMessageBody();
            if (content == null) {
                return;
            }
            dismissProgressDialog();
            // Function IDs other than 1005 and 1503 are ignored.
            switch (funcID) {
                case 1005:
                    FuturesEntrustCancelPacket ansPacket =
                            new FuturesEntrustCancelPacket(content);
                    if (ansPacket != null && ansPacket.getAnsDataObj() != null) {
                        String message = "期货撤单成功！";
                        // 提示
                        new AlertDialog.Builder(this)
                                .setIcon(android.R.drawable.ic_menu_agenda)
                                .setMessage(message)
                                .setTitle("撤单结果")
                                .setPositiveButton("关闭",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int i) {
                                                FuturesChaCheWeiTuo.NEEDREQ = true;
                                                FuturesWeiTuoActivity.NEEDREQ = true;
                                                // Closing the result dialog marks both entrust
                                                // screens for reload and leaves this screen.
                                                finish();
                                            }
                                        }).show();
                    }
                    break;
                case 1503:
                    positionQuery = new TradeQueryResult(content);
                    operateText.setText("操作");
                    // Unlike the entrust screen, rows are shown as received.
                    displayQueryResult(positionQuery);
                    break;
            }

        }
    }

}
