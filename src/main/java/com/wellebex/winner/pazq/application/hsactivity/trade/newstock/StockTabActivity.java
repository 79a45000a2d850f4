/*
 * Hosts the stock trading screen as a set of swipeable pages, each showing the window of a child
 * activity started through a LocalActivityManager under a one-letter id. init builds the menu
 * titles and the five pages, and the order the pages are added decides which id sits behind each
 * INDEX_ constant. Selecting a page, whether by swiping, tapping the menu bar or through an index
 * in the intent, makes the matching child load its data. A stock passed by a new intent is used
 * only once. A timer refreshes the holdings child every three seconds, but only while that page is
 * shown and a config flag allows it.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.newstock;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.RadioGroup;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.common.activity.ActivityRegistry;
import com.wellebex.winner.pazq.application.hsactivity.base.activity.AbstractActivity;
import com.wellebex.winner.pazq.ui.common.widget.ScrollMenuOnCheckedListener;
import com.wellebex.winner.pazq.application.hsactivity.info.item.ScrollMenuBar;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.TradeAbstractActivity;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.TradeAbstractListActivity;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.activity.EntrustActivity;
import com.wellebex.winner.pazq.application.hsactivity.trade.cultural.CulturalBuyActivity;
import com.wellebex.winner.pazq.application.hsactivity.trade.cultural.CulturalSellActivity;
import com.wellebex.winner.pazq.application.hsactivity.trade.stock.STChiCangActivity;
import com.wellebex.winner.pazq.application.hsactivity.trade.stock.STWithdrawActivity;
import com.wellebex.winner.pazq.application.hsactivity.trade.stock.StockBuyActivity;
import com.wellebex.winner.pazq.application.hsactivity.trade.stock.StockSellActivity;
import com.wellebex.winner.pazq.ui.trade.adapter.TabPagerAdapter;
import com.wellebex.winner.pazq.config.menu.TradeMenuConfig;
import com.wellebex.winner.pazq.model.StockInfo;
import com.wellebex.winner.pazq.common.util.EventTracker;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class StockTabActivity extends TradeAbstractActivity {
	/**
	 * Owns the embedded child activities. Every page lookup below goes through it by id, so it is
	 * created before init starts the children.
	 */
	private LocalActivityManager localActivityManager;
	public static final int INDEX_BUY = 0;
	public static final int INDEX_SELL = 1;
	public static final int INDEX_WITHDRAW = 2;
	public static final int INDEX_HOLD = 3;
	public static final int INDEX_QUERY = 4;
	public static final int INDEX_OTHER = 5;
	/**
	 * Page index requested by the intent, or -1 when none was given. onPageSelected updates it and
	 * the refresh button reads it.
	 */
	private int currentIndex = -1;

	private ScrollMenuBar scrollMenuBar;

	private ViewPager viewPager;

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// An intent without an index sets -1, and applyCurrentIndex then leaves the current page
		// as it is.
		this.currentIndex = intent.getIntExtra("index", -1);
		this.pendingRequest = (StockInfo) intent.getSerializableExtra("stock_key");
		this.pendingTradeCode = intent.getStringExtra("pazq_stock_trade_code");
		applyCurrentIndex();
	}

	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		super.onWellebexCreate(savedInstanceState);
		// Single mode keeps at most one child resumed, and dispatchCreate passes the saved state
		// on to the children.
		localActivityManager = new LocalActivityManager(this, true);
		localActivityManager.dispatchCreate(savedInstanceState);
		setContentView(R.layout.stock_tab_activity);

		currentIndex = getIntent().getIntExtra("index", -1);

		scrollMenuBar = (ScrollMenuBar) this.findViewById(R.id.top_bar);
		viewPager = (ViewPager) this.findViewById(R.id.viewpage);
		viewPager.setOnPageChangeListener(pageChangeListener);
		init();
		applyCurrentIndex();
	}

	public int getCurrentIndex() {
		return currentIndex;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs only on the first resume. It picks the default page when the intent gave no index,
		// and it sets lastPageIndex for the keyboard handling in onPageScrollStateChanged.
		if (firstResume) {
			if (currentIndex == -1) {
				int pagePosition = 0;
				try {
					// A missing or non-numeric config value lands in the empty catch and keeps
					// page 0. For example, "3" opens the holdings page.
					pagePosition = Integer.valueOf(PASApplication.getInstance2().getConfigManager().getConfig("trade_default_tab_page"));
				} catch (Exception e) {
				}
				if (pagePosition != 0) {
					// A non-zero page changes the current item, so ViewPager reports the selection
					// and onPageSelected loads that page.
					viewPager.setCurrentItem(pagePosition);
				} else {
					// Page 0 is the buy page (B), already current, so no selection is reported for it.
					((EntrustActivity) localActivityManager.getActivity("B")).activityToViewRequest();
				}
				lastPageIndex = pagePosition;
			} else {
				lastPageIndex = currentIndex;
			}
			firstResume = false;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// onResume does not restart refreshes after this; only selecting the holdings page again
		// does.
		stopRefreshTimer();
	}

	private boolean firstResume = true;

	private Timer refreshTimer;

	private boolean tradeRefreshEnabled;

	/**
	 * Page that was current when scrolling last came to rest. It is used to choose whose keyboard
	 * to dismiss.
	 */
	private int lastPageIndex;

	private void checkRefreshSetting() {
		// Read again on each holdings selection, so a change to the flag takes effect on the next
		// selection.
		tradeRefreshEnabled = PASApplication.getInstance2().getConfigManager().getBoolean("trade_refreshes_android");
		if (this.tradeRefreshEnabled) {
			startRefreshTimer();
		}
	}

	private void startRefreshTimer() {
		this.refreshTimer = new Timer();
		// First run comes after 3000 ms and then every 3000 ms, on the Timer's background thread
		// rather than the UI thread.
		this.refreshTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				((STChiCangActivity) StockTabActivity.this.localActivityManager.getActivity("A")).refreshData();
			}
		}, 3000, 3000);
	}

	private void stopRefreshTimer() {
		// The field is null only before the first start. It keeps the cancelled Timer afterwards,
		// so later calls cancel it again, which does nothing for a Timer, and call stopRefreshData
		// again.
		if (this.refreshTimer != null) {
			this.refreshTimer.cancel();
			((STChiCangActivity) localActivityManager.getActivity("A")).stopRefreshData();
		}

	}

	public void init() {
		ArrayList<TradeMenuConfig.TradeMenuItem> items = loadTradeItems();
		// The menu items only choose the titles. A null or empty list gives five titles; otherwise
		// a config flag adds a sixth.
		if (items == null || items.size() == 0) {
			scrollMenuBar.setTitles(new String[] { "买入", "卖出", "撤单", "持仓", "查询"});
		} else if (PASApplication.getInstance2().getConfigManager().getBoolean("market_price_trade_enabled")) {
			scrollMenuBar.setTitles(new String[] { "买入", "卖出", "撤单", "持仓", "查询", "市价买卖"});
		} else {
			scrollMenuBar.setTitles(new String[] { "买入", "卖出", "撤单", "持仓", "查询"});
		}
		scrollMenuBar.setOnCheckedListener(new ScrollMenuOnCheckedListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Moving the pager reports onPageSelected when the page changes, and then the tap
				// is logged.
				viewPager.setCurrentItem(checkedId);
				reportTabClick(checkedId);
			}
		});
		ArrayList<View> viewlist = new ArrayList<View>();
		Intent intent2;
		Intent intent = getIntent();

		// Buy and sell copy the incoming intent so its extras reach those children. The other
		// three pages start from fresh intents.
		intent2 = new Intent(intent);
		if (PASApplication.getInstance2().getConfigManager().getBoolean("culture_trade")) {
			intent2.setClass(this, CulturalBuyActivity.class);
		} else {
			intent2.setClass(this, StockBuyActivity.class);
		}
		intent2.putExtra("isview", "true");
		intent2.putExtra("activity_id", "1-21-4-1");
		// The order pages are added gives their index: B is 0, C is 1, D is 2, A is 3 and E is 4,
		// matching the INDEX_ constants.
		viewlist.add(startTabActivity("B", intent2));
		intent2 = new Intent(intent);
		if (PASApplication.getInstance2().getConfigManager().getBoolean("culture_trade")) {
			intent2.setClass(this, CulturalSellActivity.class);
		} else {
			intent2.setClass(this, StockSellActivity.class);
		}
		intent2.putExtra("activity_id", "1-21-4-2");
		intent2.putExtra("isview", "true");
		viewlist.add(startTabActivity("C", intent2));

		intent2 = new Intent(this, STWithdrawActivity.class);
		intent2.putExtra("activity_id", "1-21-4-5");
		intent2.putExtra("isview", "true");
		viewlist.add(startTabActivity("D", intent2));
		intent2 = new Intent(this, STChiCangActivity.class);
		intent2.putExtra("isview", "true");
		intent2.putExtra("needzichan", "0");
		intent2.removeExtra("title");
		intent2.putExtra("activity_id", "1-21-4-6");
		View holdView = startTabActivity("A", intent2);
		viewlist.add(holdView);
		intent2 = new Intent(this, StockOtherFunctionActivity.class);
		intent2.putExtra("activity_id", "stock_query");
		intent2.putExtra("type", "query");
		intent2.putExtra("isview", "true");
		viewlist.add(startTabActivity("E", intent2));
		TabPagerAdapter adapter = new TabPagerAdapter();
		adapter.setViews(viewlist);
		viewPager.setAdapter(adapter);
	}

	private void reportTabClick(int checkedId) {
		// Any index other than 0 to 4 logs nothing.
		switch (checkedId) {
			case 0:
				EventTracker.onEvent(this, "buy_tab", "trade");
				break;
			case 1:
				EventTracker.onEvent(this, "sell_tab", "trade");
				break;
			case 2:
				EventTracker.onEvent(this, "cancel_tab", "trade");
				break;
			case 3:
				EventTracker.onEvent(this, "position_tab", "trade");
				break;
			case 4:
				EventTracker.onEvent(this, "query_tab", "trade");
				break;

		}
	}

	@Override
	protected void initTitleBar() {

		super.initTitleBar();
		if (updateButton != null) {
			updateButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Reloads the page matching currentIndex. The query page, and -1 before any
					// page has been selected, match no branch.
					if (currentIndex == INDEX_HOLD) {
						((TradeAbstractListActivity) localActivityManager.getActivity("A")).activityToViewRequest();
					} else if (currentIndex == INDEX_BUY) {
						((EntrustActivity) localActivityManager.getActivity("B")).activityToViewRequest();
					} else if (currentIndex == INDEX_SELL) {
						((EntrustActivity) localActivityManager.getActivity("C")).activityToViewRequest();
					} else if (currentIndex == INDEX_WITHDRAW) {
						((TradeAbstractListActivity) localActivityManager.getActivity("D")).activityToViewRequest();
					}
				}
			});
			updateButton.setVisibility(View.VISIBLE);
		}
	}

	private ArrayList<TradeMenuConfig.TradeMenuItem> loadTradeItems() {
		ArrayList<TradeMenuConfig.TradeMenuItem> list = getWinnerApplication().getStockDataManager().getItems(getAccountType(), "1-21-4", "general_stock_trade");
		ArrayList<TradeMenuConfig.TradeMenuItem> other = getWinnerApplication().getStockDataManager().getItems(getAccountType(), "1-21-4", "general_stock_other");
		// other is appended only when both lists exist. A null list is returned as null, and a
		// null other is ignored.
		if (list != null && other != null) {
			list.addAll(other);
		}
		if (list != null) {
			// drop the functions that already have their own tab
			for (int i = 0; i < list.size();) {
				TradeMenuConfig.TradeMenuItem item = list.get(i);
				String string = item.getId();
				if (string.equals("1-21-4-1") || string.equals("1-21-4-2") || string.equals("1-21-4-5") || string.equals("1-21-39-1") || string.equals("1-21-39-2")
						|| string.equals("1-21-39-3") || string.equals("1-21-42") || string.equals("1-21-43")) {
					list.remove(i);
				} else {
					// i advances only when nothing was removed, because remove shifts the next
					// item into slot i. That way two matching items in a row are both removed.
					i++;
				}
			}
		}
		return list;
	}

	/**
	 * Stock from the last new intent. Whichever of buy or sell is selected first uses it, and it
	 * is then cleared.
	 */
	private StockInfo pendingRequest;

	/**
	 * Unlike pendingRequest, this value is kept and passed on every later buy or sell selection,
	 * even when it is null.
	 */
	private String pendingTradeCode;

	ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int arg0) {
			scrollMenuBar.selectIndex(arg0);
			currentIndex = arg0;

			stopRefreshTimer();// stop any running holdings refresh
			switch (arg0) {
				case INDEX_BUY:
					if (pendingRequest != null) {
						((EntrustActivity) localActivityManager.getActivity("B")).activityToViewRequest(pendingRequest);
						pendingRequest = null;
					} else {
						((EntrustActivity) localActivityManager.getActivity("B")).activityToViewRequest(pendingTradeCode);
					}
					break;
				case INDEX_SELL:
					if (pendingRequest != null) {
						((EntrustActivity) localActivityManager.getActivity("C")).activityToViewRequest(pendingRequest);
						pendingRequest = null;
					} else {
						((EntrustActivity) localActivityManager.getActivity("C")).activityToViewRequest(pendingTradeCode);
					}
					break;
				case INDEX_WITHDRAW:
					((TradeAbstractListActivity) localActivityManager.getActivity("D")).activityToViewRequest();
					break;
				case INDEX_HOLD:
					((TradeAbstractListActivity) localActivityManager.getActivity("A")).activityToViewRequest();
					// Refreshes start only after the holdings request, since every selection stops
					// them first.
					checkRefreshSetting();
					break;

				default:
					break;
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
			// State 0 means scrolling is idle. Once it settles on a different page, the keyboard
			// is dismissed on the page left behind.
			if (arg0 == 0) {
				int curpos = viewPager.getCurrentItem();
				if (curpos != lastPageIndex) {
					// Turns the index into a letter id by adding 65, so a lastPageIndex of 2 gives
					// "C".
					String pageAckey = String.valueOf((char) (lastPageIndex + 65));
					((AbstractActivity) localActivityManager.getActivity(pageAckey)).disposeKeyBoard();
					lastPageIndex = curpos;
				}
			}
		}
	};

	private View startTabActivity(String lableSuffix, Intent intent) {
		// Returns null instead of a view when no manager exists, and that null would then go into
		// the page list.
		if (localActivityManager == null) {
			return null;
		}
		// The id passed here is the key that getActivity uses later.
		Window subActivityWindow = localActivityManager.startActivity(lableSuffix, intent);
		return subActivityWindow.getDecorView();
	}

	@Override
	protected boolean hasCustomTitleBar() {
		super.hasCustomTitleBar();
		// Hides the pop, stock and more buttons and shows only refresh, with a fixed title.
		popButton.setVisibility(View.GONE);
		stockButton.setVisibility(View.GONE);
		moreButton.setVisibility(View.GONE);
		updateButton.setVisibility(View.VISIBLE);
		titleText.setText("交易");
		return true;
	}

	private void applyCurrentIndex() {
		if (currentIndex != -1) {
			// setCurrentItem reports no selection when the index is already current.
			// onPageSelected is therefore also called directly, so the page's data always loads.
			viewPager.setCurrentItem(currentIndex);
			pageChangeListener.onPageSelected(currentIndex);
		}
	}

	@Override
	public CharSequence getCustomeTitle() {
		// The title comes from the registry entry for this activity's id.
		return ActivityRegistry.getInstance().getActivityStruct(getActivityId()).getTitle();
	}

}
