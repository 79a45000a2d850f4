/*
 * Mock-trading login entry screen with the title bar hidden. A click on the mock_stock_trade_btn
 * view sends the top-level activity to the login page through PageNavigator. Other clicks only
 * reach the base handler.
 */
package com.wellebex.winner.pazq.ui.trade.activity;

import android.os.Bundle;
import android.view.View;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.ui.common.base.PABaseActivity;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;

public class MockStockTradeLoginActivity extends PABaseActivity {

    @Override
    public void setTitleView(PATitleView titleView) {
        titleView.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mock_stock_login);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.mock_stock_trade_btn:
                PageNavigator.toLogin(this.getTopLevelActivity(), null);
                break;

            default:
                break;
        }
    }
}
