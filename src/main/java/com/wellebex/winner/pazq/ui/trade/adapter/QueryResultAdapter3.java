/*
 * Lists contracts for rollover adjustment, and each row carries four buttons: renew, change renew,
 * cancel renew and withdraw. buttonText and buttonListener both answer by button index i, and the
 * index picks the same slot in TEXTS and listeners. This keeps each label paired with its handler.
 */
package com.wellebex.winner.pazq.ui.trade.adapter;

import android.content.Context;
import android.view.View;

import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;

/**
 * 展期调整的合约列表，每行四个操作：续约、变更续约、取消续约、撤单。
 */
public class QueryResultAdapter3 extends BjhgRowAdapter {

    private static final String[] TEXTS = {"续约", "变更续约", "取消续约", "撤单"};

    private final View.OnClickListener[] listeners;

    public QueryResultAdapter3(Context context, TradeQueryResult result, View.OnClickListener renewListener,
                               View.OnClickListener changeRenewListener, View.OnClickListener cancelRenewListener,
                               View.OnClickListener withdrawListener) {
        super(context, result);
        this.listeners = new View.OnClickListener[]{renewListener, changeRenewListener, cancelRenewListener,
                withdrawListener};
    }

    @Override
    String buttonText(int position, int i) {
        // The position is ignored, so every row gets the same labels; an index above 3 throws
        // ArrayIndexOutOfBoundsException.
        return TEXTS[i];
    }

    @Override
    View.OnClickListener buttonListener(int i) {
        return listeners[i];
    }
}
