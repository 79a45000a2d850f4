/*
 * Opens the agreement-based order screen in IS mode by putting that mode into the intent before
 * the parent's create reads "tradeType".
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.newthridmarket;

import android.content.Intent;
import android.os.Bundle;

public class NewthridmarketConfirmSellActivity extends NewthridmarketConfirmBuySellActivity {

	@Override
	public void onWellebexCreate(Bundle bundle) {
		Intent intent=getIntent();
		intent.putExtra("tradeType", NewthridmarketEntrustBaseActivity.TradeMode.IS);
		super.onWellebexCreate(bundle);
	}
}
