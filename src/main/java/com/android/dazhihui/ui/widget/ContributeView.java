/*
 * Shows two equal-width columns, left titled 拉升指数 in the up color and right 拖累指数 in the down
 * color, each a title followed by one row per ContributeItem. Each setter rebuilds its column from
 * scratch, and a tapped row reports its item's code and name to the OnContributeClickListener.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.ui.model.stock.ContributeItem;

import java.util.Vector;

/**
 * 指数贡献值：左列拉升指数最多的成分股，右列拖累最多的，每行名称、涨幅、贡献点数；
 * 点一行交给OnContributeClickListener。
 */
public class ContributeView extends LinearLayout {

    /** 点了一只成分股 */
    public interface OnContributeClickListener {
        void onSelect(String code, String name);
    }

    private static final int UP_COLOR = 0xffe2233e;
    private static final int DOWN_COLOR = 0xff00ba50;

    private final LinearLayout maxColumn;
    private final LinearLayout minColumn;
    private OnContributeClickListener listener;

    public ContributeView(Context context) {
        this(context, null);
    }

    public ContributeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        maxColumn = column(context, "拉升指数");
        minColumn = column(context, "拖累指数");
    }

    /**
     * Adds the column to this view with weight 1 and puts the title at index 0, which fill relies
     * on.
     */
    private LinearLayout column(Context context, String title) {
        LinearLayout c = new LinearLayout(context);
        c.setOrientation(VERTICAL);
        addView(c, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        TextView t = new TextView(context);
        t.setText(title);
        c.addView(t);
        return c;
    }

    /**
     * The parameter type differs from View's setOnClickListener, so this is an overload and View's
     * own click listener remains a separate setting.
     */
    public void setOnClickListener(OnContributeClickListener listener) {
        this.listener = listener;
    }

    public void reset() {
        fill(maxColumn, null, UP_COLOR);
        fill(minColumn, null, DOWN_COLOR);
    }

    public void setMaxContrs(Vector<ContributeItem> items) {
        fill(maxColumn, items, UP_COLOR);
    }

    public void setMinContrs(Vector<ContributeItem> items) {
        fill(minColumn, items, DOWN_COLOR);
    }

    private void fill(LinearLayout column, Vector<ContributeItem> items, int color) {
        // Removes every row after the title: with a title and ten rows, count 11 removes ten from
        // index 1; with only the title it removes none.
        column.removeViews(1, column.getChildCount() - 1);
        if (items == null) {
            return;
        }
        for (final ContributeItem item : items) {
            LinearLayout row = new LinearLayout(getContext());
            row.setPadding(0, 8, 0, 8);
            // Three equal-weight cells; the name is gray, rise and point take the column color.
            row.addView(cell(item.name, 0xff999999), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            row.addView(cell(item.rise, color), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            row.addView(cell(item.point, color), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at tap time, so setting it after fill still reaches
                    // existing rows, and with no listener taps do nothing.
                    if (listener != null) {
                        listener.onSelect(item.code, item.name);
                    }
                }
            });
            column.addView(row);
        }
    }

    private TextView cell(String text, int color) {
        TextView t = new TextView(getContext());
        t.setText(text);
        t.setTextColor(color);
        return t;
    }
}
