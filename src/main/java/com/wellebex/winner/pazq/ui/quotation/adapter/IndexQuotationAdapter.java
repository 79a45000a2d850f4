/*
 * Adapter for index summary cells. Each getView builds a fresh vertical cell of three centered
 * single-line texts: the name, the latest level, and the change plus change rate. The last two
 * take the stock's own rise/fall color. The name color starts near-black and is switched by
 * applyLookFace, which refreshes the list.
 */
package com.wellebex.winner.pazq.ui.quotation.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.ui.model.stock.market.MarketStockVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.ui.common.util.ColorUtil;

import java.util.List;

/**
 * 大盘指数汇总条的格子：指数名称、最新点位、涨跌和涨跌幅，点位和涨跌按涨跌着色
 */
public class IndexQuotationAdapter extends BaseAdapter {

    private final Context context;
    private final List<MarketStockVo> stocks;
    private int nameColor = 0xff111111;

    public IndexQuotationAdapter(Context context, List<MarketStockVo> stocks) {
        this.context = context;
        this.stocks = stocks;
    }

    public void applyLookFace(LookFace face) {
        // The WHITE face uses dark text and every other face uses light text, so names stay
        // readable on either background.
        nameColor = ColorUtil.getColor(face == LookFace.WHITE ? R.color.c_111 : R.color.c_ededed);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return stocks == null ? 0 : stocks.size();
    }

    @Override
    public Object getItem(int position) {
        return stocks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is not reused, so each call allocates a new cell.
        LinearLayout cell = new LinearLayout(context);
        cell.setOrientation(LinearLayout.VERTICAL);
        cell.setGravity(Gravity.CENTER);
        int pad = context.getResources().getDimensionPixelSize(R.dimen.dip5);
        cell.setPadding(pad, pad, pad, pad);
        MarketStockVo vo = stocks.get(position);
        int color = vo.getColor();
        cell.addView(text(vo.getStockName(), 13, nameColor));
        cell.addView(text(vo.getZx(), 17, color));
        // Change and change rate share one line, separated by two spaces, for example "+12.30
        // +0.45%".
        cell.addView(text(vo.getZd() + "  " + vo.getZf(), 11, color));
        return cell;
    }

    private TextView text(String s, int sp, int color) {
        TextView tv = new TextView(context);
        // A null value is shown as "--".
        tv.setText(s == null ? "--" : s);
        // The one-argument setTextSize uses sp, so the sizes 13, 17 and 11 scale with the user's
        // font setting.
        tv.setTextSize(sp);
        tv.setTextColor(color);
        tv.setGravity(Gravity.CENTER);
        tv.setSingleLine(true);
        return tv;
    }
}
