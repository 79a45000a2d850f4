/*
 * Stock-account menu screen. Each tap on a known row opens a page code or a web URL and records a
 * tracking event under "stock_account". Taps on unknown views do nothing.
 */
package com.wellebex.winner.pazq.ui.account.activity;

import android.os.Bundle;
import android.view.View;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.common.analytics.UrlConstants;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.ui.common.base.PABaseActivity;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;

/**
 * <p/>
 * desc: 股票账户页面
 */
public class StockAccountActivity extends PABaseActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stock_account_activity);
        initViews();
    }

    @Override
    public void setTitleView(PATitleView mTitleView) {
    }

    public void initViews() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 我的信息
            case R.id.my_info:
                // "My info" opens page code "2-1-1-2".
                PageNavigator.openPage(this, "2-1-1-2", null);
                EventTracker.onEvent(this, "myinformation", "stock_account");
                break;
            case R.id.my_Shareholder:
                PageNavigator.openUrl(this, UrlConstants.WebUrls.TRANSFER_CUSTODY_URL, null);
                EventTracker.onEvent(this, "transfer", "stock_account");
                break;
            case R.id.bank_transfer:
                //银证转账
                PageNavigator.openPage(this, "4-1", null);
                EventTracker.onEvent(this, "mystockaccount", "stock_account");
                break;
            case R.id.trade_pwd:
                // The trade-password web page opens with the title "修改股票密码".
                PageNavigator.openUrl(this, UrlConstants.WebUrls.TRADE_PASSWORD_URL, "修改股票密码");
                EventTracker.onEvent(this, "changestocktradepwd", "stock_account");
                break;
        }
    }
}
