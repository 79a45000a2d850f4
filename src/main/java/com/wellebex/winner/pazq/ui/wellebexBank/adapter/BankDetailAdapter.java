/*
 * Shows a record's name-value rows entirely through QueryResultAdapter2; the subclass adds no
 * behaviour, only a separate type.
 */
package com.wellebex.winner.pazq.ui.wellebexBank.adapter;

import android.content.Context;

import com.wellebex.winner.pazq.ui.trade.adapter.QueryResultAdapter2;

import java.util.List;
import java.util.Map;

/**
 * 一条记录的详情（弹出窗中的"名称  值"列表）
 */
public class BankDetailAdapter extends QueryResultAdapter2 {

    public BankDetailAdapter(Context context, List<Map<String, String>> data) {
        super(context, data);
    }
}
