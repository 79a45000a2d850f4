/*
 * Market-price buy screen. After the parent entrust setup it marks the entrust as market-price
 * with entrust type 0, and it shows the title's back button.
 */
package com.wellebex.winner.pazq.ui.trade.activity;

import android.os.Bundle;

import com.wellebex.winner.pazq.ui.common.view.PATitleView;

/**
 * 市价买入
 *
 */
public class StockMarketBuyActvity extends StockEntrustActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 设置市价类委
        setIsMarketPriceEntrust(true);
        // 设置为买入
        setEntrustType(0);
    }

    @Override
    public void setTitleView(PATitleView titleView) {
        titleView.setBackVisible(true);
    }

}
