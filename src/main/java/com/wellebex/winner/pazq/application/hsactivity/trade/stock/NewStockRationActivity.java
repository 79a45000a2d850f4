/*
 * Stock buy screen titled for new-stock placement; its showRiskStockDialog hook only sets the
 * new-stock buy layout.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.stock;

public class NewStockRationActivity extends StockBuyActivity {
    @Override
    protected void showRiskStockDialog() {
        setContentView(com.wellebex.winner.pazq.R.layout.trade_stock_buynewstock_activity);
    }
    
    @Override
    public CharSequence getCustomeTitle() {
        return "新股配售";
    }
}
