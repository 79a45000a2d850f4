/*
 * Holdings list that uses the parent's row drawing. A result passed to the constructor is loaded
 * only when it is non-null, and setData forwards any result.
 */
package com.wellebex.winner.pazq.ui.trade.adapter;

import android.content.Context;

import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;

/**
 * 持仓（403）列表：行的画法同持仓页的列表，数据为一次持仓查询的结果。
 */
public class StockHoldAdapter extends EntrustListAdapter2 {

    public StockHoldAdapter(Context context, TradeQueryResult result) {
        super(context);
        if (result != null) {
            setHoldData(result);
        }
    }

    public void setData(TradeQueryResult result) {
        setHoldData(result);
    }
}
