/*
 * Keeps the row and button behavior of WithdrawListAdapter2. It replaces the title-derived display
 * fields with a fixed list of six and exposes the inherited listener and data setters under other
 * names.
 */
package com.wellebex.winner.pazq.ui.trade.adapter;

import android.content.Context;
import android.view.View;

import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;

/**
 * 港股通可撤委托：三栏加"撤单"按钮，按钮的 tag 为该行（字段名 -> 值），点击交给 setOnOperationClickListener 的监听。
 */
public class WithdrawListAdapter extends WithdrawListAdapter2 {

    public WithdrawListAdapter(Context context, TradeQueryResult result) {
        super(context, result);
    }

    /** 三栏对着页头：名称/时间、委托价格/买卖方向、委托数量/成交数量 */
    @Override
    protected String[] displayFields() {
        // These fields are fixed, so the columns stay the same whatever title indexes the query
        // result carries.
        return new String[] {"stock_name", "entrust_time", "entrust_price", "bs_name", "entrust_amount", "business_amount"};
    }

    public void setOnOperationClickListener(View.OnClickListener listener) {
        setClickListener(listener);
    }

    /**
     * This only forwards to setQueryResult, so it refreshes exactly as the parent does.
     */
    public void setData(TradeQueryResult result) {
        setQueryResult(result);
    }
}
