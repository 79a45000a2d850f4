/*
 * Shows the stock account menu and routes clicks on four views. Each view opens either a web page
 * whose address comes from AppConstants or an internal page by code, and then records a tracking
 * event tagged "stock_account".
 */
package com.wellebex.winner.pazq.pingan.activity.user;

import android.os.Bundle;
import android.view.View;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.pingan.activity.PABaseActivity;
import com.wellebex.winner.pazq.pingan.constants.AppConstants;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.common.util.PageNavigator;

/**
 * 股票账户
 *
 */
public class StockAccountActivity extends PABaseActivity implements View.OnClickListener {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stock_account_activity);
        initViews();
    }

    @Override
    public void setTitleView(PATitleView titleView) {

    }

    public void initViews() {

    }

    @Override
    public void onClick(View v) {
        // In each case navigation runs before the tracking call, and ids not listed fall through
        // to default and do nothing. The trade-password URL is opened with a title string, and the
        // shareholder URL with a null title.
        switch (v.getId()) {
            case R.id.trade_pwd:
                PageNavigator.openUrl(this, AppConstants.UrlConstants.GP_MODIFY_TRADE_PSW, "修改股票密码");
                EventTracker.onEvent(this, "changestocktradepwd", "stock_account");
                break;
            case R.id.my_info:
                PageNavigator.openPage(this, "8-94-1", null);
                EventTracker.onEvent(this, "myinformation", "stock_account");
                break;
            case R.id.my_Shareholder:
                PageNavigator.openUrl(this, AppConstants.UrlConstants.GP_MY_SHAREHILDER, null);
                EventTracker.onEvent(this, "transfer", "stock_account");
                break;
            case R.id.bank_transfer:
                PageNavigator.openPage(this, "9-2-3", null);
                EventTracker.onEvent(this, "mystockaccount", "stock_account");
                break;
            default:
                break;
        }
    }
}
