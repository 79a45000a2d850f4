package com.wellebex.winner.pazq.ui.quotation.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.dazhihui.ui.screen.LookFace;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.ui.common.util.ColorUtil;

import java.util.List;

/**
 * K线副图指标列表：每行为 [名称, "1"选中/"0"未选中]，选中的一行用红色显示
 */
public class KlineTypeAdapter extends BaseAdapter {

    private final Context context;
    private final List<List<String>> items;
    private int textColor;
    private int selectedColor;

    public KlineTypeAdapter(Context context, List<List<String>> items) {
        this.context = context;
        this.items = items;
        applyLookFace(LookFace.WHITE);
    }

    public void applyLookFace(LookFace face) {
        textColor = ColorUtil.getColor(face == LookFace.WHITE ? R.color.c_111 : R.color.c_ededed);
        selectedColor = ColorUtil.getColor(R.color.trade_red);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        int pad = context.getResources().getDimensionPixelSize(R.dimen.dip5);
        tv.setPadding(pad, pad * 2, pad, pad * 2);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(13);
        List<String> row = items.get(position);
        tv.setText(row.get(0));
        boolean selected = row.size() > 1 && "1".equals(row.get(1));
        tv.setTextColor(selected ? selectedColor : textColor);
        return tv;
    }
}
