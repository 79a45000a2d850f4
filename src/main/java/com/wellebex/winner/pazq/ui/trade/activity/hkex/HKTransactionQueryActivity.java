/*
 * Defines a transaction query on HKNewQueryBaseActivity with six field keys, function id 28563 and
 * three slash-joined titles. Unlike the two day-query screens, it keeps the date picker visible
 * and sends its begin and end dates with every request, on each resume and each search.
 */
package com.wellebex.winner.pazq.ui.trade.activity.hkex;

import com.wellebex.winner.pazq.business.TradeRequests;
import com.wellebex.winner.pazq.common.util.LoadingUtil;

/**
 * 港股通余额交易查询界面
 *
 */
public class HKTransactionQueryActivity extends HKNewQueryBaseActivity {

    @Override
    protected String[] getFieldKeys() {
        // Six keys in a fixed order, to go with the three slash-joined titles returned by
        // getSixTitles.
        return new String[]{
                "entrust_prop_name",
                "stock_name",
                "business_amount",
                "business_price",
                "business_balance",
                "exchange_rate"
        };
    }

    @Override
    public int getFunctionId() {
        return 28563;
    }

    @Override
    public String[] getSixTitles() {
        return new String[]{"\u4e1a\u52a1\u540d\u79f0/\u540d\u79f0", "\u6210\u4ea4\u6570\u91cf/\u6210\u4ea4\u4ef7\u683c", "\u6210\u4ea4\u91d1\u989d/\u6c47\u7387"};
    }

    @Override
    protected void onResume() {
        super.onResume();

        loadData();
    }

    @Override
    public void loadSearchData() {
        // The base search step runs first; then the data is reloaded with the picker's current
        // date range.
        super.loadSearchData();

        loadData();
    }

    @Override
    public void loadData() {
        LoadingUtil.showLoading(HKTransactionQueryActivity.this);
        // Both branches send the same begin and end dates from the picker; only id "17-1-4-11"
        // uses the with-date request, and the loading indicator is shown beforehand in either
        // case.
        if ("17-1-4-11".equals(getActivityId())) {
            TradeRequests.queryTransactionWithDate(this, dateSelectWidget.getBeginDate(), dateSelectWidget.getEndDate());
        } else {
            TradeRequests.queryTransaction(this, dateSelectWidget.getBeginDate(), dateSelectWidget.getEndDate());
        }
    }
}
