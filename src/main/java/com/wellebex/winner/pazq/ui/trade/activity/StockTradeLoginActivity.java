/*
 * Trade login entry screen with the title bar hidden. The login button sends the top-level
 * activity to the login page through PageNavigator. The account-opening button calls
 * ShareHelper.openAccount from the top-level activity with four empty strings. Other clicks only
 * reach the base handler.
 */
package com.wellebex.winner.pazq.ui.trade.activity;

import android.os.Bundle;
import android.view.View;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.common.util.ShareHelper;
import com.wellebex.winner.pazq.ui.common.base.PABaseActivity;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;

/**
 * 登录交易界面
 *
 */
public class StockTradeLoginActivity extends PABaseActivity {

    @Override
    public void setTitleView(PATitleView titleView) {
        titleView.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trade_login);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.trade_login_btn:
                PageNavigator.toLogin(this.getTopLevelActivity(), null);
                break;
            case R.id.trade_login_kaihu_btn:
                ShareHelper.openAccount(getTopLevelActivity(), "", "", "", "");
                break;

            default:
                break;
        }
    }
}
