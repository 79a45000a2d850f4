/*
 * Shows one record as a row of five text fields: time, buy, sell, initial volume and current
 * volume. The constructor chain inflates the layout into this view once and keeps the five
 * TextViews. setData can then be called repeatedly to refresh the row from a new record, which it
 * reads without a null check.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.ui.model.stock.HHStkVo;
import com.wellebex.winner.pazq.R;

public class HHStkDataView extends RelativeLayout {

    private TextView timeView;
    private TextView buyView;
    private TextView sellView;
    private TextView initVolView;
    private TextView curVolView;

    public HHStkDataView(Context context) {
        this(context, null);
    }

    public HHStkDataView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HHStkDataView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Passing this as the root attaches the inflated layout to this view, so the lookups below
        // search its children.
        View contentView = LayoutInflater.from(context).inflate(R.layout.hh_stock_view, this);
        timeView = (TextView) contentView.findViewById(R.id.time);
        buyView = (TextView) contentView.findViewById(R.id.buy);
        sellView = (TextView) contentView.findViewById(R.id.sell);
        initVolView = (TextView) contentView.findViewById(R.id.initVol);
        curVolView = (TextView) contentView.findViewById(R.id.curVol);
    }

    public void setData(HHStkVo data) {
        // Each string from the record is shown as given, with no formatting.
        timeView.setText(data.time);
        buyView.setText(data.buy);
        sellView.setText(data.sell);
        initVolView.setText(data.initVol);
        curVolView.setText(data.curVol);
    }

}
