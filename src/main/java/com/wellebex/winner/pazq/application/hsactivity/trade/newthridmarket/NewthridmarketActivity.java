/*
 * Opens the page for a tapped menu item and passes the item's title as an extra. Ids 1-21-8-5 and
 * 1-21-8-6 also pass a "trade_type" mode, IB and IS respectively.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.newthridmarket;

import android.content.Intent;

import com.wellebex.winner.pazq.application.hsactivity.trade.base.activity.TradeMainActivity;
import com.wellebex.winner.pazq.common.util.PageNavigator;

public class NewthridmarketActivity extends TradeMainActivity {
    
    
    @Override
    protected void onItemClicked(String id, String title) {
        Intent intent = new Intent();
        intent.putExtra("title", title);
        // Any other id opens its page with only the title and no "trade_type" extra.
        if (id.equals("1-21-8-5")) {
            intent.putExtra("trade_type", NewthridmarketEntrustBaseActivity.TradeMode.IB);
        } else if (id.equals("1-21-8-6")) {
            intent.putExtra("trade_type", NewthridmarketEntrustBaseActivity.TradeMode.IS);
        }
        PageNavigator.openPage(this, id, intent);
    }
}
