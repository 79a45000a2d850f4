/*
 * Lists cancellable orders in the TradeListActivity framework with a 撤单 button per row, and
 * cancels the tapped order after confirmation. refreshView sends the list query, and a row click
 * stores the row index in queryResult. The confirm dialog's OK then reads that row's entrust_no
 * and sends a cancel. handleQueryData handles the cancel reply itself and reloads, passing list
 * replies to the superclass. queryFunctionId is shared state and must be set before each send so
 * the reply is routed correctly.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.hugangtong;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.wellebex.sdk.comm.packet.model.trade.hk.HkEntrustWithdrawQueryPacket;
import com.wellebex.sdk.comm.packet.model.trade.hk.HkEntrustWithdrawalsPacket;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.SixInfoButtonViewBsName;
import com.wellebex.winner.pazq.application.hsactivity.trade.stock.TradeListActivity;
import com.wellebex.winner.pazq.request.TradeRequestSender;

/**
 * Cancel-order list for exchange type "G". The queryFunctionId in use tells whether a reply is the
 * list query (7768) or a cancel (7765).
 */
public class HKWithdrawActivity extends TradeListActivity<SixInfoButtonViewBsName> {

    @Override
    public void onWellebexCreate(Bundle savedInstanceState) {

        // 空结果时，提示的消息
        this.emptyMessage = "当前您没有可撤单！";

        // 内容显示的界面
        setContentView(com.wellebex.winner.pazq.R.layout.hs_trade_withdraw_activity);
        super.onWellebexCreate(savedInstanceState);
        this.extraText = "1-21-4-5";
        // 按钮的样式
        this.useButtonAdapter = true;
    }

    @Override
    protected boolean refreshView() {
        showProgressDialog();

        // 发送请求
        this.queryFunctionId = 7768;
        HkEntrustWithdrawQueryPacket mEntrustWithdrawalsPacket = new HkEntrustWithdrawQueryPacket();
        mEntrustWithdrawalsPacket.setQueryFlag("1");
        mEntrustWithdrawalsPacket.setExchangeType("G");
        TradeRequestSender.sendRequest(mEntrustWithdrawalsPacket, this.networkCallback, true);
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public DialogInterface.OnClickListener getPositiveButtonOnClickListener() {
        return new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {// 按确定后的具体处理
                    // Reads entrust_no from the row most recently set by setIndex in the item
                    // click listener.
                    String dx_en = HKWithdrawActivity.this.queryResult.getInfoByParam("entrust_no");
                    if (dx_en == null || dx_en.trim().length() <= 0) {
                        HKWithdrawActivity.this.showToast("数据错误！缺少委托号");
                    } else {
                        // 发送撤单请求
                        HKWithdrawActivity.this.queryFunctionId = 7765;
                        // queryFunctionId was switched to 7765 just above, so the reply is read as
                        // a cancel result; an empty entrust_no sends nothing and leaves it
                        // unchanged.
                        HkEntrustWithdrawalsPacket mHkEntrustWithdrawalsPacket = new HkEntrustWithdrawalsPacket();
                        mHkEntrustWithdrawalsPacket.setExchangeType("G");
                        mHkEntrustWithdrawalsPacket.setEntrustNo(dx_en);
                        TradeRequestSender.sendRequest(mHkEntrustWithdrawalsPacket,
                                HKWithdrawActivity.this.networkCallback);
                    }
                }
            }
        };
    }

    @Override
    public DialogInterface.OnClickListener getNegativeButtonOnClickListener() {
        // Cancelling does nothing beyond the dialog closing.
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

    /**
     * Index of the last tapped row, taken from the button's tag.
     */
    private int selectedIndex;// 选择的索引

    private View.OnClickListener itemClickListener;

    @Override
    public View.OnClickListener getListener() {
        // One listener is built on first use and reused for every row; rows are told apart by the
        // view's tag.
        if (this.itemClickListener != null)
            return this.itemClickListener;
        else {
            this.itemClickListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The cast needs the tag to be an Integer row index.
                    HKWithdrawActivity.this.selectedIndex = (Integer) v.getTag();
                    HKWithdrawActivity.this.queryResult.setIndex(selectedIndex);// 设置当前选择的索引
                    AlertDialog.Builder builder = new AlertDialog.Builder(HKWithdrawActivity.this);
                    builder.setTitle("提示");
                    String aMsg = "是否撤单?";
                    String dx_en = HKWithdrawActivity.this.queryResult.getInfoByParam("entrust_no");
                    if (dx_en != null && dx_en.trim().length() > 0) {
                        aMsg += " 委托号：" + dx_en;
                    }
                    builder.setMessage(aMsg);
                    builder.setPositiveButton("确定", getPositiveButtonOnClickListener());
                    // Cancel also gets the positive listener, but that listener acts only when
                    // which is BUTTON_POSITIVE, so cancel just closes the dialog.
                    builder.setNegativeButton("取消", getPositiveButtonOnClickListener());
                    builder.show();

                }
            };
            return this.itemClickListener;
        }
    }

    @Override
    protected void onRawData(byte[] data, int funcID) {
        // Raw replies go through the same routing as parsed query data.
        handleQueryData(data, funcID);
    }

    @Override
    protected void handleQueryData(byte[] data, int funcID) {
        // Routing uses the queryFunctionId set at send time, not the funcID argument.
        if (queryFunctionId == 7765) {
            HkEntrustWithdrawalsPacket mEntrustWithdrawalsPacket = new HkEntrustWithdrawalsPacket(data);
            // An empty or "0" error number counts as success; anything else shows the server's
            // error text.
            if ("".equals(mEntrustWithdrawalsPacket.getErrorNo()) || "0".equals(mEntrustWithdrawalsPacket.getErrorNo())) {
                showToast("撤单委托提交成功！");
            } else {
                showToast(mEntrustWithdrawalsPacket.getErrorInfo());
            }
            // Reloads the list after any cancel reply, success or failure, which also resets
            // queryFunctionId to 7768.
            refreshView();
            return;
        }
        super.handleQueryData(data, funcID);
    }
}
