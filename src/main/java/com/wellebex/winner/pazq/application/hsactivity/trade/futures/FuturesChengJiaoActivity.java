/*
 * Shows the futures deal list on the shared list screen. refreshView shows a progress dialog and
 * requests the deals, and the base list class takes answers tagged with queryFunctionId.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.futures;

import android.os.Bundle;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.TradeAbstractListActivity;
import com.wellebex.winner.pazq.request.TradeRequestSender;

public class FuturesChengJiaoActivity extends TradeAbstractListActivity {

    @Override
    public void onWellebexCreate(Bundle bundle) {
        setContentView(R.layout.trade_stocklist_activity);
        // Set before super.onWellebexCreate so the base create sees it.
        activityId = "2-8-6";
        super.onWellebexCreate(bundle);
        // queryFunctionId is set after super.onWellebexCreate. It marks deal-query responses (1506)
        // for the base list class.
        queryFunctionId = 1506;
    }

    @Override
    protected boolean refreshView() {
        showProgressDialog();
        TradeRequestSender.queryFuturesDeals(networkCallback);
        return true;
    }

}
