/*
 * Trade menu screen that lists the trade items configured for the current activity. Items can be
 * grouped into tabs, and each tab's item list is cached by tab key. Clicking an item opens its
 * page with the item title as an extra. In mode 2, when gestures are enabled in config, horizontal
 * swipes move to the next or previous entry in the recorded menu list, with 1-21-32 as the
 * fallback page. isSwitching blocks item clicks from the time a swipe starts until this screen
 * resumes again. The back key and the left home button can be set by config to exit the app.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.base.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.common.util.ShareHelper;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.AbstractTradeTabListActivity;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.event.TradeActivityCallback;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.items.TabAdapter;
import com.wellebex.winner.pazq.application.navigation.AppConfig;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.config.menu.TradeMenuConfig.TradeMenuItem;
import com.wellebex.winner.pazq.model.MenuItem2;
import com.wellebex.winner.pazq.model.Session;
import com.wellebex.winner.pazq.util.ActivityHistoryManager;
import com.wellebex.winner.pazq.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TradeMainActivity extends AbstractTradeTabListActivity implements TradeActivityCallback {

	private HashMap<String, ArrayList<TradeMenuItem>>  tabItemsCache;
	
	private GestureDetector gestureDetector;	
	//上一个交易打开的时间,避免滑动手势操作太过于频繁
	private static long lastGestureTime = 0;	
	//是否正在切换界面	
	protected boolean isSwitching = false; 

	/**
	 * Ignores the layout id it is given and always loads winner_trade_main_activity.
	 */
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(R.layout.winner_trade_main_activity);
	}	

	@Override
	public void onWellebexCreate(Bundle arg0) {
		// Finishes without any setup when there is no session, because getTradeTypeKey and
		// loadTabs both read the current session.
		Session session = getWinnerApplication().getDataStore().getCurrentSession();
		if(session == null) {
			finish();
		} else {
			super.onWellebexCreate(arg0);
			tabAdapter = new TabAdapter(this);
			this.setListAdapter(tabAdapter);
			setItemClickListener(itemClickListener);
			loadTabs();
			
			// The detector is created only in mode 2, and dispatchTouchEvent checks for null, so
			// gestures are never handled in other modes.
			if(AppConfig.mode==2){
				gestureDetector = new GestureDetector(this, gestureListener);
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Clears the flag set by a swipe so item clicks work again once the user returns to this
		// screen.
		isSwitching = false;
	}

	protected boolean isGestureEnabled()
    {
        return true;
    }
	
	private TabAdapter tabAdapter;		
	
	GestureDetector.OnGestureListener gestureListener = new GestureListener();
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
    {
        // Events go to the gesture detector first and are then always passed to super, so normal
        // list touches still work.
        if(isGestureEnabled() && PASApplication.getInstance2().getConfigManager().getBoolean("gesture_supported") && 
        		(null != gestureDetector))
        	gestureDetector.onTouchEvent(ev);
        
        return super.dispatchTouchEvent(ev);
    }
	private class GestureListener extends GestureDetector.SimpleOnGestureListener
	{
		/**
		 * Thresholds apply to the per-call scroll distances that onScroll receives, not to the
		 * total drag.
		 */
		private float swipeThreshold = 30.0F;
	    private float verticalLimit = 10.0F;
	    private float diagonalLimit = 120.0F;
	        
	        @Override
	        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
	        {
	        		boolean result = false;
	        		//将两次Gesture控制在500ms以上
	        		if((System.currentTimeMillis() - lastGestureTime) < 500){
	        			return false;
	        		}
	            
	            // Rejects scrolls that are mostly vertical or diagonal. For example, distanceX 40
	            // and distanceY 15 is rejected because 15 > 10 and 40 - 15 < 120, while 40 and 5
	            // passes and opens the next page.
	            if((Math.abs(distanceX) < Math.abs(distanceY)) || ((Math.abs(distanceY) > verticalLimit) && (Math.abs(Math.abs(distanceX) - Math.abs(distanceY)) < diagonalLimit)))
	            	return false; 
	            
            	// A positive distanceX means the finger moved left, which opens the next page; a
            	// negative one opens the previous page.
            	if (distanceX > swipeThreshold) {
            		// Set before opening so taps on list items are ignored while the switch is
            		// under way; it is cleared again when this screen resumes.
            		isSwitching = true;
            		lastGestureTime = System.currentTimeMillis();
            		// lastGestureTime is static, so the 500 ms gap between swipes holds across
            		// every instance of this screen.
            		result = openNextActivity();
            	} else if (distanceX < -swipeThreshold) {
            		isSwitching = true;
            		lastGestureTime = System.currentTimeMillis();
            		result = openPreviousActivity();
            	} 
	            
	            return result;
	        }
	}
	
	@Override
	public CharSequence getCustomeTitle() {
		return PASApplication.getInstance2().getStockDataManager().getTitle(this.getActivityId());
	}	

	protected void loadTabs() {
		ArrayList<TradeMenuItem> tabs = getWinnerApplication().getStockDataManager().getTabs(getTradeTypeKey(), this.getActivityId());
		// With no tabs the tab bar is hidden and the items are shown directly; otherwise the first
		// tab is clicked, which loads its items through onTabSelected.
		if(tabs == null || tabs.size() == 0) {
			hideTabs();
			ArrayList<TradeMenuItem> items = getWinnerApplication().getStockDataManager().getItems(getTradeTypeKey(), this.getActivityId(), null);
			showItems(items);
		} else {
			// onTabsReady is an empty hook that subclasses can override; it runs before any tab
			// view is created.
			onTabsReady(tabs);
			for(int i = 0; i < tabs.size(); i++) {
				TradeMenuItem tab = tabs.get(i);
				View v = this.createTab(tab.getTitle(), tab.getActivityId());
				if(i == 0) {
					v.performClick();					
				}
			}
		}	
	}

	protected void onTabsReady(ArrayList<TradeMenuItem> tabs) {
		
	}

	protected void onItemsReady(ArrayList<TradeMenuItem> items) {
		
	}

	@Override
	protected void onTabSelected(Object tag) {
		if(tag != null) {
			String key = tag.toString();
			ArrayList<TradeMenuItem> items = null;			
			// The cache is created lazily and keyed by the tab tag's string. Once a key is stored,
			// its list (even a null one) is reused for this activity's lifetime without asking
			// StockDataManager again.
			if(tabItemsCache == null) {
				tabItemsCache = new HashMap<String, ArrayList<TradeMenuItem>>(2); 
			}			
			if(tabItemsCache.containsKey(key)) {
				items = tabItemsCache.get(key);
			} else {
				items = getWinnerApplication().getStockDataManager().getItems(getTradeTypeKey(), this.getActivityId(), key);					
				tabItemsCache.put(key, items);
			}
			showItems(items);
		}
	}	
	
	/**
	 * Subclasses see the list through onItemsReady before the adapter shows it.
	 */
	protected void showItems(ArrayList<TradeMenuItem> list) {
		onItemsReady(list);
		tabAdapter.setItems(list);
		tabAdapter.notifyDataSetChanged();
	}
		
	
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener(){
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Clicks are dropped while a swipe switch is in progress.
			if (!isSwitching) {
				TradeMenuItem item = (TradeMenuItem)parent.getAdapter().getItem(position);
				onItemClicked(item.getActivityId(), item.getTitle());
			}
		}
	};	
	
	protected void onItemClicked(String activityId, String tradeTitle) {
		Intent intent = new Intent();
		intent.putExtra("title", tradeTitle);
		PageNavigator.openPage(this, activityId, intent);
	}

	@Override
	protected List<MenuItem2> getMenuItems() {
		List<MenuItem2> list = null;
		
		// In mode 2 the items come from the app structure for type 2, or for type 3 when
		// futures_trade is set; a null menuItems array gives an empty list. Otherwise they come
		// from ActivityHistoryManager.
		if (AppConfig.mode==2) {
			list = new ArrayList<MenuItem2>();
			
			int type = AppConfig.mode;

			if(PASApplication.getInstance2().getConfigManager().getBoolean("futures_trade")){
				type = 3;
			}
			MenuItem2[] tmp = AppConfig.getStructProvider().getStructure(type).menuItems;
			if (tmp != null) {
				for(int i=0; i<tmp.length; i++) {
					list.add(tmp[i]);
				}
			}
		} else {
			list = ActivityHistoryManager.getInstance().getMenuItems(getTradeTypeKey());
		}
		return list;
	}
	

		
	/**
	 * Checks run in order futures, margin, option, so a session that reports more than one type
	 * gets the first match.
	 */
	protected final String getTradeTypeKey() {
		boolean isFutures = getWinnerApplication().getDataStore().getCurrentSession().isFuturesType();
		boolean isMargin = getWinnerApplication().getDataStore().getCurrentSession().isMarginType();
		boolean isOption = getWinnerApplication().getDataStore().getCurrentSession().isOptionType();
		return isFutures ? "futures" : isMargin ? "margin" : isOption ? "option" : "general";
	}

	@Override
	protected boolean handleHistoryMenuItem(View view, final MenuItem2 menuItem) {
		boolean handled = true;
		String jumpId = menuItem.getJumpId();
		// Only 1-21-3 is handled here, and the method returns false for any other id. The later
		// setCancelable(false) takes effect, so the dialog can only be closed with its buttons.
		if (jumpId != null && jumpId.equals("1-21-3")) {

			AlertDialog.Builder dialog = new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setCancelable(true).setTitle("温馨提示").setMessage("是否注销当前账号");
			dialog.setCancelable(false);
			
			DialogInterface.OnClickListener l = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					getWinnerApplication().getDataStore().logout();
					StringUtils.showToast("注销成功");
				}
			};
			dialog.setPositiveButton(android.R.string.ok, l);
			dialog.setNegativeButton(android.R.string.cancel, null);
			dialog.create().show();
		} else {
			handled = false;
		}
		return handled;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		// With exit_dialog_enabled, every back press is consumed: it hides any showing soft
		// keyboard, or calls exitApp when none is showing.
		if(PASApplication.getInstance2().getConfigManager().getBoolean("exit_dialog_enabled") && keyCode == KeyEvent.KEYCODE_BACK) {
			if((softKeyBoard != null && softKeyBoard.isKeyboardShowing()) || (secondSoftKeyBoard != null && secondSoftKeyBoard.isKeyboardShowing())) {
				hideSoftKeyBoards();
			} else {
				ShareHelper.exitApp(this);
			}
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}	
	
	@Override
	public void handleLeftHomeButton() {
		// Unlike the back key, this hides keyboards and calls exitApp in the same press.
		if(PASApplication.getInstance2().getConfigManager().getBoolean("exit_dialog_enabled")) {
			if((softKeyBoard != null && softKeyBoard.isKeyboardShowing() )|| (secondSoftKeyBoard != null && secondSoftKeyBoard.isKeyboardShowing())) {
				hideSoftKeyBoards();
			}
			ShareHelper.exitApp(this);
		} else {
			super.handleLeftHomeButton();
		}
	}

	/**
	 * 打开上一条菜单交易
	 */
	private boolean openPreviousActivity() {
		// Uses the first entry matching the current id and opens the one before it. With [A, B,
		// C], B opens A, while A or an id not in the list opens 1-21-32.
		final ArrayList<MenuItem2> items = ActivityHistoryManager.getInstance().getMenuItems(getTradeTypeKey());
		int index = -1;
		for(int i=0; i< items.size(); i++) {
			if(items.get(i).getJumpId().equals(getActivityId())){
				index = i - 1;
				break;
			}
		}
		if(index < 0) {
			PageNavigator.openPage(this, "1-21-32");
		} else {
			String toActivityId = items.get(index).getJumpId();
			PageNavigator.openPage(this, toActivityId);
		}
		// Always reports the gesture as handled.
		return true;
	}
	
	/**
	 * 打开下一条菜单交易
	 */
	private boolean openNextActivity() {
		// Searches from the end, so the last matching entry counts. With [A, B, C], B opens C,
		// while C (index 3) or an id not in the list opens 1-21-32.
		final ArrayList<MenuItem2> items = ActivityHistoryManager.getInstance().getMenuItems(getTradeTypeKey());
		int index = -1;
		for(int i=items.size()-1; i >= 0; i--) {
			if(items.get(i).getJumpId().equals(getActivityId())){
				index = i + 1;
				break;
			}
		}
		if(index < 0 || index >= items.size()) {
			PageNavigator.openPage(this, "1-21-32");
		} else {
			String toActivityId = items.get(index).getJumpId();
			PageNavigator.openPage(this, toActivityId);
		}
		return true;
	}
}
