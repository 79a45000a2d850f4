/*
 * Fund trade menu that opens the page for a tapped item, with separate routing for the risk
 * evaluation entry.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.fund;

import android.content.Intent;
import android.view.View;

import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.activity.TradeMainActivity;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.util.StringUtils;

public class FundTradeActivity extends TradeMainActivity {

    @Override
    protected void onItemClicked(String activityId, String tradeTitle) {
        // For 1-21-5-16 the config value fund_riskevaluation_type picks the target: 1 opens the
        // in-app page titled from the stock data manager. Any other value opens
        // fund_riskevaluation_url, and a null or blank URL shows a toast instead.
        if (activityId.equals("1-21-5-16")) {
            String riskEvaluationType = PASApplication.getInstance2().getConfigManager().getConfig("fund_riskevaluation_type");
            /* 进入APP内部界面 */
            if (riskEvaluationType.equals("1")) {
                Intent intent = new Intent();
                intent.putExtra("title", PASApplication.getInstance2().getStockDataManager().getTitle(activityId));
                PageNavigator.openPage(this, activityId, intent);
            } else {
                String url = PASApplication.getInstance2().getConfigManager().getConfig("fund_riskevaluation_url");
                if (url != null && url.trim().length() != 0) {
                    PageNavigator.openUrl(this, url, null);
                } else {
                	StringUtils.showToast("链接地址不存在！");
                }
            }
        } else {
            // Every other item opens its page with the title the menu passed in.
            Intent intent = new Intent();
            intent.putExtra("title", tradeTitle);
            PageNavigator.openPage(this, activityId, intent);
        }
    }

    @Override
    protected boolean hasCustomTitleBar() {
        super.hasCustomTitleBar();
        if (popButton != null) {
            popButton.setVisibility(View.GONE);
        }
        return true;
    }
}
