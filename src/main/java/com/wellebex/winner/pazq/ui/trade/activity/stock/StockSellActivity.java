/*
 * Sell order screen built on the shared entrust screen. It fixes the entrust type to 1 with limit
 * pricing and refreshes by requesting holdings. After each quote update it hides the two
 * minute-chart views and requests fresh stock data.
 */
package com.wellebex.winner.pazq.ui.trade.activity.stock;

import android.os.Bundle;
import android.view.View;

import com.android.dazhihui.ui.model.stock.StockVo;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;
import com.wellebex.winner.pazq.ui.trade.activity.StockEntrustActivity;

/**
 * 功能: 股票卖出
 * 
 */
public class StockSellActivity extends StockEntrustActivity {

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);            
    }

    @Override
    public void setTitleView(PATitleView titleView) {
    	titleView.setTitleVisible(false);

    }

    @Override
    protected void initEntrustMode(){
        super.initEntrustMode();
        // 设置委托类型为卖出
        setEntrustType(1);
        // Runs after the base mode setup, so it overrides whatever pricing mode the base chose.
        setIsMarketPriceEntrust(false);
    }
    
    @Override
    public void onRefresh() {
    	requestStockHold();
    }
    
    @Override
    protected void onStockVoUpdated(StockVo vo) {
    	super.onStockVoUpdated(vo);
    	
    	if (minChartPrice != null) {
    		minChartPrice.setVisibility(View.GONE);
    	}
    	if (minChartVol != null) {
    		minChartVol.setVisibility(View.GONE);
    	}
    	
    	requestStockData();
    }
}
