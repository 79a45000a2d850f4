/*
 * Lists contracts for early buy-back booking, each row with one 预约 button using the page's
 * listener, while the other three button slots stay hidden.
 */
package com.wellebex.winner.pazq.ui.trade.adapter;

import android.content.Context;
import android.view.View;

import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;

/**
 * 提前购回预约查询的合约列表，每行一个"预约"按钮。
 */
public class ForwardBuyBackSubscribeAdapter extends BjhgRowAdapter {

    private View.OnClickListener buttonListener;

    public ForwardBuyBackSubscribeAdapter(Context context, TradeQueryResult result) {
        super(context, result);
    }

    public void setOnButtonClickListener(View.OnClickListener listener) {
        this.buttonListener = listener;
        // Redraws so visible rows get the new listener.
        notifyDataSetChanged();
    }

    @Override
    String buttonText(int position, int i) {
        // Only slot 0 is labelled, on every row.
        return i == 0 ? "预约" : null;
    }

    @Override
    View.OnClickListener buttonListener(int i) {
        return buttonListener;
    }
}
