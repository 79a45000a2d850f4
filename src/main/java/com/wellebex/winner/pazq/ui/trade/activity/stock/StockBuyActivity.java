/*
 * Buy-order screen built on StockEntrustActivity. initEntrustMode sets entrust type 0 with
 * non-market-price entry. A refresh requests the holdings, and each stock update hides both
 * minute-chart views before requesting the stock's data.
 */
package com.wellebex.winner.pazq.ui.trade.activity.stock;

import android.os.Bundle;
import android.view.View;

import com.android.dazhihui.ui.model.stock.StockVo;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;
import com.wellebex.winner.pazq.ui.trade.activity.StockEntrustActivity;

/**
 * 买入
 */
public class StockBuyActivity extends StockEntrustActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setTitleView(PATitleView titleView) {
        titleView.setBackVisible(false);
    }

    @Override
    protected void initEntrustMode() {
        setEntrustType(0);
        setIsMarketPriceEntrust(false);
    }

    @Override
    public void onRefresh() {
        requestStockHold();
    }

    @Override
    protected void onStockVoUpdated(StockVo stockVo) {
        super.onStockVoUpdated(stockVo);
        // Either chart field may be null, so each is checked before it is hidden. The data request
        // runs after super has handled the new stock.
        if (minChartPrice != null) {
            minChartPrice.setVisibility(View.GONE);
        }
        if (minChartVol != null) {
            minChartVol.setVisibility(View.GONE);
        }
        requestStockData();
    }

}
