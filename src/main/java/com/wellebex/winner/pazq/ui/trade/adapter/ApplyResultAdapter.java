package com.wellebex.winner.pazq.ui.trade.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellebex.armo.sdk.packet.business.trade.TradeDataPacket;
import com.wellebex.winner.pazq.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Rows of the apply result popup: per stock of the batch apply its name and either the order
 * number it got or the reason it was turned down.
 */
public class ApplyResultAdapter extends BaseAdapter {

    private final Context context;
    private final List<String[]> rows = new ArrayList<String[]>();
    private boolean allError = true;

    public ApplyResultAdapter(Context context, TradeDataPacket result, Map<String, String> names) {
        this.context = context;
        for (int i = 0; i < result.getRowCount(); i++) {
            result.setIndex(i);
            String code = result.getInfoByParam("stock_code");
            String name = names == null ? null : names.get(code);
            String errorNo = result.getInfoByParam("error_no");
            boolean ok = errorNo == null || errorNo.length() == 0 || "0".equals(errorNo);
            if (ok) {
                allError = false;
            }
            String text = ok ? context.getString(R.string.new_stock_center_result_ok, result.getInfoByParam("entrust_no"))
                    : result.getInfoByParam("error_info");
            rows.add(new String[]{name == null ? code : name, text});
        }
    }

    /** Every stock of the batch was turned down. */
    public boolean isAllError() {
        return allError;
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.new_stock_apply_result_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.new_stock_apply_result_item_name)).setText(rows.get(position)[0]);
        ((TextView) convertView.findViewById(R.id.new_stock_apply_result_item_text)).setText(rows.get(position)[1]);
        return convertView;
    }
}
