/*
 * Generic three-column query list. onQueryResult, run by the base setQueryResult, builds items,
 * giving each record a name map and a value map keyed by display slot 1..n. Slots follow
 * getTitleIndexes, or all columns when that is null. getCount and getItem use items, not the base
 * rows. getView puts slots 1-2 in column 1, 3-4 in column 2 and 5-6 in column 3, so slots past 6
 * are not shown.
 */
package com.wellebex.winner.pazq.ui.trade.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.winner.pazq.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通用的查询结果列表：每条记录一行，显示三栏，每栏两个字段（与"A/B"形式的三栏表头对应）。
 * 列表项（getItem）为 {"name": 列号->标题, "value": 列号->值}，列号从1起，按服务端给出的显示列排列。
 */
public class TradeQueryAdapter extends TradeListAdapter {

    private List<Map<String, Map<Integer, String>>> items = new ArrayList<Map<String, Map<Integer, String>>>();

    public TradeQueryAdapter(Context context, TradeQueryResult result) {
        super(context);
        // A null result skips setQueryResult, and items stays empty.
        if (result != null) {
            setQueryResult(result);
        }
    }

    @Override
    protected void onQueryResult(TradeQueryResult result) {
        List<Map<String, Map<Integer, String>>> list = new ArrayList<Map<String, Map<Integer, String>>>();
        if (result != null) {
            int[] columns = result.getTitleIndexes();
            if (columns == null) {
                // With no title indexes, all columns are used in order: five columns give
                // {1,2,3,4,5}.
                columns = new int[result.getColumnCount()];
                for (int i = 0; i < columns.length; i++) {
                    columns[i] = i + 1;
                }
            }
            for (int r = 0; r < result.getRowCount(); r++) {
                // The result is moved to each record before its titles and values are read.
                result.setIndex(r);
                Map<Integer, String> names = new HashMap<Integer, String>();
                Map<Integer, String> values = new HashMap<Integer, String>();
                for (int i = 0; i < columns.length; i++) {
                    String title = result.getTitle(columns[i]);
                    // Keys are display slots, not server column numbers: title indexes {3,7,2} put
                    // column 3 in slot 1, column 7 in slot 2 and column 2 in slot 3. A column
                    // without a title uses its column name.
                    names.put(i + 1, title == null ? result.getColumnName(columns[i]) : title);
                    String value = result.getValue(columns[i]);
                    values.put(i + 1, value == null ? "" : value);
                }
                Map<String, Map<Integer, String>> item = new HashMap<String, Map<Integer, String>>();
                item.put("name", names);
                item.put("value", values);
                list.add(item);
            }
        }
        // The whole list is replaced at once, before the base class notifies.
        items = list;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.trade_query_three_column_item, parent, false);
        }
        Map<Integer, String> values = items.get(position).get("value");
        int[] ids = {R.id.trade_query_column1, R.id.trade_query_column2, R.id.trade_query_column3};
        for (int i = 0; i < ids.length; i++) {
            // A missing slot reads as null and shows as "": with three slots, column 2 shows slot
            // 3 over an empty line and column 3 is blank.
            String first = values.get(2 * i + 1);
            String second = values.get(2 * i + 2);
            ((TextView) convertView.findViewById(ids[i])).setText(
                    (first == null ? "" : first) + "\n" + (second == null ? "" : second));
        }
        return convertView;
    }
}
