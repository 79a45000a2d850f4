/*
 * Market tab with a single list titled 指数, fed by market code 10.
 */
package com.android.dazhihui.ui.screen.stock.market;

/**
 * 全球 tab: the indices.
 */
public class MarketGlobalFragment extends MarketCodeListFragment {

    public MarketGlobalFragment() {
        tabNames = new String[]{"指数"};
        marketCodes = new int[]{10};
    }
}
