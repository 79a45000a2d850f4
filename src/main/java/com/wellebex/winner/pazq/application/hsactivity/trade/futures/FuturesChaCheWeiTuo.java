/*
 * Lists the futures entrusts that can still be cancelled and lets the user cancel one. refreshView
 * requests the entrust list, and the 1504 answer is kept in entrustQuery, filtered and displayed.
 * Each row's button opens a confirmation dialog whose positive choice sends a cancel packet for
 * that row. A successful cancel answer removes the row locally, and closing its dialog raises the
 * static NEEDREQ flags so this screen and FuturesWeiTuoActivity reload on their next resume.
 * entrustQuery must be loaded before a row button is pressed, since the click handler indexes into
 * it.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.futures;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.sdk.comm.packet.trade.futures.entrust.FuturesEntrustCancelPacket;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.SixInfoButtonViewBsName;
import com.wellebex.winner.pazq.application.hsactivity.trade.stock.TradeListActivity;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.StringUtils;

/**
 * 期货-撤单界面，显示未成交的委托信息
 */
public class FuturesChaCheWeiTuo extends
        TradeListActivity<SixInfoButtonViewBsName> {
    private View.OnClickListener cancelClickListener;
    private TextView operateText;
    /**
     * Row index of the entrust being cancelled, remembered so the cancel answer later deletes that
     * same row.
     */
    private int selectedIndex;
    private TradeQueryResult entrustQuery;
    /**
     * Static so other screens can request a reload; onResume checks it, refreshes and clears it.
     * The cancel result dialogs here, in FuturesChiCangActivity and in FuturesDetailActivity set
     * it.
     */
    public static boolean NEEDREQ = false;

    @Override
    public void onWellebexCreate(Bundle bundle) {
        setContentView(R.layout.trade_withdraw_activity);
        // Set before super.onWellebexCreate so the base create already has the layout and id when
        // it runs.
        activityId = "2-8-4";
        super.onWellebexCreate(bundle);

        operateText = (TextView) findViewById(R.id.operate);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The refresh runs only when flagged, so coming back from another screen with no cancel
        // keeps the current list.
        if (NEEDREQ) {
            refreshView();
            NEEDREQ = false;
        }
    }

    @Override
    protected boolean refreshView() {
        showProgressDialog();
        TradeRequestSender.queryFuturesEntrusts(networkCallback);
        return true;
    }

    @Override
    public String getButtonName() {
        return "撤单";
    }

    @Override
    public View.OnClickListener getListener() {
        if (cancelClickListener == null) {
            cancelClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button's tag carries its row index; setIndex moves entrustQuery's cursor
                    // there so the dialog's getInfoByParam reads that row.
                    selectedIndex = (Integer) v.getTag();
                    entrustQuery.setIndex(selectedIndex);
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            FuturesChaCheWeiTuo.this);
                    builder.setTitle("提示");
                    builder.setMessage("是否撤单");
                    builder.setPositiveButton("确定",
                            getPositiveButtonOnClickListener());
                    // The negative button reuses the same listener, which acts only on
                    // BUTTON_POSITIVE, so choosing cancel just closes the dialog.
                    builder.setNegativeButton("取消",
                            getPositiveButtonOnClickListener());
                    builder.show();

                }
            };
        }

        return cancelClickListener;
    }

    @Override
    public DialogInterface.OnClickListener getPositiveButtonOnClickListener() {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                switch (arg1) {
                    case DialogInterface.BUTTON_POSITIVE:
                        String dxEntrustNo =
                                entrustQuery.getInfoByParam("entrust_no");
                        // A null or blank entrust number sends nothing and shows a toast instead.
                        if (dxEntrustNo != null &&
                                dxEntrustNo.trim().length() > 0) {
                            showProgressDialog();
                            FuturesEntrustCancelPacket futsEntrustCancelPacket =
                                    new FuturesEntrustCancelPacket();
                            futsEntrustCancelPacket.setEntrustNo(dxEntrustNo);
                            TradeRequestSender.sendRequest(
                                    futsEntrustCancelPacket, networkCallback);
                        }
                        else {
                            showToast("委托编号为空！");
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
        // A nonzero return code shows the server's error text; a null body ends handling with no
        // message.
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
            switch (funcID) {
                case 1005:
                    FuturesEntrustCancelPacket ansPacket =
                            new FuturesEntrustCancelPacket(content);
                    if (ansPacket != null && ansPacket.getAnsDataObj() != null) {
                        String message = "撤单成功！";
                        // Deletes the row remembered in selectedIndex instead of re-querying, so
                        // the list updates at once; the flags set when the dialog closes bring a
                        // full reload on the next resume.
                        entrustQuery.deleteRow(selectedIndex);
                        displayQueryResult(entrustQuery);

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
                                                NEEDREQ = true;
                                                FuturesWeiTuoActivity.NEEDREQ = true;
                                            }
                                        }).show();
                    }
                    break;
                case 1504:
                    entrustQuery = new TradeQueryResult(content);
                    if (entrustQuery != null
                            && entrustQuery.getAnsDataObj() != null) {
                        // Walks backwards because deleteRow shifts later rows down, and walking
                        // forwards would skip the row after each deletion. status_name is
                        // preferred, with entrust_status as the fallback.
                        for (int i = entrustQuery.getRowCount() - 1; i >= 0; i--) {
                            // 获取状态名称
                            entrustQuery.setIndex(i);
                            String bs =
                                    entrustQuery.getInfoByParam("status_name");
                            if (bs == null || bs.trim().length() <= 0) {
                                bs = entrustQuery.getInfoByParam("entrust_status");
                            }
                            // A row with no status in either field shows a toast and is removed,
                            // so the displayed list always matches entrustQuery.
                            if (bs == null || bs.trim().length() <= 0) {
                                showToast("委托状态返回错误!");
                                entrustQuery.deleteRow(i);
                                continue;
                            }
                            // Only rows whose status is 未报 (not reported), 已报 (reported) or 部成
                            // (partly filled) stay in the list; every other status is dropped.
                            if (bs.equals("未报")
                                    || bs.equals("已报")
                                    || bs.equals("部成")) {
                            } else {
                                entrustQuery.deleteRow(i);
                            }
                        }
                        // The operate header is filled in only once a list answer arrives.
                        operateText.setText("操作");
                        displayQueryResult(entrustQuery);
                    }

                    break;
                default:
                    break;
            }
        }
    }
}
