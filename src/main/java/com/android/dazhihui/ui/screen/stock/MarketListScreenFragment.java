/*
 * Turns one market into a single-tab MarketCodeListFragment. The tab name and market code come
 * from the "market_vo" argument, or from MarketManager's 沪深市场 entry when that argument or the
 * whole bundle is missing. Both are set before the arguments are attached.
 */
package com.android.dazhihui.ui.screen.stock;

import android.os.Bundle;

import com.android.dazhihui.ui.model.stock.MarketManager;
import com.android.dazhihui.ui.model.stock.MarketVo;
import com.android.dazhihui.ui.screen.stock.market.MarketCodeListFragment;

/**
 * A market tab showing one market's list: argument "market_vo" (沪深市场 when absent).
 */
public class MarketListScreenFragment extends MarketCodeListFragment {

    public static MarketListScreenFragment newInstance(Bundle args) {
        MarketListScreenFragment fragment = new MarketListScreenFragment();
        MarketVo vo = args == null ? null : (MarketVo) args.getParcelable("market_vo");
        if (vo == null) {
            vo = MarketManager.getInstance().getMarketVo("沪深市场");
        }
        fragment.tabNames = new String[]{vo.getName()};
        fragment.marketCodes = new int[]{vo.getId()};
        fragment.setArguments(args);
        return fragment;
    }
}
