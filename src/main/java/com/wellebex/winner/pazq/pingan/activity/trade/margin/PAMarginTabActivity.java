/*
 * Hosts five child activities (buy, sell, withdraw, holdings, query) as pages of a ViewPager
 * through a LocalActivityManager. Each child is keyed "A" to "E" by page index. The menu bar and
 * the pager drive each other: a menu check moves the pager, and a page selection highlights the
 * menu and tells the child to load data. pendingIndex and pendingStock come from the "index" and
 * "stock_key" extras and choose the start page and a stock for buy or sell. currentPage tracks the
 * page whose keyboard is closed after a swipe.
 */
package com.wellebex.winner.pazq.pingan.activity.trade.margin;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.base.activity.AbstractActivity;
import com.wellebex.winner.pazq.ui.common.widget.ScrollMenuOnCheckedListener;
import com.wellebex.winner.pazq.application.hsactivity.info.item.ScrollMenuBar;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.TradeAbstractActivity;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.TradeAbstractListActivity;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.activity.EntrustActivity;
import com.wellebex.winner.pazq.application.hsactivity.trade.securitiesmargin.StocksActivity;
import com.wellebex.winner.pazq.application.hsactivity.trade.securitiesmargin.WithdrawActivity;
import com.wellebex.winner.pazq.ui.trade.adapter.TabPagerAdapter;
import com.wellebex.winner.pazq.common.activity.ActivityRegistry;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.model.StockInfo;

import java.util.ArrayList;

