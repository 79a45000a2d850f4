/*
 * Query list on SimpleQueryListActivity that shows progress, hides the back button, and on each
 * requestData runs the base request and then queryMarginBalance with an empty string and true.
 */
package com.wellebex.winner.pazq.ui.trade.activity.margin;

import android.os.Bundle;

import com.wellebex.winner.pazq.business.TradeRequests;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;
import com.wellebex.winner.pazq.ui.trade.activity.SimpleQueryListActivity;

public class MarginBalanceActivity extends SimpleQueryListActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the flag is already true while the base onCreate runs.
        super.showProgress = true;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setTitleView(PATitleView titleView) {
        titleView.setBackVisible(false);
    }

    @Override
    public int requestData() {
    	super.requestData();
        TradeRequests.queryMarginBalance("", true, this);
        return 405;
    }
}
