package com.wellebex.winner.pazq.ui.trade.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.wellebex.armo.sdk.packet.business.trade.TradeDataPacket;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.ui.common.adapter.ItemListAdapter;

import java.util.ArrayList;
import java.util.Map;

/**
 * Rows of the apply result popup: per stock of the batch apply its name and either the order
 * number it got or the reason it was turned down.
 */
public class ApplyResultAdapter extends ItemListAdapter<String[]> {

    private boolean allError = true;

    public ApplyResultAdapter(Context context, TradeDataPacket result, Map<String, String> names) {
        super(context, new ArrayList<String[]>(), R.layout.new_stock_apply_result_item);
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
            items.add(new String[]{name == null ? code : name, text});
        }
    }

    /** Every stock of the batch was turned down. */
    public boolean isAllError() {
        return allError;
    }

    @Override
    protected void bind(View convertView, String[] row, int position) {
        ((TextView) convertView.findViewById(R.id.new_stock_apply_result_item_name)).setText(row[0]);
        ((TextView) convertView.findViewById(R.id.new_stock_apply_result_item_text)).setText(row[1]);
    }
}
