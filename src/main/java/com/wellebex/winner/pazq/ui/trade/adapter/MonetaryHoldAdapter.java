/*
 * Lists money-market fund holdings with the parent's holdings row drawing, and turns the profit
 * display off from construction on. setShowOperation and setData only forward to the parent's
 * editable flag and hold-data loading.
 */
package com.wellebex.winner.pazq.ui.trade.adapter;

import android.content.Context;

import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;

/**
 * 货币基金持仓列表：持仓查询结果每只证券一行（同股票持仓的行），不显示盈亏。
 */
public class MonetaryHoldAdapter extends EntrustListAdapter2 {

    public MonetaryHoldAdapter(Context context) {
        super(context);
        setShowProfit(false);
    }

    /** 行是否可操作（为false时只显示） */
    public void setShowOperation(boolean showOperation) {
        setEditable(showOperation);
    }

    /** 持仓查询结果 */
    public void setData(TradeQueryResult result) {
        setHoldData(result);
    }
}
