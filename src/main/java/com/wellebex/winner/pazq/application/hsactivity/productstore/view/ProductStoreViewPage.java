/*
 * Three-tab pager holding the calendar, invest and financing lists in that order. Only the
 * calendar list loads while the pages are being built. The other lists load when their tab is
 * selected, and reselecting a tab reloads its list.
 */
package com.wellebex.winner.pazq.application.hsactivity.productstore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.wellebex.winner.pazq.application.widget.TitleViewPage;

import java.util.ArrayList;
import java.util.List;

public class ProductStoreViewPage extends TitleViewPage {

	CalendarListView calendarList ;
	InvestListView investList ;
	FinancingListView financingList ;
	public ProductStoreViewPage(Context context) {
		super(context);
	}

	public ProductStoreViewPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected List<View> createPages() {
		List<View> views = new ArrayList<View>();
		
		calendarList = new CalendarListView(getContext());
		calendarList.refresh();
		investList = new InvestListView(getContext()) ;
		financingList = new FinancingListView(getContext()) ;
		
		views.add(calendarList);
		views.add(investList);
		views.add(financingList);
		
		return views;
	}

	@Override
	protected void onPageChanged(int oldpos, int pos) {
		// Positions follow the order the views were added in createPages.
		if(pos == 0){
			calendarList.refresh();
		}else if(pos == 1){
			// Tab 1 reloads in the same way.
			investList.refresh();
		}else if(pos == 2){
			financingList.refresh();
		}
	}

	
	

}
