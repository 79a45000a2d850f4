/*
 * Market tab with a single list titled 股指, fed by market code 10.
 */
package com.android.dazhihui.ui.screen.stock.market;

/**
 * 股指 tab: the indices.
 */
public class MarketIndexFragment extends MarketCodeListFragment {

    public MarketIndexFragment() {
        tabNames = new String[]{"股指"};
        marketCodes = new int[]{10};
    }
}
