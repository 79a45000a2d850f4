/*
 * Shows a grid of extra trade functions and a logout button. The grid is built from the menu items
 * that ActivityHistoryManager holds for the account type, filtered by the current session's trade
 * type. Tapping a cell opens the page whose id is the cell's tag. The grid is built on create and
 * rebuilt whenever a new intent reaches this activity.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.base.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.TradeAbstractActivity;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.event.TradeActivityCallback;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.application.widget.CellAdapter;
import com.wellebex.winner.pazq.application.widget.HsNinecaseView;
import com.wellebex.winner.pazq.model.GuideItem;
import com.wellebex.winner.pazq.model.MenuItem2;
import com.wellebex.winner.pazq.pingan.format.FormatUtils;
import com.wellebex.winner.pazq.util.ActivityHistoryManager;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.common.util.ShareHelper;
import com.wellebex.winner.pazq.listener.AccountChangeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 交易界面包含更多交易的表格
 */

public class TradeFuctionGuideActivity extends TradeAbstractActivity implements TradeActivityCallback{

	/**
	 * Shared by every grid cell: it casts the clicked view's tag to a String activity id and opens
	 * that page, so a cell whose tag is null does nothing.
	 */
	protected View.OnClickListener activityClickListener = new View.OnClickListener(){		
		@Override
		public void onClick(View v) {
			
			String activityId = (String)v.getTag();
			
			if(activityId != null) {
				PageNavigator.openPage(TradeFuctionGuideActivity.this, activityId);
			}
		}		
	};
	
	@Override
	public void onWellebexCreate(Bundle arg0) {
		setContentView(R.layout.trade_guide_activity);
		// Runs right after setContentView because rebuildGuideGrid looks up the grid view in this
		// layout.
		rebuildGuideGrid();
		
        // 设置退出按钮
        findViewById(R.id.loginout_btn).setVisibility(View.VISIBLE);
        findViewById(R.id.loginout_btn).setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
            	// The data store logout, the event record and finish run only inside the onLogout
            	// callback, so nothing is cleared unless ShareHelper reports the logout.
            	ShareHelper.logout(TradeFuctionGuideActivity.this, new AccountChangeListener() {
					@Override
					public void onLogout() {
						PASApplication.getInstance2().getDataStore().logout();
						EventTracker.onEvent(TradeFuctionGuideActivity.this, "logout", "trade");
						finish();
					}
            	});
			}
        });
		
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Rebuilds on a new intent so a reused instance shows items for the current trade type and
		// menu records rather than the ones from creation.
		rebuildGuideGrid();
	}
	
	
	/**
	 * Rebuilds the nine-cell grid from the recorded menu items, filtered by
	 * the current trade type.
	 */
	protected void rebuildGuideGrid() {		

		HsNinecaseView view = (HsNinecaseView)findViewById(R.id.hsninecseview);
		
		// The trade type value picks the filter below: 3 keeps every recorded item except 1-21-4,
		// 1-21-9 and 1-21-24, and any other value keeps only 1-21-6 and 1-21-7.
		int type = PASApplication.getInstance2().getDataStore().getCurrentSession().getTradeType().getTypeValue();
		
		CellAdapter adapter = new CellAdapter(this);
		List<GuideItem> items = new ArrayList<GuideItem>();
		
		//根据ActivityHistoryManager中已加入的activity 显示九木格视图
		ArrayList<MenuItem2> menus = ActivityHistoryManager.getInstance().getMenuItems(getAccountType());
		
		// The recorded order is kept, so for type 3 with records [1-21-6, 1-21-4, 1-21-7] the grid
		// shows 1-21-6 then 1-21-7.
		for(MenuItem2 menu : menus) {
			String activityId = menu.getJumpId();
			
			if(type == 3){
				// 排除以下功能
				if(!(activityId.equals("1-21-4") 
						|| activityId.equals("1-21-9")
						|| activityId.equals("1-21-24"))){
					
					String name = menu.title;
					GuideItem item = GuideItem.create(name, activityId);
					item.description = menu.description;
					if(item != null){
						items.add(item);
					}

				}
			}else {
				// 只显示以下功能
				if(activityId.equals("1-21-6") 
						|| activityId.equals("1-21-7")){					
					
					String name = menu.title;
					GuideItem item = GuideItem.create(name, activityId);
					item.description = menu.description;
					if(item != null){
						items.add(item);
					}
				}
			}
		}			
        
        // The same click listener goes to every cell, so the only thing that tells cells apart is
        // the id each one carries.
        adapter.setData(items, activityClickListener);		
		
		view.setCellAdapter(adapter);
	}	
	
	@Override
	public CharSequence getCustomeTitle() {
		return "更多交易";
	}

	
	@Override 
	protected boolean hasCustomTitleBar() {
		boolean has = super.hasCustomTitleBar();
		
		popButton.setVisibility(View.GONE);
		stockButton.setVisibility(View.VISIBLE);
		moreButton.setVisibility(View.GONE);
		
		return has;
	}	
}
