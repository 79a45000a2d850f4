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

    public void setOnOperationClickListener(View.OnClickListener listener) {
        setClickListener(listener);
    }

    public void setData(TradeQueryResult result) {
        setQueryResult(result);
    }
}
