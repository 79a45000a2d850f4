/*
 * Foreign-currency query screen built on HKQueryBaseActivity: it hides the date picker and sets
 * functionId to 7760, so the base class accepts only replies with that id.
 */
package com.wellebex.winner.pazq.ui.trade.activity.hkex;

import android.os.Bundle;
import android.view.View;

import com.wellebex.winner.pazq.business.TradeRequests;
import com.wellebex.winner.pazq.common.util.LoadingUtil;

/**
 * 功能：外币查询
 */
public class HKCurrencyQueryActivity extends HKQueryBaseActivity {

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dateSelectWidget.setVisibility(View.GONE);
        functionId = 7760;
    }

    @Override
    protected void onResume() {
        super.onResume();
        initWidgets();
    }

    /**
     * 向后台发送外币查询请求
     */
    private void initWidgets() {
        // Runs on every resume, so returning to the screen refreshes the data; activity id
        // "17-1-4-9" uses the alternate currency query.
        LoadingUtil.showLoading(this);

        if ("17-1-4-9".equals(getActivityId())) {
            TradeRequests.queryCurrencyTf(this);
        } else {
            TradeRequests.queryCurrency(this);
        }
    }
}
