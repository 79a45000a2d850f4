/*
 * Lists buy-back contracts from a query result in the shared row layout; a row shows only its
 * first button, only when its advance_buy_flag is "1", and that button uses the page's listener.
 */
package com.wellebex.winner.pazq.ui.trade.adapter;

import android.content.Context;
import android.view.View;

import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;

/**
 * 提前购回的合约列表：可提前购回（advance_buy_flag 为"1"）的合约有"立即购回"按钮。
 */
public class BjhgQueryAdapter extends BjhgRowAdapter {

    private View.OnClickListener operateListener;

    public BjhgQueryAdapter(Context context, TradeQueryResult result) {
        super(context, result);
    }

    /**
     * Redraws so rows already on screen pick up the new listener.
     */
    public void setOnOperateClickListener(View.OnClickListener listener) {
        this.operateListener = listener;
        notifyDataSetChanged();
    }

    @Override
    String buttonText(int position, int i) {
        return i == 0 && "1".equals(field(position, "advance_buy_flag")) ? "立即购回" : null;
    }

    @Override
    View.OnClickListener buttonListener(int i) {
        return operateListener;
    }
}
