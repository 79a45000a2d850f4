/*
 * Lists multi-bank account query results using TradeQueryAdapter unchanged; the constructor passes
 * its arguments straight to the parent.
 */
package com.wellebex.winner.pazq.ui.wellebexBank.adapter;

import android.content.Context;

import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.winner.pazq.ui.trade.adapter.TradeQueryAdapter;

/**
 * 多银行账户查询结果的列表（三栏，每栏两个字段）
 */
public class MultiBankAccountAdapter extends TradeQueryAdapter {

    public MultiBankAccountAdapter(Context context, TradeQueryResult result) {
        super(context, result);
    }
}
