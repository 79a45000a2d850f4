/*
 * Lists historical bank transfer records using TradeQueryAdapter unchanged; the constructor passes
 * its arguments straight to the parent.
 */
package com.wellebex.winner.pazq.ui.wellebexBank.adapter;

import android.content.Context;

import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.winner.pazq.ui.trade.adapter.TradeQueryAdapter;

/**
 * 银证转账历史流水的列表（三栏，每栏两个字段）
 */
public class BankHisFlowAdapter extends TradeQueryAdapter {

    public BankHisFlowAdapter(Context context, TradeQueryResult result) {
        super(context, result);
    }
}
