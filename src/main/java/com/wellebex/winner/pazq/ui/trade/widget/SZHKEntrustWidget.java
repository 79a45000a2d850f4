/*
 * Variant of HKEntrustWidget that assigns its own exchangeType and queryMarket values, then runs
 * the base initView.
 */
package com.wellebex.winner.pazq.ui.trade.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 深股通相关交易的输入界面
 */
public class SZHKEntrustWidget extends HKEntrustWidget {
    public SZHKEntrustWidget(Context context) {
        super(context);
    }

    public SZHKEntrustWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView() {
        // These are set before super.initView so the base setup already sees them.
        exchangeType = "S";
        queryMarket = 9985;
        super.initView();
    }
}
