/*
 * Menu page for bank-securities transfers: it supplies no menu items of its own, hides the
 * inherited menu button each time it resumes, takes its title from a string resource, and turns
 * each item click into a PageNavigator call that carries the item title plus extras chosen by the
 * item id.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.bank;

import android.content.Intent;
import android.view.View;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.activity.TradeMainActivity;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.model.MenuItem2;

import java.util.ArrayList;
import java.util.List;

/**
 * 银证转账
 * 
 * 
 */
public class BankTradeActivity extends TradeMainActivity {

	@Override
	protected void onItemClicked(String id, String tradeTitle) {
		Intent intent = new Intent();
		intent.putExtra("title", tradeTitle);
		// A null id opens nothing. Ids 1-21-6-1 and 1-21-6-2 set key_bank to true and false
		// respectively, 1-21-6-4 gets only fromActivity, and any other id opens with just the
		// title.
		if (id != null) {
			if (id.equals("1-21-6-1")) {
				intent.putExtra("key_bank", true);
				intent.putExtra("fromActivity", "1-21-6-1");
			} else if (id.equals("1-21-6-2")) {
				intent.putExtra("key_bank", false);
				intent.putExtra("fromActivity", "1-21-6-2");
			} else if (id.equals("1-21-6-4")) {
				intent.putExtra("fromActivity", "1-21-6-4");
			}

			PageNavigator.openPage(this,id, intent);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
 
		// The null check covers the case where the base class never created the button; hiding it
		// here runs on every resume.
		if(super.mineMenuButton != null){
			super.mineMenuButton.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected List<MenuItem2> getMenuItems() {
		return new ArrayList<MenuItem2>();
	}
	
	@Override
	public CharSequence getCustomeTitle() {
		return getResources().getString(R.string.title_bankstock);
	}
}
