/*
 * Renders quote table rows, building each row view from scratch as equal-width, centered,
 * single-line cells, one per text of a RowModel. A cell uses its own color from the row when that
 * color is present and nonzero. Otherwise it uses the adapter's text color, which applyLookFace
 * switches between the light-theme and dark-theme resource.
 */
package com.wellebex.winner.pazq.ui.common.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.ui.common.util.ColorUtil;

import java.util.List;

/**
 * 行情表格的行：每行是一个 RowModel，各列等宽排开，列文字用行自带的颜色，没有颜色时用主题的文字色。
 */
public class BaseListAdapter extends BaseAdapter {

    private final Context context;
    private List<TableLayoutGroup.RowModel> dataList;
    /**
     * Default text color until applyLookFace is called, which replaces it with a resource color.
     */
    private int textColor = 0xff111111;

    public BaseListAdapter(Context context, List<TableLayoutGroup.RowModel> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    public void setDataList(List<TableLayoutGroup.RowModel> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    public List<TableLayoutGroup.RowModel> getDataList() {
        return dataList;
    }

    public void applyLookFace(LookFace lookFace) {
        // The WHITE look takes the dark text resource and any other look the light one; the notify
        // redraws visible rows with the new color.
        textColor = ColorUtil.getColor(lookFace == LookFace.WHITE ? R.color.c_111 : R.color.c_ededed);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is not reused: each call builds a fresh row, so a row with a different
        // column count never inherits old cells.
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        int pad = context.getResources().getDimensionPixelSize(R.dimen.margin_5dp);
        row.setPadding(pad, pad * 2, pad, pad * 2);
        TableLayoutGroup.RowModel data = dataList.get(position);
        // A row with null texts yields an empty row holding only padding.
        int columns = data.texts == null ? 0 : data.texts.length;
        for (int i = 0; i < columns; i++) {
            TextView tv = new TextView(context);
            tv.setText(data.texts[i] == null ? "--" : data.texts[i]);
            // Zero counts as no color, and a colors array shorter than texts falls back for the
            // trailing cells; e.g. 3 texts with colors {red} give red, theme, theme.
            boolean hasColor = data.colors != null && i < data.colors.length && data.colors[i] != 0;
            tv.setTextColor(hasColor ? data.colors[i] : textColor);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tv.setGravity(Gravity.CENTER);
            tv.setSingleLine(true);
            // Width 0 with weight 1 splits the row width equally among the cells.
            row.addView(tv, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        return row;
    }
}
