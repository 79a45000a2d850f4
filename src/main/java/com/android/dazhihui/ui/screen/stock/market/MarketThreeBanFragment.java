package com.android.dazhihui.ui.screen.stock.market;

/**
 * 新三板 tab: the third-board market (code 3; the market stand-in has none).
 */
public class MarketThreeBanFragment extends MarketCodeListFragment {

    public MarketThreeBanFragment() {
        tabNames = new String[]{"新三板"};
        marketCodes = new int[]{3};
    }
}
