/*
 * Shows exchange-rate rows built in code: an icon followed by two equal-width white text cells,
 * with the name on the left and the value on the right. Each row is a map taken from the data
 * list, and setData replaces the list reference. The img entry is read as an Object and used only
 * when it is an Integer resource id.
 */
package com.wellebex.winner.pazq.pingan.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 外汇行情列表：每行一个 Map，img 图标资源id（Integer），name 名称，value 汇率.
 */
public class QuoteListAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Starts empty, so the count is 0 before data arrives. setData must not get null, because
     * getCount calls size on the list.
     */
    private List<Map<String, String>> data = new ArrayList<Map<String, String>>();

    public QuoteListAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<Map<String, String>> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row = (LinearLayout) convertView;
        // Converts 10 dp to pixels on every call, though the padding is applied only to new rows.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
        if (row == null) {
            row = new LinearLayout(context);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(pad, pad, pad, pad);
            row.addView(new ImageView(context));
            // Adds two cells after the image: child 1 holds the name and child 2 the value.
            for (int i = 0; i < 2; i++) {
                TextView cell = new TextView(context);
                cell.setTextColor(Color.WHITE);
                cell.setPadding(pad, 0, 0, 0);
                cell.setGravity(i == 0 ? Gravity.LEFT : Gravity.RIGHT);
                cell.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                row.addView(cell);
            }
        }
        // The raw cast lets entries that are not strings, such as the Integer icon id, be read
        // from a map typed with String values. String.valueOf below turns a missing name or value
        // into the text "null".
        Map<String, ?> item = (Map<String, ?>) (Map) data.get(position);
        Object img = item.get("img");
        // Without an Integer, a recycled row's image keeps what it showed before.
        if (img instanceof Integer) {
            ((ImageView) row.getChildAt(0)).setImageResource((Integer) img);
        }
        ((TextView) row.getChildAt(1)).setText(String.valueOf(item.get("name")));
        ((TextView) row.getChildAt(2)).setText(String.valueOf(item.get("value")));
        return row;
    }
}
