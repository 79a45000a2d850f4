/*
 * Sell variant of the buy screen: it runs the whole buy setup, then switches to ES mode and
 * rebuilds the views.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.newthridmarket;

import android.os.Bundle;

public class ShareTransferEachSellActivity extends ShareTransferEachBuyActivity {

    @Override
    public void onWellebexCreate(Bundle savedInstanceState) {
        super.onWellebexCreate(savedInstanceState);
        tradeMode = TradeMode.ES;
        this.initViews();
    }
}
