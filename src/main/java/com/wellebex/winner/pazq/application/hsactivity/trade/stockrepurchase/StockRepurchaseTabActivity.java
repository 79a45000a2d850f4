/*
 * Hosts the stock pledge screens as five pager pages under a scrolling tab bar. Page 0 is a plain
 * RepurchaseProductView, and pages 1 to 4 are activities embedded through a LocalActivityManager
 * under tags B, E, C and D. Tab checks move the pager, page changes move the tab bar, and each
 * newly selected page is told to reload. The tag-to-page order in init must match the casts in
 * onPageSelected and onResume, and onActivityResult forwards results to the embedded return page
 * only while it is showing.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.stockrepurchase;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.RadioGroup;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.ui.common.widget.ScrollMenuOnCheckedListener;
import com.wellebex.winner.pazq.application.hsactivity.info.item.ScrollMenuBar;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.TradeAbstractActivity;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.TradeAbstractListActivity;
import com.wellebex.winner.pazq.application.hsactivity.trade.stockrepurchase.item.RepurchaseProductView;
import com.wellebex.winner.pazq.ui.trade.adapter.TabPagerAdapter;

import java.util.ArrayList;

/**
 * 股票质押 activity
 *
 */
public class StockRepurchaseTabActivity extends TradeAbstractActivity {

	private ScrollMenuBar topMenuBar;
	private ViewPager viewPager;
	private RepurchaseProductView productView;
	/**
	 * Index of the page selected last; it starts at 0, the first page the pager shows.
	 */
	private int currentIndex;
	private LocalActivityManager activityManager;

	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		super.onWellebexCreate(savedInstanceState);
		activityManager = new LocalActivityManager(this, true);
		// dispatchCreate must run before init starts any embedded activity.
		activityManager.dispatchCreate(savedInstanceState);

		setContentView(R.layout.stock_tab_activity);
		topMenuBar = (ScrollMenuBar) findViewById(R.id.top_bar);
		viewPager = (ViewPager) findViewById(R.id.viewpage);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int index) {
				// Reloads only when the page actually changes; the same index reported twice
				// triggers nothing.
				if (currentIndex != index) {
					topMenuBar.selectIndex(index);
					currentIndex = index;
					switch (index) {
					case 0:
						productView.loadData();
						break;
					case 1:
						((RepurchaseReturnEntrustPage) activityManager.getActivity("B")).onResume();
						break;
					case 2:
						((TradeAbstractListActivity) activityManager.getActivity("E")).activityToViewRequest();
						break;
					case 3:
						((TradeAbstractListActivity) activityManager.getActivity("C")).activityToViewRequest();
						break;
					case 4:
						((MyRepurchaseActivity) activityManager.getActivity("D")).initData();
						break;
					default:
						break;
					}
				}

			}
		});
		init();
	}

	public void init() {
		topMenuBar.setTitles(new String[] { "融资", "归还", "展期", "补仓", "我的质押" });
		topMenuBar.setOnCheckedListener(new ScrollMenuOnCheckedListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The checked id is used directly as the page index, so the tab order must match
				// the order in which pages are added below.
				viewPager.setCurrentItem(checkedId);
			}
		});

		ArrayList<View> viewList = new ArrayList<View>();
		productView = new RepurchaseProductView(this);
		viewList.add(productView);

		Intent returnIntent = new Intent(this, RepurchaseReturnEntrustPage.class);
		returnIntent.putExtra("isview", "true");
		View returnView = startTabActivity("B", returnIntent);
		viewList.add(returnView);

		Intent zhanqiIntent = new Intent(this, RepurchaseZhanqiActivity.class);
		zhanqiIntent.putExtra("isview", "true");
		View zhanqiView = startTabActivity("E", zhanqiIntent);
		viewList.add(zhanqiView);

		Intent bucangIntent = new Intent(this, RepurchaseBucangActivity.class);
		bucangIntent.putExtra("isview", "true");
		View bucangView = startTabActivity("C", bucangIntent);
		viewList.add(bucangView);

		Intent myStockIntent = new Intent(this, MyRepurchaseActivity.class);
		myStockIntent.putExtra("isview", "true");
		View myStockView = startTabActivity("D", myStockIntent);
		viewList.add(myStockView);

		TabPagerAdapter pagerAdapter = new TabPagerAdapter();
		pagerAdapter.setViews(viewList);
		viewPager.setAdapter(pagerAdapter);
	}

	private View startTabActivity(String tag, Intent intent) {
		// Returns null before the activity manager is created. onWellebexCreate always creates it
		// before init runs.
		if (null == activityManager) {
			return null;
		}
		Window window = activityManager.startActivity(tag, intent);
		// The embedded activity's window decor view becomes that activity's pager page.
		return window.getDecorView();
	}

	@Override
	public CharSequence getCustomeTitle() {
		return "股票质押";
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwards only while the return page (index 1) is current; that page starts its picker
		// through getParent(), so its results land here first.
		if (1 == currentIndex) {
			((RepurchaseReturnEntrustPage) activityManager.getActivity("B")).onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the current page on resume; the return page at index 1 is not refreshed here
		// and is reset only when the pager selects it.
		switch (currentIndex) {
		case 0:
			productView.loadData();
			break;
		case 2:
			((TradeAbstractListActivity) activityManager.getActivity("E")).activityToViewRequest();
			break;
		case 3:
			((TradeAbstractListActivity) activityManager.getActivity("C")).activityToViewRequest();
			break;
		case 4:
			((MyRepurchaseActivity) activityManager.getActivity("D")).initData();
			break;
		default:
			break;
		}
	}
}
