package com.android.dazhihui.ui.screen.stock.market;

/**
 * 港股 tab: Hong Kong stocks.
 */
public class MarketHKFragment extends MarketCodeListFragment {

    public MarketHKFragment() {
        tabNames = new String[]{"港股"};
        marketCodes = new int[]{207};
    }
}
