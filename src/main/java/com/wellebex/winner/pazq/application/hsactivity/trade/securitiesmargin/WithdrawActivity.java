/*
 * Lists the session's cancelable orders and lets the user cancel one after confirming. On create
 * it picks the list query function id from the otc_trade setting and reads the session's trade
 * type. refreshView sends the list query, and replies come back through onRawData into
 * handleQueryData, which either shows the list or reports a cancel result and queries again. A
 * row's button stores its index into the shared queryResult, whose selected row then supplies the
 * order number, exchange type and account for the cancel packet that tradeType selects.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.securitiesmargin;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.armo.sdk.data.packet.margin.MarginCancelEntrustPacket;
import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.sdk.common.biz.packet.trade.otc.OtcCancelEntrustPacket;
import com.wellebex.armo.sdk.data.packet.trade.stock.CancelEntrustPacket;
import com.wellebex.sdk.protocol.packet.biz.trade.gold.EntrustWithdrawPacket;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.SixInfoButtonViewBsName;
import com.wellebex.winner.pazq.application.hsactivity.trade.stock.TradeListActivity;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.model.Session;
import com.wellebex.winner.pazq.model.TradeType;

public class WithdrawActivity extends TradeListActivity<SixInfoButtonViewBsName> {
    private View.OnClickListener cancelListener;
    /**
     * 委托类型（1：普通委托；3：融资融券）
     */
    private int tradeType;
    /**
     * Row index taken from the clicked button's tag; it is copied into queryResult so that later
     * getInfoByParam calls read that row.
     */
    private int selectedIndex;

    @Override
    protected Class<SixInfoButtonViewBsName> getItemClass() {
        return SixInfoButtonViewBsName.class;
    }

    @Override
    public void onWellebexCreate(Bundle bundle) {
    	// Defaults to 401 and becomes 13005 when otc_trade is on; handleQueryData treats both ids
    	// as list replies.
    	queryFunctionId = 401;
        if (PASApplication.getInstance2().getConfigManager().getBoolean("otc_trade")) {
            queryFunctionId = 13005;
        }
        emptyMessage = "当前您没有可撤单！";

        setContentView(R.layout.hs_trade_withdraw_activity);
        super.onWellebexCreate(bundle);
        activityId = "1-21-4-5";
        //获取委托类型
        Session session = PASApplication.getInstance2().getDataStore().getCurrentSession();
        // With no current session, tradeType stays 0, so neither the cancel request branches nor
        // the cancel reply branches act.
        if (null != session) {
            TradeType type = session.getTradeType();
            if (null != type) {
                this.tradeType = type.getTypeValue();
            } else {
                // A session with no trade type falls back to 3, so margin packets are used.
                this.tradeType = 3;
            }
        }
        isStarted = true;
    }

    @Override
    protected boolean refreshView() {
        showProgressDialog();
        // The reply arrives through networkCallback and is routed by onRawData into
        // handleQueryData.
        TradeRequestSender.queryCancelableEntrusts((Handler) networkCallback);
        return true;
    }

    @Override
    protected void handleQueryData(byte[] bytes, int funcId) {
        switch (funcId) {
            // Ids 304 and 13004 are treated as cancel replies and parsed with the packet type that
            // matches tradeType.
            case 304:
            case 13004: {
                if (this.tradeType == 1) {
                    //普通委托
                    EntrustWithdrawPacket withdraw = new EntrustWithdrawPacket(bytes);
                    // An error number that is empty or "0" counts as success; for example "0"
                    // shows the success toast, while "-1" shows the packet's error info.
                    if ((!withdraw.getErrorNum().equals("")) && (!withdraw.getErrorNum().equals("0"))) {
                        this.showToast(withdraw.getErrorInfo());
                    } else {
                        this.showToast("撤单委托提交成功！");
                    }
                    // The list is queried again so that it reflects the cancel request.
                    this.refreshView();
                } else if (this.tradeType == 3) {
                    MarginCancelEntrustPacket marginCancelEntrustPacket = new MarginCancelEntrustPacket(bytes);
                    // Margin success is judged only by whether the reply carries an answer data
                    // object.
                    if (null != marginCancelEntrustPacket && null != marginCancelEntrustPacket.getAnsDataObj()) {
                        marginCancelEntrustPacket.getEntrustNo();
                        this.showToast("撤单委托提交成功！");
                    } else {
                        this.showToast("撤单委托提交失败！");
                    }
                    this.refreshView();
                }
                break;
            }
            case 13005:
            case 401: {
                // Stored in the shared queryResult field, which the row click listener and the
                // dialog listener later index into.
                queryResult = new TradeQueryResult(bytes);
                this.displayQueryResult(queryResult);
                break;
            }
            default:
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Casts the packet to TradeQueryResult, so any other packet type throws ClassCastException. It
     * appends the order number to the prompt only when that number is non-blank, then asks for
     * dialog 3.
     */
    public void withdraw(BizPacket packet) {

        TradeQueryResult entruftw = (TradeQueryResult) packet;
        this.WaringDialogMessage = "确认撤单？";
        String entrustNo = entruftw.getInfoByParam("entrust_no");
        if (null != entrustNo && entrustNo.trim().length() > 0) {
            this.WaringDialogMessage = this.WaringDialogMessage + "委托号：" + entrustNo;
        }
        this.showDialog(3);
    }

    @Override
    public DialogInterface.OnClickListener getPositiveButtonOnClickListener() {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                // This listener is also set on the dialog's cancel button, so it acts only when
                // the button code is BUTTON_POSITIVE.
                if (DialogInterface.BUTTON_POSITIVE == arg1) {
                    // Reads the row chosen earlier through queryResult.setIndex in the row click
                    // listener.
                    String entrustNo = queryResult.getInfoByParam("entrust_no");
                    if (null != entrustNo && entrustNo.trim().length() > 0) {
                        if (tradeType == 1) {
                            {
                                showProgressDialog();
                                // When otc_trade is on, the OTC packet carries only the exchange
                                // type and order number, with no stock account.
                                if (PASApplication.getInstance2().getConfigManager().getBoolean("otc_trade")) {
                                    OtcCancelEntrustPacket cancel = new OtcCancelEntrustPacket();
                                    String exchangeType = queryResult.getInfoByParam("exchange_type");
                                    cancel.setExchangeType(exchangeType);
                                    cancel.setEntrustNo(entrustNo);
                                    TradeRequestSender.sendRequest(cancel, networkCallback);
                                } else {
                                    // The normal cancel packet and the margin cancel packet below
                                    // are filled from the same three fields of the selected row.
                                    CancelEntrustPacket fic = new CancelEntrustPacket();
                                    String exchangeType = queryResult.getInfoByParam("exchange_type");
                                    String stockAccount = queryResult.getInfoByParam("stock_account");
                                    fic.setStockAccount(stockAccount);
                                    fic.setExchangeType(exchangeType);
                                    fic.setEntrustNo(entrustNo);
                                    TradeRequestSender.sendRequest(fic, networkCallback);
                                }
                            }
                        } else if (tradeType == 3) {
                            //融资融券
                            {
                                showProgressDialog();
                                MarginCancelEntrustPacket withdraw = new MarginCancelEntrustPacket();
                                String exchangeType = queryResult.getInfoByParam("exchange_type");
                                String stockAccount = queryResult.getInfoByParam("stock_account");
                                withdraw.setStockAccount(stockAccount);
                                withdraw.setExchangeType(exchangeType);
                                withdraw.setEntrustNo(entrustNo);
                                TradeRequestSender.sendRequest(withdraw, networkCallback);
                            }
                        }
                    } else {
                        // A missing or blank order number only shows this toast, and no request is
                        // sent.
                        WithdrawActivity.this.showToast("数据错误！缺少委托号");
                    }
                }
            }
        };
    }

    @Override
    public DialogInterface.OnClickListener getNegativeButtonOnClickListener() {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                return;
            }
        };
    }

    @Override
    public String getButtonName() {
        return "撤单";
    }

    @Override
    public View.OnClickListener getListener() {
        // Created lazily once and shared by every row; each click reads its own row index from the
        // view tag.
        if (null == cancelListener) {
            cancelListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is cast to Integer, so a view without an Integer tag throws here.
                    selectedIndex = (Integer) v.getTag();
                    queryResult.setIndex(selectedIndex);
                    AlertDialog.Builder confirmBuilder = new AlertDialog.Builder(WithdrawActivity.this);
                    confirmBuilder.setTitle("提示");
                    String aMsg = "是否撤单?";
                    String entrustNo = queryResult.getInfoByParam("entrust_no");
                    if (null != entrustNo && entrustNo.trim().length() > 0) {
                        aMsg = aMsg + " 委托号：" + entrustNo;
                    }
                    confirmBuilder.setMessage(aMsg);
                    confirmBuilder.setPositiveButton("确定",
                            getPositiveButtonOnClickListener());
                    // The cancel button is given the positive listener; because that listener
                    // checks for BUTTON_POSITIVE, pressing cancel sends nothing.
                    confirmBuilder.setNegativeButton("取消",
                            getPositiveButtonOnClickListener());
                    // This confirmation is built directly with AlertDialog.Builder instead of
                    // through showDialog(3), which withdraw uses.
                    confirmBuilder.show();
                    // 自定义事件统计
                    EventTracker.onEvent(WithdrawActivity.this, "cancel_button", "lrtrade");
                }
            };
        }
        return cancelListener;
    }

    @Override
    protected void onRawData(byte[] bytes, int funcId) {
        // Raw replies are passed to the same handler, so list and cancel replies share one
        // dispatch by function id.
        handleQueryData(bytes, funcId);
    }

}
