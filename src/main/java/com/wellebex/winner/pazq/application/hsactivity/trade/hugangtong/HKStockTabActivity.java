/*
 * Hosts six trade pages (holdings, buy, sell, cancel, query and other) as child activities inside
 * one ViewPager, with a scrolling menu bar on top kept in step with the pager. A
 * LocalActivityManager starts each child under a one-letter id from "A" to "F", and the same id
 * later fetches it to refresh its data, dispose its keyboard or unregister it. onWellebexCreate
 * must create the manager and read the "index" extra before init() builds the pages. The first
 * page is chosen in selectRequestedTab and then loaded on the first onResume. Page order must
 * match the titles array and the INDEX_ constants, because menu ids and pager positions are used
 * interchangeably.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.hugangtong;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.push.AutoPushRegistry;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.base.activity.AbstractActivity;
import com.wellebex.winner.pazq.ui.common.widget.ScrollMenuOnCheckedListener;
import com.wellebex.winner.pazq.application.hsactivity.info.item.ScrollMenuBar;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.TradeAbstractActivity;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.TradeAbstractListActivity;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.activity.HsEntrustActivity;
import com.wellebex.winner.pazq.application.hsactivity.trade.newstock.HsStockOtherFunctionActivity;
import com.wellebex.winner.pazq.ui.trade.adapter.TabPagerAdapter;
import com.wellebex.winner.pazq.common.activity.ActivityRegistry;

import java.util.ArrayList;

public class HKStockTabActivity extends TradeAbstractActivity {

	/**
	 * Runs the six page activities in single mode; the ids "A" to "F" given in init() are the keys
	 * every later getActivity lookup uses.
	 */
	private LocalActivityManager localActivityManager;
	private ScrollMenuBar scrollMenuBar; // 顶端菜单条

	private ArrayList<View> pageViews;
	/**
	 * Position of the last page the pager settled on; onPageScrollStateChanged uses it to find the
	 * page being left, and onResume seeds it.
	 */
	private int currentPage;

	public static final int INDEX_HOLD = 0;
	public static final int INDEX_BUY = 1;
	public static final int INDEX_SELL = 2;
	public static final int INDEX_WITHDRAW = 3;
	public static final int INDEX_QUERY = 4;

	/**
	 * -1 means no "index" extra; it is read before init() because init() uses it to decide which
	 * of buy and sell keeps the stock_key extra.
	 */
	private int startIndex = -1;

	private ViewPager viewPager;

    @Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		super.onWellebexCreate(savedInstanceState);
		// dispatchCreate must run before init() calls startActivity on the manager for each page.
		localActivityManager = new LocalActivityManager(this, true);
		localActivityManager.dispatchCreate(savedInstanceState);
		startIndex = getIntent().getIntExtra("index", -1);
		setContentView(R.layout.stock_tab_activity);
		scrollMenuBar = (ScrollMenuBar) findViewById(R.id.top_bar);
		viewPager = (ViewPager) findViewById(R.id.viewpage);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Keeps the menu bar on the page reached by swiping.
				scrollMenuBar.selectIndex(position);
				// Only pages 0 to 3 have a refresh step; selecting "E" or "F" only moves the menu.
				switch (position) {
				case 0:
					((TradeAbstractListActivity) localActivityManager
							.getActivity("A")).activityToViewRequest();
					break;
				case 1:
					((HsEntrustActivity) localActivityManager.getActivity("B"))
							.activityToViewRequest();
					break;
				case 2:
					((HsEntrustActivity) localActivityManager.getActivity("C"))
							.activityToViewRequest();
					break;
				case 3:
					((TradeAbstractListActivity) localActivityManager
							.getActivity("D")).activityToViewRequest();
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
				// Acts only once scrolling comes to rest, so intermediate drag states never
				// dispose a keyboard.
				if (arg0 == ViewPager.SCROLL_STATE_IDLE) {
					int curpos = viewPager.getCurrentItem();
					// Only a real move counts; for currentPage 2 the key below is (char)(2 + 65) =
					// "C", the sell page, whose keyboard is disposed before currentPage moves on.
					if (curpos != currentPage) {
						// 页面的 id 为 "A" 起的字母
						String pageAckey = String.valueOf((char) (currentPage + 65));
						((AbstractActivity) localActivityManager
								.getActivity(pageAckey)).disposeKeyBoard();
						currentPage = curpos;
					}
				}
			}
		});

		init();
		// This jumps to the "index" extra when one was passed, after the adapter
		// is set in init().
		selectRequestedTab();
	}

	/**
	 * Set false after the first onResume, so the default page is picked and loaded once and not on
	 * each return to the screen.
	 */
	private boolean firstResume = true;

	/**
	 * 初始化顶端菜单和各个标签页
	 */
	public void init() {
		// 顶端的滚动菜单初始化
		scrollMenuBar.setTitles(new String[] { "持仓", "买入", "卖出", "撤单", "查询", "其他" });
		// The menu's checked id is used as the pager position directly, so the titles must stay in
		// page order.
		scrollMenuBar.setOnCheckedListener(new ScrollMenuOnCheckedListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				viewPager.setCurrentItem(checkedId);
			}
		});
		pageViews = new ArrayList<View>();
		// INDEX_HOLD
		Intent intent = new Intent(this, (HKChiCangActivity.class));
		intent.putExtra("isview", "true");
		intent.putExtra("needzichan", "0");
		intent.removeExtra("title");
		intent.putExtra("activity_id", "1-21-4-6");
		View stockhold = startTabActivity("A", intent);
		pageViews.add(stockhold); // 持仓

		// INDEX_BUY
		Intent intentTemp = getIntent();
		// The buy page gets a copy of the incoming intent with all its extras, such as a
		// stock_key.
		Intent buyIntent = new Intent(intentTemp);
		// When the screen opens on sell, the buy page drops stock_key so only the sell page is
		// pre-filled.
		if (startIndex == INDEX_SELL) {
			buyIntent = new Intent(intentTemp);
			buyIntent.removeExtra("stock_key");
		}
		buyIntent.setClass(this, HKStockBuyActivity.class);

		buyIntent.putExtra("isview", "true");
		buyIntent.putExtra("activity_id", "1-21-39-1");
		pageViews.add(startTabActivity("B", buyIntent)); // 买入
		// When it opens on buy, stock_key is removed before the sell copy is made, so only the buy
		// page sees it; with no index both pages keep it.
		if (startIndex == INDEX_BUY) {
			intentTemp.removeExtra("stock_key");
		}
		// INDEX_SELL
		Intent sellIntent = new Intent(intentTemp);
		sellIntent.setClass(this, HKStockSellActivity.class);
		sellIntent.putExtra("activity_id", "1-21-39-2");
		sellIntent.putExtra("isview", "true");
		pageViews.add(startTabActivity("C", sellIntent)); // 卖出

		// INDEX_WITHDRAW
		Intent withdrawIntent = new Intent(this, HKWithdrawActivity.class);
		withdrawIntent.putExtra("activity_id", "1-21-39-3");
		withdrawIntent.putExtra("isview", "true");
		pageViews.add(startTabActivity("D", withdrawIntent)); // 撤单

		// INDEX_QUERY
		Intent queryIntent = new Intent(this, HsStockOtherFunctionActivity.class);
		queryIntent.putExtra("activity_id", "stock_query");
		queryIntent.putExtra("type","query_hk");
		queryIntent.putExtra("isview", "true");
		pageViews.add(startTabActivity("E", queryIntent)); // 查询

        // INDEX_OTHER
        Intent otherIntent = new Intent(this, HsStockOtherFunctionActivity.class);
        otherIntent.putExtra("activity_id", "stock_other");
        otherIntent.putExtra("type","hk_trade");
        otherIntent.putExtra("isview", "true");
        pageViews.add(startTabActivity("F", otherIntent)); // 其他

		// Pages reach the adapter in list order, which is the A to F order the menu relies on.
		TabPagerAdapter pagerAdapter = new TabPagerAdapter();
		pagerAdapter.setViews(pageViews);
		viewPager.setAdapter(pagerAdapter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only the buy and sell pages ("B" and "C") are unregistered from AutoPushRegistry.
		AutoPushRegistry.unregister((HsEntrustActivity) localActivityManager
				.getActivity("B"));
		AutoPushRegistry.unregister((HsEntrustActivity) localActivityManager
				.getActivity("C"));
	}

	@Override
	protected void onResume() {
		super.onResume();

		// 第一次恢复界面（即第一次打开界面）时确定当前页，默认页为持仓时直接加载持仓的数据
		if (firstResume) {
			// An explicit start index skips the configured default. Page selection itself happens
			// in selectRequestedTab; the holdings page is already current there, so it is loaded here.
			if (startIndex != -1) {
				currentPage = startIndex;
				if (startIndex == INDEX_HOLD) {
					((TradeAbstractListActivity) localActivityManager
							.getActivity("A")).activityToViewRequest();
				}
			} else {
				// Stays 0 when the config value is missing or not a number, since the empty catch
				// swallows the parse failure.
				int pagePosition = 0;
				try {
					pagePosition = Integer
							.valueOf(PASApplication
									.getInstance2().getConfigManager().getConfig(
									"trade_default_tab_page"));
				} catch (Exception e) {
				}
				// A non-zero page is loaded by the onPageSelected switch; page 0 is already
				// current, so setCurrentItem would not fire it and holdings are loaded directly.
				if (pagePosition != 0) {
					viewPager.setCurrentItem(pagePosition);
				} else {
					((TradeAbstractListActivity) localActivityManager
							.getActivity("A")).activityToViewRequest();
				}
				currentPage = pagePosition;
			}
			firstResume = false;
		}
	}

	/**
	 * Starts the child activity under the given id and returns its window's decor view, which
	 * becomes one pager page.
	 */
	private View startTabActivity(String id, Intent intent) {
		if (localActivityManager == null) {
			return null;
		} else {
			return localActivityManager.startActivity(id, intent).getDecorView();
		}
	}

	/**
	 * 隐藏返回键
	 */
	@Override
	protected boolean hasCustomTitleBar() {
		// Returns true whatever the super call returns.
		super.hasCustomTitleBar();
		this.popButton.setVisibility(View.GONE);
		return true;
	}

	/**
	 * Reads the "index" extra again rather than startIndex; -1 means no jump, and 0 leaves the
	 * pager where it already is.
	 */
	private void selectRequestedTab() {
		int index = getIntent().getIntExtra("index", -1);
		if (index != -1) {
			viewPager.setCurrentItem(index);
		}
	}

	@Override
	public CharSequence getCustomeTitle() {
		// The title comes from the ActivityRegistry entry for this activity's id.
		return ActivityRegistry.getInstance().getActivityStruct(getActivityId()).getTitle();
	}
}
