package com.android.dazhihui.ui.screen.stock.market;

/**
 * 沪深 tab: Shanghai and Shenzhen A shares, Shanghai, Shenzhen.
 */
public class MarketHSFragment extends MarketCodeListFragment {

    public MarketHSFragment() {
        tabNames = new String[]{"沪深A股", "上证A股", "深证A股"};
        marketCodes = new int[]{0, 1, 2};
    }
}
