package com.android.dazhihui.ui.screen.stock.market;

/**
 * 更多 tab: all plates and the indices.
 */
public class MarketMoresFragment extends MarketCodeListFragment {

    public MarketMoresFragment() {
        tabNames = new String[]{"全部板块", "股指"};
        marketCodes = new int[]{22, 10};
    }
}
