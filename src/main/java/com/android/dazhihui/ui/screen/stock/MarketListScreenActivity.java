package com.android.dazhihui.ui.screen.stock;

import android.content.Intent;
import android.os.Bundle;

import com.android.dazhihui.ui.model.stock.MarketManager;
import com.android.dazhihui.ui.model.stock.MarketVo;

/**
 * A list of plates or indices (extra "market_vo", e.g. "行业板块", "概念板块", "股指"). A plate
 * row opens the plate's member list; an index row opens its chart.
 */
public class MarketListScreenActivity extends MarketListScreen {

    @Override
    protected void init(Bundle savedInstanceState) {
        Bundle bd = getIntent().getExtras();
        MarketVo given = bd == null ? null : (MarketVo) bd.getParcelable("market_vo");
        // the callers give the list by its name (id -100): take the market of that name
        if (given != null && given.getId() < 0) {
            MarketVo known = MarketManager.getInstance().getMarketVo(given.getName());
            if (known != null) {
                getIntent().putExtra("market_vo", known);
            }
        }
        super.init(savedInstanceState);
    }

    /** Plate lists: market codes 20, 21, 22. */
    private boolean isPlateList() {
        int id = marketVo.getId();
        return id == 20 || id == 21 || id == 22;
    }

    @Override
    protected void onRowClick(int position) {
        if (!isPlateList()) {
            super.onRowClick(position);
            return;
        }
        Row r = rows.get(position);
        Intent intent = new Intent(this, PlateListScreen.class);
        intent.putExtra("code", r.code);
        intent.putExtra("market_vo", new MarketVo(r.name, false, false, MarketManager.PLATE_MEMBERS));
        startActivity(intent);
    }
}
