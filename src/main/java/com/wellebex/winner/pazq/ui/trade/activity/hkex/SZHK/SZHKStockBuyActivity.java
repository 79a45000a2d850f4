/*
 * Entrust screen on HKEntrustBaseActivity with entrust type 0, no back button and the shared SZ HK
 * layout; it calls setDividedMod(100) on the entrust widget, requests HK account info for the
 * widget's stock account when widgets are set up, and tags spread queries with exchange type "S".
 */
package com.wellebex.winner.pazq.ui.trade.activity.hkex.SZHK;

import android.os.Bundle;

import com.wellebex.armo.sdk.common.business.trade.hk.HKSpreadQueryPacket;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.business.TradeRequests;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;
import com.wellebex.winner.pazq.ui.trade.activity.hkex.HKEntrustBaseActivity;

/**
 * 深港买入Activity
 */
public class SZHKStockBuyActivity extends HKEntrustBaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setEntrustType(0);
        // Runs after super.onCreate, which must already have created entrustWidget.
        entrustWidget.setDividedMod(100);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(R.layout.trade_hk_sz_entrust_activity);
    }

    @Override
    public void setTitleView(PATitleView titleView) {
        titleView.setBackVisible(false);
    }

    @Override
    protected void initWidgets() {
        TradeRequests.queryHKAccountInfo(entrustWidget.getStockAccount(), this);
    }
    
    @Override
    protected void updateSpreadQuery(HKSpreadQueryPacket hkSpreadQueryPacket, String price) {
    	// Set before delegating, so the base updateSpreadQuery receives a packet that already
    	// carries the exchange type.
    	hkSpreadQueryPacket.setInfoByParam( "exchange_type", "S");
    	super.updateSpreadQuery(hkSpreadQueryPacket, price);
    }
}
