/*
 * ETF menu page that opens the page registered for the clicked item's key and passes the item's
 * title as the "title" extra.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.etf;

import android.content.Intent;

import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.event.TradeActivityCallback;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.activity.TradeMainActivity;

/**
 * ETF
 */
public class ETFActivity extends TradeMainActivity implements TradeActivityCallback{

	@Override
	protected void onItemClicked(String key, String title) {
		Intent intent = new Intent();
        intent.putExtra("title", title);
        // A null key opens nothing.
        if(key != null){
            PageNavigator.openPage(this, key, intent);
        }
	}
	
}
