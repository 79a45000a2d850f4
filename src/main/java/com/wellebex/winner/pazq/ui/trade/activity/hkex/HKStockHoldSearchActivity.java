package com.wellebex.winner.pazq.ui.trade.activity.hkex;

import android.view.View;

import com.wellebex.winner.pazq.business.TradeRequests;
import com.wellebex.winner.pazq.common.util.AccountUtil;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;

/**
 * 港股通持仓查询结果界面，与HKStockHoldActivity区别在于，本界面按请求类型区分展示，不展示资产明细<br>
 * 其他参见{@link HKStockHoldActivity}
 */
public class HKStockHoldSearchActivity extends HKStockHoldActivity {

    @Override
    public void setTitleView(PATitleView titleView) {
        titleView.setTitleVisible(true);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // This screen shows no asset details, so the asset view is hidden after the base resume.
        if (assetView != null && assetView.getVisibility() == View.VISIBLE) {
            assetView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void loadHoldData() {
        // Unlike the base class, no hold config request happens here; "17-1-4-3" queries stocks with
        // the first "S" account and any other id funds with the first "G" account.
        if ("17-1-4-3".equals(getActivityId())) {
            stockAccount = AccountUtil.getStockAccount("S", 0);
            TradeRequests.queryHoldings(stockAccount, this);
        } else {
            stockAccount = AccountUtil.getStockAccount("G", 0);
            TradeRequests.queryHoldFunds(stockAccount, this);
        }
    }
}
