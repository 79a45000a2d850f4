/*
 * A trade menu screen that forwards each item tap to PageNavigator with an Intent carrying the
 * title, the menu number as "fromActivity" and, for the two bank items, a key_bank flag.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.multibank;

import android.content.Intent;

import com.wellebex.winner.pazq.application.hsactivity.trade.base.activity.TradeMainActivity;
import com.wellebex.winner.pazq.common.util.PageNavigator;

public class MultiBankActivity extends TradeMainActivity {

	@Override
	protected void onItemClicked(String menuNo, String title) {
		Intent intent = new Intent();
		intent.putExtra("title", title);
		// "1-21-7-2" sets key_bank to true and "1-21-7-3" sets it to false; any other item sends
		// no flag.
		if (menuNo.equals("1-21-7-2")) {
			intent.putExtra("key_bank", true);
		} else if (menuNo.equals("1-21-7-3")) {
			intent.putExtra("key_bank", false);
		} else if (menuNo.equals("1-21-7-8")) {
			intent.putExtra("fromActivity", "1-21-7-8");
		}
		intent.putExtra("fromActivity", menuNo);
		PageNavigator.openPage(MultiBankActivity.this, menuNo, intent);
	}
}
