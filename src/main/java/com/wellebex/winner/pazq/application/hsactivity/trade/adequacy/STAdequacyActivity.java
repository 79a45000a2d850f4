/*
 * Handles item clicks from TradeMainActivity by opening the page registered under the clicked
 * activity id, passing the item's title in the "title" extra of a new Intent.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.adequacy;

import android.content.Intent;

import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.activity.TradeMainActivity;

public class STAdequacyActivity extends TradeMainActivity {

	@Override
	protected void onItemClicked(String activityId, String title) {
		Intent intent = new Intent();
		intent.putExtra("title", title);
		PageNavigator.openPage(STAdequacyActivity.this, activityId, intent);
	}
}
