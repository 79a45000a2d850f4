/*
 * Market tab with two lists, markets 20 and 21, that overrides openStock and openMarketList so a
 * tapped row opens PlateListScreen and a list opens MarketListScreenActivity.
 */
package com.android.dazhihui.ui.screen.stock.market;

import android.content.Intent;

import com.android.dazhihui.ui.model.stock.MarketManager;
import com.android.dazhihui.ui.model.stock.MarketVo;
import com.android.dazhihui.ui.model.stock.market.MarketStockVo;
import com.android.dazhihui.ui.screen.stock.MarketListScreenActivity;
import com.android.dazhihui.ui.screen.stock.PlateListScreen;

import java.util.List;

/**
 * 板块 tab: industry and concept plates; a tapped plate opens its member stocks.
 */
public class MarketPlateFragment extends MarketCodeListFragment {

    public MarketPlateFragment() {
        tabNames = new String[]{"行业板块", "概念板块"};
        marketCodes = new int[]{20, 21};
    }

    /**
     * Passes the row's code as "code" and a MarketVo named after the row with kind PLATE_MEMBERS;
     * position must be a valid index into list.
     */
    @Override
    protected void openStock(List<MarketStockVo> list, int position) {
        MarketStockVo vo = list.get(position);
        Intent intent = new Intent(getActivity(), PlateListScreen.class);
        intent.putExtra("code", vo.getStockCode());
        intent.putExtra("market_vo", new MarketVo(vo.getStockName(), false, false, MarketManager.PLATE_MEMBERS));
        startActivity(intent);
    }

    /**
     * index selects the tab name used as the MarketVo title; the MarketVo carries the fixed value
     * -100 and both flags false.
     */
    @Override
    public void openMarketList(int index) {
        Intent intent = new Intent(getActivity(), MarketListScreenActivity.class);
        intent.putExtra("market_vo", new MarketVo(tabNames[index], false, false, -100));
        startActivity(intent);
    }
}
