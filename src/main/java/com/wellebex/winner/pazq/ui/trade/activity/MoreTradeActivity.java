/*
 * Menu screen for further trade functions. onCreate inflates the layout and makes the logout
 * button visible and clickable, and onNewIntent repeats that step. Clicks map view ids to fixed
 * page ids opened through PageNavigator. The logout button instead calls ShareHelper.logout, whose
 * callback opens a page and records a logout event. A separate tagClickListener opens whatever
 * page id a view carries as its String tag.
 */
package com.wellebex.winner.pazq.ui.trade.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.listener.AccountChangeListener;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.common.util.ShareHelper;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;

public class MoreTradeActivity extends TradeBaseActivity implements View.OnClickListener {
    /**
     * 活动标签的单击事件
     */
    protected View.OnClickListener tagClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The tag must be a String page id. Views with no tag are ignored, while a tag of
            // another type would fail the cast.
            String startActivityId = (String) v.getTag();
            if (startActivityId != null) {
                PageNavigator.openPage(MoreTradeActivity.this, startActivityId, null);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.more_trade_activity);
        initViews2();
    }

    @Override
    public void setTitleView(PATitleView titleView) {
    }

    @Override
    public void onClick(View v) {
        // The base handler runs first for every click, and then the ids below are matched.
        super.onClick(v);

        switch (v.getId()) {
            case R.id.more_trade_bank_stock:
                PageNavigator.openPage(MoreTradeActivity.this, "5-21-6", null);
                break;

            case R.id.more_trade_multi_bank:
                PageNavigator.openPage(MoreTradeActivity.this, "5-21-7", null);
                break;

            case R.id.loginout_btn:
                ShareHelper.logout(this, new AccountChangeListener() {
                    // Runs when ShareHelper.logout invokes the callback, not at click time.
                    @Override
                    public void onLogout() {
                        // 退出交易账号（会话已由 ShareHelper.logout 清除）
                        PageNavigator.openPage(MoreTradeActivity.this, "1-1:1", null);
                        EventTracker.onEvent(MoreTradeActivity.this, "logout", "trade");
                    }
                });
                break;

            default:
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Re-applies the visibility and the click listener when the activity is reused with a new
        // intent.
        initViews2();
    }

    protected void initViews2() {
        findViewById(R.id.loginout_btn).setVisibility(View.VISIBLE);
        findViewById(R.id.loginout_btn).setOnClickListener(this);
    }

}
