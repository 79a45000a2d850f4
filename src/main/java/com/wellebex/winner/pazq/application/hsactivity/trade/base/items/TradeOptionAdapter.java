package com.wellebex.winner.pazq.application.hsactivity.trade.base.items;

import android.content.Context;

/**
 * Query list whose rows carry one action button ("委托"); the option mode is the adapter's button mode.
 */
public class TradeOptionAdapter extends OptionAdapter {

    public TradeOptionAdapter(Context context) {
        super(context);
        setTitle("委托");
    }

    public void setOptionMode(int mode) {
        setMode(mode);
    }
}
