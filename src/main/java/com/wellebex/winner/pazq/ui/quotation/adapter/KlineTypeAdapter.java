/*
 * Adapts rows of [name, flag] string lists to PopupListAdapter at 13 sp, taking the label from
 * element 0 and the selected state from element 1 instead of the base selected index.
 */
package com.wellebex.winner.pazq.ui.quotation.adapter;

import android.content.Context;

import java.util.List;

/**
 * K线副图指标列表：每行为 [名称, "1"选中/"0"未选中]，选中的一行用红色显示
 */
public class KlineTypeAdapter extends PopupListAdapter {

    public KlineTypeAdapter(Context context, List<List<String>> items) {
        super(context, items, 13);
    }

    @SuppressWarnings("unchecked")
    private List<String> row(int position) {
        return (List<String>) getItem(position);
    }

    @Override
    protected String getText(int position) {
        return row(position).get(0);
    }

    @Override
    protected boolean isSelected(int position) {
        List<String> row = row(position);
        // A row with a single element, or any flag other than "1", counts as unselected.
        return row.size() > 1 && "1".equals(row.get(1));
    }
}
