/*
 * Sets up the quick-entrust screen: once the layout is set, two price rows and four buy and sell
 * price buttons all get one shared click listener, and the title comes from a string resource.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.futures;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.TradeAbstractActivity;

/**
 * 快速委托界面
 */
public class FuturesKuaiSuWeiTuoActivity extends TradeAbstractActivity {

    private Button buyPriceBuyButton;
    private Button sellPriceBuyButton;
    private Button buyPriceSellButton;
    private Button sellPriceSellButton;

    @Override
    public void onWellebexCreate(Bundle bundle) {
        setContentView(R.layout.trade_futures_kuaisuweituo_activity);
        bindPriceButtons();

    }

    /**
     * Must run after setContentView, since every lookup here searches that layout.
     */
    private void bindPriceButtons() {
        findViewById(R.id.ftt_buy1_tr).setOnClickListener(clickListener);
        findViewById(R.id.ftt_sell1_tr).setOnClickListener(clickListener);
        buyPriceBuyButton = (Button) findViewById(R.id.buyprice_buy_btn);
        sellPriceBuyButton = (Button) findViewById(R.id.sellprice_buy_btn);
        buyPriceSellButton = (Button) findViewById(R.id.buyprice_sell_btn);
        sellPriceSellButton = (Button) findViewById(R.id.sellprice_sell_btn);
        buyPriceBuyButton.setOnClickListener(clickListener);
        sellPriceBuyButton.setOnClickListener(clickListener);
        buyPriceSellButton.setOnClickListener(clickListener);
        sellPriceSellButton.setOnClickListener(clickListener);
    }

    /**
     * One listener serves all six views and switches on the clicked view's id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                default:
                    break;
            }
        }

    };

    @Override
    public CharSequence getCustomeTitle() {
        return this.getResources().getString(R.string.ftt_kuaisuweituo);
    }

}
