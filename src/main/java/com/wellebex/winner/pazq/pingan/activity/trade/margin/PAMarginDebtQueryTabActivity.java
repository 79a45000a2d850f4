/*
 * Hosts three embedded list pages in a ViewPager: money balance ("A"), debt query ("B") and credit
 * assets ("C"). A scroll menu bar drives the pager. pendingIndex starts from the "index" intent
 * extra and then follows page selection. It picks which page's activityToViewRequest the update
 * button calls. Selecting a page runs that page's request. Tapping a menu tab also logs a tracking
 * event. When a scroll settles on another page, the keyboard of the page being left is dismissed.
 */
package com.wellebex.winner.pazq.pingan.activity.trade.margin;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.base.activity.AbstractActivity;
import com.wellebex.winner.pazq.ui.common.widget.ScrollMenuOnCheckedListener;
import com.wellebex.winner.pazq.application.hsactivity.info.item.ScrollMenuBar;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.TradeAbstractListActivity;
import com.wellebex.winner.pazq.ui.trade.adapter.TabPagerAdapter;
import com.wellebex.winner.pazq.common.util.EventTracker;

import java.util.ArrayList;

/**
 * 资产负债查询tab：资金余额、负债查询、信用资产查询.
 * 
 *
 */
public class PAMarginDebtQueryTabActivity extends PAMarginTabActivity {
	
	/**
	 * Page positions. They match the add order in init and the keys 'A' + position.
	 */
	public static final int INDEX_MARGIN_BALANCE = 0;
	public static final int INDEX_MARGIN_FINANCE = 1;
	public static final int INDEX_MARGIN_CREDIT = 2;
	
	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		localActivityManager = new LocalActivityManager(this, true);
		localActivityManager.dispatchCreate(savedInstanceState);

		// Is -1 when the extra is absent, so no page is preselected and no request is sent at
		// start.
		pendingIndex = getIntent().getIntExtra("index", -1);
		setContentView(R.layout.stock_tab_activity);
		scrollMenuBar = (ScrollMenuBar) findViewById(R.id.top_bar);
		viewPager = (ViewPager) findViewById(R.id.viewpage);
		init();
		applyTextScale();
		// Set after the initial jump; applyTextScale calls onPageSelected directly for that first
		// selection.
		viewPager.setOnPageChangeListener(pageChangeListener3);
	}

	@Override
	protected boolean hasCustomTitleBar() {
		super.hasCustomTitleBar();
		popButton.setVisibility(View.GONE);
		stockButton.setVisibility(View.GONE);
		moreButton.setVisibility(View.GONE);
		updateButton.setVisibility(View.VISIBLE);
		titleText.setText("资产负债");
		return true;
	}

	@Override
	public void init() {
		scrollMenuBar.setTitles(new String[] {
				"资金余额","负债查询","信用资产查询"
		});
		scrollMenuBar.setOnCheckedListener(new ScrollMenuOnCheckedListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				viewPager.setCurrentItem(checkedId);
				// Fires only for menu bar taps, so swiping between pages logs no event.
				trackTabClick(checkedId);
			}
		});

		
		
		ArrayList<View> viewList = new ArrayList<View>();

		Intent intent = new Intent(this, PAMarginMoneyActivity.class);
		intent.putExtra("isview", "true");
		intent.removeExtra("title");
		intent.putExtra("activity_id", "1-21-9-1-6");
		View stockhold = startTabActivity("A", intent);
		viewList.add(stockhold);

		Intent intentTemp = getIntent();
		// A copy, so adding extras for page B leaves this activity's own intent unchanged. Page B
		// still inherits every extra this screen received.
		Intent intent21 = new Intent(intentTemp);
		intent21.setClass(this, PAMarginFinancActivity.class);
		intent21.putExtra("activity_id", "1-21-9-2-7");
		intent21.putExtra("isview", "true");
		android.view.View stockhold21 = startTabActivity("B", intent21);
		viewList.add(stockhold21);
        
        // The third page under key "C"; its activity_id matches the extraText the credit asset
        // page sets for itself.
        Intent intent51 = new Intent(this,PAMarginCreditMoneyActivity.class);
        intent51.putExtra("activity_id", "1-21-9-5-9");
        intent51.putExtra("isview", "true");
        android.view.View stockhold51 = startTabActivity("C", intent51);
        viewList.add(stockhold51);

		TabPagerAdapter pagerAdapter = new TabPagerAdapter();
		pagerAdapter.setViews(viewList);
		viewPager.setAdapter(pagerAdapter);
	}
	
	/**
	 * Maps each tab index to a fixed event name under "lrtrade". Any other id logs nothing.
	 */
	private void trackTabClick(int checkedId) {
		switch (checkedId) {
		case INDEX_MARGIN_BALANCE:
			EventTracker.onEvent(this, "balancesheet_tab", "lrtrade");
			break;
		case INDEX_MARGIN_FINANCE:
			EventTracker.onEvent(this, "balancesheet_debt_tab", "lrtrade");
			break;
		case INDEX_MARGIN_CREDIT:
			EventTracker.onEvent(this, "balancesheet_believe_tab", "lrtrade");
			break;
		default:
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
					// All three embedded classes extend TradeAbstractListActivity, so the casts
					// hold. A pendingIndex of -1 makes the press do nothing.
					if (pendingIndex == INDEX_MARGIN_BALANCE) {
						((TradeAbstractListActivity) localActivityManager.getActivity("A"))
								.activityToViewRequest();
					} else if (pendingIndex == INDEX_MARGIN_FINANCE) {
						((TradeAbstractListActivity) localActivityManager.getActivity("B"))
						.activityToViewRequest();
					} else if (pendingIndex == INDEX_MARGIN_CREDIT) {
						((TradeAbstractListActivity) localActivityManager.getActivity("C"))
						.activityToViewRequest();
					}
				}
			});
			updateButton.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected void applyTextScale() {
		if (pendingIndex != -1) {
			viewPager.setCurrentItem(pendingIndex);
			pageChangeListener3.onPageSelected(pendingIndex);
		}
	}
	ViewPager.OnPageChangeListener pageChangeListener3 = new ViewPager.OnPageChangeListener() {
		public void onPageSelected(int position) {
			scrollMenuBar.selectTab(position);
			// Updated before the request so the update button targets this page from now on.
			pendingIndex = position;
			switch (position) {
			case INDEX_MARGIN_BALANCE:
				 ((TradeAbstractListActivity) localActivityManager.getActivity("A")).activityToViewRequest();
				break;
			case INDEX_MARGIN_FINANCE:
				((TradeAbstractListActivity) localActivityManager.getActivity("B")).activityToViewRequest();
				break;
			case INDEX_MARGIN_CREDIT:
				((TradeAbstractListActivity) localActivityManager.getActivity("C")).activityToViewRequest();
				break;
			}
		}
	
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}
	
		public void onPageScrollStateChanged(int state) {
			if(state == ViewPager.SCROLL_STATE_IDLE){
				int curpos = viewPager.getCurrentItem();
				if(curpos != currentPage){
					// Converts the old page number to its key: leaving page 2 gives 65 + 2 = 'C'.
					String pageAckey = String.valueOf((char) (currentPage + 65));
					((AbstractActivity)localActivityManager.getActivity(pageAckey)).disposeKeyBoard();
					currentPage = curpos;
				}
			}
		}
	};
}
