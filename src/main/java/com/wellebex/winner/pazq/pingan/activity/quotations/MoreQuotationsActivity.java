/*
 * Shows a menu of four market entries on a black background with the title bar hidden. Tapping an
 * entry opens its page through PageNavigator by a page code and records a matching event with
 * EventTracker.
 */
package com.wellebex.winner.pazq.pingan.activity.quotations;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.pingan.activity.PABaseActivity;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.common.util.PageNavigator;

public class MoreQuotationsActivity extends PABaseActivity implements
		View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hq_more_activity);

		LinearLayout root = (LinearLayout) findViewById(R.id.hq_more);
		root.setBackgroundColor(Color.BLACK);

		findViewById(R.id.dpzs).setOnClickListener(this);
		findViewById(R.id.bkhq).setOnClickListener(this);
		findViewById(R.id.tsbk).setOnClickListener(this);
		findViewById(R.id.wphq).setOnClickListener(this);
	}

	@Override
	public void setTitleView(PATitleView titleView) {
		titleView.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		// Each of the four ids maps to one page code and one event name; clicks from any other
		// view are ignored.
		switch (v.getId()) {
		case R.id.dpzs:
			PageNavigator.openPage(this, "1-8", null);
			EventTracker.onEvent(this, "pasmarketindex", "market");
			break;
		case R.id.bkhq:
			PageNavigator.openPage(this, "1-10", null);
			EventTracker.onEvent(this, "pasmarketplatemarket", "market");
			break;
		case R.id.tsbk:
			PageNavigator.openPage(this, "1-27", null);
			EventTracker.onEvent(this, "pasmarketdelist", "market");
			break;
		case R.id.wphq:
			PageNavigator.openPage(this, "1-15", null);
			EventTracker.onEvent(this, "pasmarketoutside", "market");
			break;
		default:
			break;
		}
	}
}
