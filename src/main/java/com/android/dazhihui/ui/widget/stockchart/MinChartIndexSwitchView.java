/*
 * Text label under an index's intraday chart that shows the caption 涨跌家数 in 11sp text, vertically
 * centred; the one-argument constructor forwards to the two-argument one, which does this setup.
 */
package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 指数分时图下面的说明栏（红绿柱为上涨家数减下跌家数），只对指数显示
 */
public class MinChartIndexSwitchView extends TextView {

    public MinChartIndexSwitchView(Context context) {
        this(context, null);
    }

    public MinChartIndexSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextSize(11);
        setGravity(Gravity.CENTER_VERTICAL);
        setText("涨跌家数");
    }
}
