/*
 * Shows a cached data packet as a detail list. On create it sets the detail layout and hides the
 * context-menu strip. It then fetches the packet from DataSetCache at the intent's dataset_index,
 * builds a list adapter for it through TradeAdapterFactory and installs it. The intent's
 * activity_title_key string becomes the title when present.
 */
package com.wellebex.winner.pazq.application.hsactivity.quote.outerplate;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.adapter.TradeListAdapter;
import com.wellebex.winner.pazq.application.hsactivity.base.activity.AbstractListActivity;
import com.wellebex.sdk.data.table.dataset.model.Dataset;
import com.wellebex.winner.pazq.util.DataSetCache;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.util.TradeAdapterFactory;

public class ShowDataSetDetailActivity extends AbstractListActivity {
	
	private BizPacket dataPacket;
	private Dataset dataSet;
	private String activityTitle;

	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.winner_detail_activity);
	   LinearLayout cmllayout = (LinearLayout) findViewById(R.id.context_menu_ll);
        // The check lets the layout leave out the context-menu strip.
        if (cmllayout != null) {
            cmllayout.setVisibility(View.GONE);
        }
		Intent i = getIntent();
		int postion = i.getIntExtra("dataset_index", 0);
		
		// The packet to show comes from the data set cache at the index passed in the intent,
		// 0 if none is given.
		dataPacket =   DataSetCache.getDataSet(postion);
		this.activityTitle = i.getStringExtra("activity_title_key");
		
		int resourceId = i.getIntExtra("key_funcresid", 0);
		// A missing or zero key_funcresid calls finish, but finish only schedules closing, so the
		// adapter below is still built and set in this call.
		if (resourceId == 0) {
			this.finish();
		}	
		TradeListAdapter h = TradeAdapterFactory.createAdapter(
				getApplicationContext(), dataPacket);
		setListAdapter(h);
		
	}
	
	@Override
	public CharSequence getCustomeTitle() {
		// Falls back to the base title when no title extra was passed.
		return this.activityTitle == null? super.getCustomeTitle() :this.activityTitle;
	}

}
