/*
 * Fills the inherited chosen-stock list from an IPO chosen reply. setData clears the row list,
 * parses the reply's JSON array into StockChosenQueryBean rows, and refreshes. The private
 * constructor hands the parent the same list that it keeps in rows and later fills.
 */
package com.wellebex.winner.pazq.pingan.adapter;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.wellebex.winner.pazq.pingan.beans.newStockMacsPacket.QueryIPOChosenInfoPacket;
import com.wellebex.winner.pazq.ui.trade.adapter.StockChosenAdapter;
import com.wellebex.winner.pazq.ui.trade.bean.StockChosenQueryBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 新股中签查询结果：应答的中签数据（json数组）每只新股一行，行的显示同新版中签列表。
 */
public class IpoChosenAdapter extends StockChosenAdapter {

    private final List<StockChosenQueryBean> rows;

    public IpoChosenAdapter(Context context) {
        this(context, new ArrayList<StockChosenQueryBean>());
    }

    private IpoChosenAdapter(Context context, List<StockChosenQueryBean> rows) {
        super(context, rows);
        this.rows = rows;
    }

    public void setData(QueryIPOChosenInfoPacket packet) {
        rows.clear();
        String chosen = packet == null ? null : packet.getChosenData();
        // A null packet, null data or a blank string leaves the list empty. Malformed JSON throws
        // from parseArray.
        if (chosen != null && chosen.trim().length() > 0) {
            rows.addAll(JSONArray.parseArray(chosen, StockChosenQueryBean.class));
        }
        notifyDataSetChanged();
    }
}
