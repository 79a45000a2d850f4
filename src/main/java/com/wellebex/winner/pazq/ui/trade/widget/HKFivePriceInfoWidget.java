/*
 * Shows the same five-level price widget as its parent, changing only the price format pattern to
 * one with three decimal places.
 */
package com.wellebex.winner.pazq.ui.trade.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 港股买卖五档小部件
 */
public class HKFivePriceInfoWidget extends FivePriceInfoWidget {

    public HKFivePriceInfoWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HKFivePriceInfoWidget(Context context) {
        super(context);
    }

    @Override
    protected String getPricePattern() {
        // Three fixed fractional digits; the parent widget decides how this pattern is applied.
        return "0.000";
    }
}
