package com.android.dazhihui.ui.screen.stock.market;

/**
 * 美股 tab: US stocks (code 4; the market stand-in has none).
 */
public class MarketUSFragment extends MarketCodeListFragment {

    public MarketUSFragment() {
        tabNames = new String[]{"美股"};
        marketCodes = new int[]{4};
    }
}