public class PAMarginTabActivity extends TradeAbstractActivity {
	protected ScrollMenuBar scrollMenuBar;
	protected ViewPager viewPager;
	protected LocalActivityManager localActivityManager; 
	protected int currentPage;
	protected StockInfo pendingStock;
	/**
	 * -1 means no tab was requested. onPageSelected later overwrites it with the shown page, and
	 * the refresh button reads it.
	 */
	protected int pendingIndex = -1;
	/**
	 * Makes the start-page logic in onResume run only on the first resume.
	 */
	protected boolean firstResume = true;
	protected ArrayList<String> tabKeys = new ArrayList<String>();
	/**
	 * These values match the page order built in init, so each one is also a ViewPager position.
	 */
	public static final int INDEX_MARGIN_BUY = 0;
	public static final int INDEX_MARGIN_SELL = 1;
	public static final int INDEX_MARGIN_WITHDRAW = 2;
	public static final int INDEX_MARGIN_HOLD = 3;
	public static final int INDEX_QUERY = 4;
	public static final int INDEX_OTHER = 5;
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A new launch re-reads both extras and jumps straight to the requested tab.
		pendingIndex = intent.getIntExtra("index", -1);
		pendingStock = (StockInfo) intent.getSerializableExtra("stock_key");
		applyTextScale();
	}
	
	@Override
	public void onWellebexCreate(final Bundle savedInstanceState) {
		super.onWellebexCreate(savedInstanceState);
		
		// Created before init, since startTabActivity returns null without it. With single mode
		// true, only one child is resumed at a time. dispatchCreate passes the saved state on to
		// the children.
		localActivityManager = new LocalActivityManager(this, true);
		localActivityManager.dispatchCreate(savedInstanceState);
		
		pendingIndex = getIntent().getIntExtra("index", -1);
		setContentView(R.layout.stock_tab_activity);	
		scrollMenuBar = (ScrollMenuBar) findViewById(R.id.top_bar);
		viewPager = (ViewPager) findViewById(R.id.viewpage);
		pendingStock = (StockInfo) getIntent().getSerializableExtra("stock_key");
		viewPager.setOnPageChangeListener(pageChangeListener);
		init();
		applyTextScale();
	}
	/**
	 * The children are started in page order, and their keys are 'A' plus the position. Adding or
	 * reordering a page means changing the titles, the keys and the INDEX constants together.
	 */
	public void init() {
		// These five titles must stay in the same order as the views added below.
		final String[] menuTitles = { "买入", "卖出", "撤单", "持仓","查询"};// 菜单标题
		// 初始化顶部导航条
		scrollMenuBar.setTitles(menuTitles);
		scrollMenuBar.setOnCheckedListener(new ScrollMenuOnCheckedListener() {
			@Override
			public void onCheckedChanged(final RadioGroup group, final int checkedId) {
				// checkedId is used directly as the page index and the tracking index.
				viewPager.setCurrentItem(checkedId);
				//统计Tab点击
				trackTabClick(checkedId);
				
			}
		});

		final ArrayList<View> viewList = new ArrayList<View>();

		final Intent intent = new Intent(this, PAMarginStockBuyActivity.class);
		intent.putExtra("isview", "true");
		intent.putExtra("needzichan", "0");
		intent.removeExtra("title");
		intent.putExtra("activity_id", "1-21-9-1-1");
		// Started under key "A". The refresh, page and keyboard code finds the buy child by that
		// key.
		View stockhold = startTabActivity("A", intent);
		viewList.add(stockhold);

		final Intent intentTemp = this.getIntent();

		final Intent intent21 = new Intent(this, PAMarginStockSellActivity.class);
		intent21.setClass(this, PAMarginStockSellActivity.class);
		intent21.putExtra("isview", "true");
		intent21.putExtra("activity_id", "1-21-9-1-2");
		viewList.add(startTabActivity("B", intent21));

		// Only the withdraw child gets a copy of this activity's own Intent, so it inherits every
		// extra before its class and id are replaced.
		final Intent intent31 = new Intent(intentTemp);
		intent31.setClass(this, WithdrawActivity.class);
		intent31.putExtra("activity_id", "1-21-9-1-5");
		intent31.putExtra("isview", "true");
		viewList.add(startTabActivity("C", intent31));

		final Intent intent41 = new Intent(this, StocksActivity.class);
		intent41.putExtra("activity_id", "1-21-9-1-7");
		intent41.putExtra("isview", "true");
		viewList.add(startTabActivity("D", intent41));

		// The query child is key "E" at page 4. Page selection and refresh leave it alone.
		final Intent intent51 = new Intent(this, PAMarginSearchActivity.class);
		intent51.putExtra("activity_id", "stock_query");
		intent51.putExtra("type", "query");
		intent51.putExtra("isview", "true");
		viewList.add(startTabActivity("E", intent51));

		final TabPagerAdapter pagerAdapter = new TabPagerAdapter();
		// Views are shown in the order added, so position i holds the child with key 'A'+i.
		pagerAdapter.setViews(viewList);
		viewPager.setAdapter(pagerAdapter);
	}

	/**
	 * 统计Tab页面点击
	 * @param tabIndex
	 */
	private void trackTabClick(int tabIndex) {
		// Page 4 is the last tab tracked. Any other index logs nothing.
		switch (tabIndex) {
		case INDEX_MARGIN_BUY:
			EventTracker.onEvent(this, "buy_tab", "lrtrade");
			break;
			
		case INDEX_MARGIN_SELL:
			EventTracker.onEvent(this, "sell_tab", "lrtrade");
			break;
			
		case INDEX_MARGIN_WITHDRAW:
			EventTracker.onEvent(this, "cancel_tab", "lrtrade");
			break;
			
		case INDEX_MARGIN_HOLD:
			EventTracker.onEvent(this, "position_tab", "lrtrade");
			break;
			
		case INDEX_QUERY:
			EventTracker.onEvent(this, "query_tab", "lrtrade");
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		// The refresh handler is set only when the base class created the button.
		if(updateButton != null) {
			updateButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					
					// Refresh only reloads buy, sell, withdraw or holdings; the query tab does
					// nothing. With no start tab requested (-1), the shown page is refreshed.
					if (pendingIndex == -1) {
						pendingIndex = viewPager.getCurrentItem();
					}
					if (pendingIndex == INDEX_MARGIN_BUY) {
						((EntrustActivity) localActivityManager.getActivity("A")).activityToViewRequest();
					} else if (pendingIndex == INDEX_MARGIN_SELL) {
						((EntrustActivity) localActivityManager.getActivity("B")).activityToViewRequest();
					} else if (pendingIndex == INDEX_MARGIN_WITHDRAW) {
						((TradeAbstractListActivity) localActivityManager.getActivity("C")).activityToViewRequest();
					} else if (pendingIndex == INDEX_MARGIN_HOLD) {
						((TradeAbstractListActivity) localActivityManager.getActivity("D")).activityToViewRequest();
					}
				}
			});
			updateButton.setVisibility(View.VISIBLE);
		}
		
	}
	
	/**
	 * 滑页监听
	 */
	ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(final int position) {
			// Records the shown page, so a later refresh reloads this child.
			scrollMenuBar.selectTab(position);
			pendingIndex = position;
			switch (position) {
			case INDEX_MARGIN_BUY:
				// For buy or sell, a pending stock is handed over once and then cleared, so later
				// visits only reload.
				if (pendingStock != null) {
					((EntrustActivity) localActivityManager.getActivity("A")).activityToViewRequest(pendingStock);
					pendingStock = null;
				} else {
					((EntrustActivity) localActivityManager.getActivity("A")).activityToViewRequest();
				}
				break;
			case INDEX_MARGIN_SELL:
				if (pendingStock != null) {
					((EntrustActivity) localActivityManager.getActivity("B")).activityToViewRequest(pendingStock);
					pendingStock = null;
				} else {
					((EntrustActivity) localActivityManager.getActivity("B")).activityToViewRequest();
				}

				break;
			// Withdraw and holdings only reload. The query page, like any other position, triggers
			// nothing.
			case INDEX_MARGIN_WITHDRAW:
				((TradeAbstractListActivity) localActivityManager.getActivity("C")).activityToViewRequest();
				break;
			case INDEX_MARGIN_HOLD:
				((TradeAbstractListActivity) localActivityManager.getActivity("D")).activityToViewRequest();
				break;
			default:
				break;
			}
	
		}
		@Override
		public void onPageScrollStateChanged(final int state) {
			/**
			 * 页面滑动结束时收起上一页的键盘
			 */
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				// The key is rebuilt from the old page: currentPage 2 gives 'A'+2 = 'C', the
				// withdraw child, whose keyboard is then closed.
				int curpos = viewPager.getCurrentItem();
				if (curpos != currentPage) {
					String pageAckey = String.valueOf((char)('A' + currentPage));
					((AbstractActivity)localActivityManager.getActivity(pageAckey)).disposeKeyBoard();
					currentPage = curpos;
				}
				
				
			}
		}
		
		@Override
		public void onPageScrolled(final int arg0, final float arg1, final int arg2) {
			
		}

	};

	@Override
	protected void onResume() {
		super.onResume();
		if (firstResume) {
			// With no requested tab, the start page comes from the "trade_default_tab_page"
			// config. A missing or unparsable value throws inside the try and leaves 0.
			if (pendingIndex == -1) {
				int pagePosition = 0;
				try {
					pagePosition = Integer.valueOf(PASApplication.getInstance2().getConfigManager().getConfig("trade_default_tab_page"));
				} catch (Exception e) {
				}
				// A non-zero page is reached through the pager. Page 0 is already shown, so the
				// buy child is told to load directly.
				if (pagePosition != 0) {
					viewPager.setCurrentItem(pagePosition);
				} else {
					((EntrustActivity) localActivityManager.getActivity("A")).activityToViewRequest();
				}
				currentPage = pagePosition;
				
			} else {
				// The requested tab was already applied by applyTextScale, so only the
				// keyboard-tracking page is recorded.
				currentPage = pendingIndex;
			}
			firstResume = false;
		}
	}
	
	protected View startTabActivity(final String id, final Intent intent) {
		// Returns the child window's decor view, or null when the manager is missing.
		return localActivityManager == null ? null : localActivityManager.startActivity(id, intent).getDecorView();
	}

	@Override
	protected boolean hasCustomTitleBar() {
		// Hides the pop, stock and more buttons, shows refresh and sets the fixed title. Returning
		// true tells the base class the title bar is custom.
		super.hasCustomTitleBar();
		popButton.setVisibility(View.GONE);
		stockButton.setVisibility(View.GONE);
		moreButton.setVisibility(View.GONE);
		updateButton.setVisibility(View.VISIBLE);
		titleText.setText("担保品交易");
		return true;
	}
	protected void applyTextScale() {
		// Does nothing without a requested tab. Otherwise it moves the pager and calls
		// onPageSelected itself, so the child loads and any pending stock is handed over here.
		if (pendingIndex != -1) {
			viewPager.setCurrentItem(pendingIndex);
			currentPage = pendingIndex;
			pageChangeListener.onPageSelected(pendingIndex);
		}
	}
	
	@Override
	public CharSequence getCustomeTitle() {
		// The title is looked up in ActivityRegistry by this activity's id.
		return ActivityRegistry.getInstance().getActivityStruct(getActivityId()).getTitle();
	}
}
