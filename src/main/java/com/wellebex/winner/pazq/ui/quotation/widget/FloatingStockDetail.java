/*
 * Popup shown under an anchor view that lists a quote's label/value pairs from a StockVo in a
 * grid. The constructor builds a padded vertical root holding the grid, makes the popup full
 * width, outside-touchable and focusable, and applies the current look face. applyLookFace stores
 * the colors in fields that fill reads when it rebuilds every cell. setStockVo, show and
 * applyLookFace each call fill, so the grid reflects the latest data and colors. Tapping the
 * content dismisses the popup.
 */
package com.wellebex.winner.pazq.ui.quotation.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.dazhihui.AppConfig;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.ui.common.util.ColorUtil;

/**
 * 个股详情价格区下方弹出的完整行情数据浮层：两列"名称 值"，
 * 个股为昨收、涨停、均价、跌停、振幅、换手……总市值（StockVo.getTableTexts的20项），
 * 指数为今开、最高、昨收、最低……流通市值（12项）。点击浮层或浮层外关闭。
 */
public class FloatingStockDetail extends PopupWindow {

    private final Activity activity;
    private final GridLayout grid;
    private final LinearLayout root;
    /**
     * Null until setStockVo is called; while it is null, fill leaves the grid empty.
     */
    private StockVo stockVo;
    private int labelColor;
    private int valueColor;
    private int backgroundColor;

    public FloatingStockDetail(Activity activity) {
        super(activity);
        this.activity = activity;
        root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = activity.getResources().getDimensionPixelSize(R.dimen.dip10);
        root.setPadding(pad, pad, pad, pad);
        grid = new GridLayout(activity);
        // fill adds each label cell followed by its value cell, so four columns hold two
        // label/value pairs per row.
        grid.setColumnCount(4);
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        setFocusable(true);
        // Called last because it runs fill, which needs grid and the color fields; stockVo is
        // still null here, so the grid stays empty.
        applyLookFace(AppConfig.getInstance().getLookFace());
    }

    public void setStockVo(StockVo stockVo) {
        this.stockVo = stockVo;
        fill();
    }

    /**
     * 在anchor下方弹出
     */
    public void show(View anchor) {
        // fill runs before the checks, so the grid is rebuilt even when the popup then stays
        // hidden.
        fill();
        // A null window token means the anchor is not attached to a window. In that case, or while
        // the activity is finishing, nothing is shown.
        if (anchor == null || anchor.getWindowToken() == null || activity.isFinishing()) {
            return;
        }
        showAsDropDown(anchor, 0, 0, Gravity.START);
    }

    public void applyLookFace(LookFace face) {
        if (face == LookFace.WHITE) {
            backgroundColor = ColorUtil.getColor(R.color.white);
            labelColor = ColorUtil.getColor(R.color.c_666);
            valueColor = ColorUtil.getColor(R.color.c_111);
        } else {
            backgroundColor = ColorUtil.getColor(R.color.stock_detail_background_color_black);
            labelColor = ColorUtil.getColor(R.color.c_666);
            valueColor = ColorUtil.getColor(R.color.c_ededed);
        }
        setBackgroundDrawable(new ColorDrawable(backgroundColor));
        fill();
    }

    private void fill() {
        grid.removeAllViews();
        if (stockVo == null) {
            return;
        }
        // Stock type 0 is handled as an index: it gets the index labels and the slot table below.
        boolean index = stockVo.getStockType() == 0;
        String[] labels = activity.getResources().getStringArray(
                index ? R.array.floating_detail_index_labels : R.array.floating_detail_stock_labels);
        String[] texts = stockVo.getTableTexts();
        // For an index, label i reads texts[slots[i]], so entries 4 and 6 of the table texts are
        // skipped. For a stock, slots is null and label i reads texts[i].
        int[] slots = index ? new int[]{0, 1, 2, 3, 5, 7, 8, 9, 10, 11} : null;
        // The row count is capped by the shorter of labels and slots; for example, 12 labels
        // against 10 slots gives 10 pairs.
        int count = slots == null ? labels.length : Math.min(labels.length, slots.length);
        for (int i = 0; i < count; i++) {
            int slot = slots == null ? i : slots[i];
            // A missing texts array, a slot past its end or a null entry all show "--" instead of
            // failing.
            String value = texts != null && slot < texts.length && texts[slot] != null ? texts[slot] : "--";
            grid.addView(cell(labels[i], labelColor));
            grid.addView(cell(value, valueColor));
        }
    }

    private TextView cell(String text, int color) {
        TextView tv = new TextView(activity);
        tv.setText(text);
        tv.setTextColor(color);
        tv.setTextSize(13);
        int pad = activity.getResources().getDimensionPixelSize(R.dimen.dip5);
        tv.setPadding(pad, pad, pad * 2, pad);
        GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
        // Weight 1 on an undefined column lets GridLayout share the spare width across all
        // columns.
        lp.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f);
        tv.setLayoutParams(lp);
        return tv;
    }
}
