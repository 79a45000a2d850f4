/*
 * Defines the current day's deal query on HKNewQueryBaseActivity: six response field keys,
 * function id 7769, three slash-joined column titles, and a request sent on every resume, with the
 * date picker hidden.
 */
package com.wellebex.winner.pazq.ui.trade.activity.hkex;

import android.os.Bundle;
import android.view.View;

import com.wellebex.winner.pazq.business.TradeRequests;
import com.wellebex.winner.pazq.common.util.LoadingUtil;

/**
 * 港股通当日成交查询界面
 */
public class HKTodayDealActivity extends HKNewQueryBaseActivity {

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
                "business_time",
                "entrust_bs",
                "stock_code",
                "stock_name",
                "business_price",
                "business_amount"
        };
    }

    @Override
    public int getFunctionId() {
        return 7769;
    }

    @Override
    public String[] getSixTitles() {
        return new String[]{"\u6210\u4ea4\u65f6\u95f4/\u4e70\u5356\u65b9\u5411", "\u4ee3\u7801/\u540d\u79f0", "\u6210\u4ea4\u4ef7\u683c/\u6570\u91cf"};
    }

    @Override
    protected void onResume() {
        super.onResume();

        loadData();
    }

    @Override
    public void loadData() {
        // The loading indicator is shown first; id "17-1-4-1" sends the deal detail request and
        // every other id the plain deal query.
        LoadingUtil.showLoading(HKTodayDealActivity.this);
        if ("17-1-4-1".equals(getActivityId())) {
            TradeRequests.queryDealDetail(this);
        } else {
            TradeRequests.queryDeal(this);
        }
    }
}
