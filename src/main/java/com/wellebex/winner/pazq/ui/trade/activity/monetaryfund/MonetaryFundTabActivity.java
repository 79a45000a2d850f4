/*
 * Hosts five money-market fund tabs, taking titles from a string array and ids from getTabIds, and
 * logs an analytics event each time a page is selected.
 */
package com.wellebex.winner.pazq.ui.trade.activity.monetaryfund;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.common.analytics.AnalyticsKeys;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.ui.trade.activity.StockTabActivity;

/**
 * 货币基金tab页面
 */
public class MonetaryFundTabActivity extends StockTabActivity
{
    /**
     * Indexed by page position, so entry order must match the order of the titles and ids. A
     * position beyond four would throw.
     */
    private String[] pageCodes =
    {
            AnalyticsKeys.MONETARY_TAB_PURCHASE,
            AnalyticsKeys.MONETARY_TAB_REDEEM,
            AnalyticsKeys.MONETARY_TAB_HOLD,
            AnalyticsKeys.MONETARY_TAB_FLOW,
            AnalyticsKeys.MONETARY_TAB_QUERY
    };

    @Override
    protected String[] getTabTitles()
    {
        return getResources().getStringArray(R.array.monetary_fund_tab_items);
    }

    @Override
    protected String[] getTabIds()
    {
        // The third id has a different prefix from the other four.
        String[] pages =
        {
                "16-1:0",
                "16-1:1",
                "3-1-1:2",
                "16-1:3",
                "16-1:4"
        };
        return pages;
    }

    @Override
    public void onPageSelected(int position)
    {
        super.onPageSelected(position);
        EventTracker.onEvent(this, pageCodes[position], "function_trade_currencyfund");
    }
}
