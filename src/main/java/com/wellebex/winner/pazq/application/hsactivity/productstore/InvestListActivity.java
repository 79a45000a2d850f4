/*
 * Shows the investment product list. It inflates the list layout, finds the InvestListView and
 * refreshes it during create, so loading starts at once. The title comes from the invest_product
 * string resource, and search is turned off.
 */
package com.wellebex.winner.pazq.application.hsactivity.productstore;

import android.os.Bundle;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.base.activity.AbstractActivity;
import com.wellebex.winner.pazq.application.hsactivity.productstore.view.InvestListView;

public class InvestListActivity extends AbstractActivity {

	private InvestListView listView;

	@Override
	public void onWellebexCreate(Bundle bundle) {
		setContentView(R.layout.invest_list_activity);
		listView = (InvestListView) findViewById(R.id.investlistview);
		listView.refresh();
	}


	/**
	 * 获取自定义标题内容
	 */
	@Override
	public CharSequence getCustomeTitle() {

		return getResources().getString(R.string.invest_product);
	}

	@Override
	public boolean showSearch() {
		return false;
	}

}
