/*
 * Shows balance query records in the same one-row-per-item layout and binding as the transfer
 * records, handing the list unchanged to QueryRecordAdapter.
 */
package com.wellebex.winner.pazq.pingan.adapter;

import android.content.Context;

import com.wellebex.winner.pazq.pingan.beans.response.BankSecTransQueryResponseBean;

import java.util.List;

/**
 * 银行余额查询记录：与转账记录同样每笔一行（业务、金额、日期）。
 */
public class BalanceListAdapter extends QueryRecordAdapter {

    public BalanceListAdapter(Context context, List<BankSecTransQueryResponseBean.Item> items) {
        super(context, items);
    }
}
