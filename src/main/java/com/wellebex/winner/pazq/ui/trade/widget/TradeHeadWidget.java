/*
 * Header widget that adds nothing to BaseWidget beyond a constructor taking Context and
 * AttributeSet.
 */
package com.wellebex.winner.pazq.ui.trade.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.wellebex.winner.pazq.ui.common.widget.BaseWidget;

public class TradeHeadWidget extends BaseWidget {

    public TradeHeadWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
