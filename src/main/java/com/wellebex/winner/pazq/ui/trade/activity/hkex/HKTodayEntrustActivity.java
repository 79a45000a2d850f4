/*
 * Defines the current day's entrust query on HKNewQueryBaseActivity: six response field keys,
 * function id 7768, three slash-joined column titles, and a request sent on every resume, with the
 * date picker hidden.
 */
package com.wellebex.winner.pazq.ui.trade.activity.hkex;

import android.os.Bundle;
import android.view.View;

import com.wellebex.winner.pazq.business.TradeRequests;
import com.wellebex.winner.pazq.common.util.LoadingUtil;

/**
 * 港股通当日委托查询界面
 *
 */
public class HKTodayEntrustActivity extends HKNewQueryBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        dateSelectWidget.setVisibility(View.GONE);
    }

    @Override
    protected String[] getFieldKeys() {
        // Six keys in a fixed order, to go with the three slash-joined titles returned by
        // getSixTitles.
        return new String[]{
                "stock_name",
                "report_time",
                "entrust_price",
                "entrust_amount",
                "entrust_bs",
                "status_name"
        };
    }

    @Override
    public int getFunctionId() {
        return 7768;
    }

    @Override
    public String[] getSixTitles() {
        return new String[]{"\u540d\u79f0/\u65f6\u95f4", "\u59d4\u6258\u4ef7\u683c/\u59d4\u6258\u6570\u91cf", "\u4e70\u5356\u65b9\u5411/\u72b6\u6001"};
    }

    @Override
    protected void onResume() {
        super.onResume();

        loadData();
    }

    @Override
    public void loadData() {
        // The loading indicator is shown first; id "17-1-4-0" sends the entrust detail request and
        // every other id the HK today-entrust query.
        LoadingUtil.showLoading(HKTodayEntrustActivity.this);
        if ("17-1-4-0".equals(getActivityId())) {
            TradeRequests.queryEntrustDetail(this);
        } else {
            TradeRequests.queryHKTodayEntrust(this);
        }
    }
}
