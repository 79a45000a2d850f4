/*
 * Builds a grid of quote function entries from the "quote_function" config value, read as
 * comma-separated title:intent pairs, so "A:x,B:y" makes two GuideItems. Each entry must contain a
 * colon, or reading item[1] throws, and entries for which GuideItem.create returns null are
 * skipped. Tapping a cell opens the page whose id is in that view's tag, and cells with no tag do
 * nothing. The screen title comes from the activity registry entry for this activity's id.
 */
package com.wellebex.winner.pazq.application.hsactivity.quote.base.activity;

import com.wellebex.winner.pazq.common.util.PageNavigator;
import android.os.Bundle;
import android.view.View;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.common.activity.ActivityRegistry;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.base.activity.AbstractActivity;
import com.wellebex.winner.pazq.application.widget.HsNinecaseView;
import com.wellebex.winner.pazq.application.widget.CellAdapter;
import com.wellebex.winner.pazq.model.GuideItem;

import java.util.ArrayList;
import java.util.List;

public class QuoteFuctionGuideActivity extends AbstractActivity{

	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		setContentView(R.layout.quote_main_activity);
		HsNinecaseView ninecase = (HsNinecaseView)findViewById(R.id.hsninecseview);
		ninecase.setCellSpacing(0);
		CellAdapter cellAdapter = new CellAdapter(this);
		List<GuideItem> data = new ArrayList<GuideItem>();
		
		String str = PASApplication.getInstance2().getConfigManager().getConfig("quote_function");
		String[] str1 = str.split(",");
		for (int i = 0; i < str1.length; i++) {
			String[] item = str1[i].split(":");
			String title = item[0];
			String intent = item[1];
			
			GuideItem guideitem = GuideItem.create(title,intent);
			if(guideitem!=null)
			{
				data.add(guideitem);
			}
		}
		 cellAdapter.setData(data, itemClickListener);
		 ninecase.setCellAdapter(cellAdapter);
	}

	
	private View.OnClickListener itemClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			String ActivityId = (String)v.getTag();
			if(ActivityId!=null)
				PageNavigator.openPage(QuoteFuctionGuideActivity.this, ActivityId);
		}
	};
	@Override
	public CharSequence getCustomeTitle() {
		return ActivityRegistry.getInstance().getActivityStruct(getActivityId()).getTitle();
        
	}
}
