package com.android.dazhihui.ui.screen.stock;

import com.android.dazhihui.network.packet.PacketWriter;
import com.android.dazhihui.ui.model.stock.MarketManager;

/**
 * The member stocks of one plate (extras "code", the plate code, and "market_vo", the plate),
 * as the market list shows a market.
 */
public class PlateListScreen extends MarketListScreen {

    @Override
    protected int getMarketCode() {
        return MarketManager.PLATE_MEMBERS;
    }

    @Override
    protected void writeExtra(PacketWriter out) {
        String code = getIntent().getStringExtra("code");
        out.writeString(code == null ? "" : code);
    }
}
