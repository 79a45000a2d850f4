/*
 * Query page that hides the date selector, sets functionId 28525 for the base class, and on every
 * resume shows a loading indicator and requests the list through TradeRequests.queryNewStock.
 */
package com.wellebex.winner.pazq.ui.trade.activity.margin;

import android.os.Bundle;
import android.view.View;

import com.wellebex.winner.pazq.business.TradeRequests;
import com.wellebex.winner.pazq.common.util.LoadingUtil;

/**
 * 信用-查询-新股申购
 */
public class MarginNewStockQueryActivity extends MarginQueryBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        dateSelectWidget.setVisibility(View.GONE);
        functionId = 28525;
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadData();
    }

    private void loadData() {
        LoadingUtil.showLoading(this);
        TradeRequests.queryNewStock(this);
    }

}
