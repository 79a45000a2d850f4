/*
 * Hosts two embedded DanBWDActivity pages, collateral in and collateral out, in a ViewPager under
 * a scroll menu bar. The pages are started under the keys "A" and "B". pendingIndex tracks the
 * page in use: it starts from the "index" intent extra, changes on each page selection, and
 * decides which page the title bar's update button asks to reload. Selecting a page also triggers
 * that page's request. When a scroll settles on a different page, the keyboard of the page being
 * left is dismissed.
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
import com.wellebex.winner.pazq.application.hsactivity.trade.securitiesmargin.DanBWDActivity;
import com.wellebex.winner.pazq.ui.trade.adapter.TabPagerAdapter;

import java.util.ArrayList;

public class PAMarginDanBWDTabActivity extends PAMarginTabActivity {

	/**
	 * Page positions. They match the order pages are added in init and the keys "A"/"B" (position
	 * + 'A').
	 */
	public static final int INDEX_MARGIN_COLLATERAL_IN  = 0;
	public static final int INDEX_MARGIN_COLLATERAL_OUT = 1;
	
	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		// Created and given the saved state before init starts the embedded pages; the listeners
		// later fetch those pages from it by key.
		localActivityManager = new LocalActivityManager(this, true);
		localActivityManager.dispatchCreate(savedInstanceState);

		// Is -1 when the extra is absent. applyTextScale then leaves the pager on its default page
		// and fires no request.
		pendingIndex = getIntent().getIntExtra("index", -1);
		setContentView(R.layout.stock_tab_activity);
		scrollMenuBar = (ScrollMenuBar) findViewById(R.id.top_bar);
		viewPager = (ViewPager) findViewById(R.id.viewpage);
		init();
		// Runs after init, so the adapter and both pages exist before the jump to the pending
		// page.
		applyTextScale();
		// Attached after the initial jump, which is why applyTextScale calls onPageSelected
		// itself.
		viewPager.setOnPageChangeListener(pageChangeListener2);
	}

	@Override
	protected boolean hasCustomTitleBar() {
		super.hasCustomTitleBar();
		popButton.setVisibility(View.GONE);
		stockButton.setVisibility(View.GONE);
		moreButton.setVisibility(View.GONE);
		updateButton.setVisibility(View.VISIBLE);
		titleText.setText("担保品划转");
		return true;
	}

	@Override
	public void init() {
		scrollMenuBar.setTitles(new String[] {
				"担保品转入","担保品转出"
		});
		scrollMenuBar.setOnCheckedListener(new ScrollMenuOnCheckedListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The menu's checked id is used directly as the page position.
				viewPager.setCurrentItem(checkedId);
			}
		});

		
		
		ArrayList<View> viewList = new ArrayList<View>();

		Intent intent = new Intent(this, DanBWDActivity.class);
		intent.putExtra("isview", "true");
		intent.removeExtra("title");
		intent.putExtra("activity_id", "1-21-9-4-1");
		View stockhold = startTabActivity("A", intent);
		viewList.add(stockhold);

		// Page B uses this activity's own intent object, so setClass and the new extras change
		// what getIntent returns here. Page B also receives any extras this screen was started
		// with.
		Intent intent21 = getIntent();
		intent21.setClass(this, DanBWDActivity.class);
		intent21.putExtra("activity_id", "1-21-9-4-2");
		intent21.putExtra("isview", "true");
		android.view.View stockhold21 = startTabActivity("B", intent21);
		viewList.add(stockhold21);

		TabPagerAdapter pagerAdapter = new TabPagerAdapter();
		pagerAdapter.setViews(viewList);
		viewPager.setAdapter(pagerAdapter);
	}
	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		if (updateButton != null) {
			updateButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// While pendingIndex is still -1, a press does nothing.
					if(pendingIndex == INDEX_MARGIN_COLLATERAL_IN){
						((DanBWDActivity)localActivityManager.getActivity("A")).activityToViewRequest(pendingIndex);
					}else if(pendingIndex ==INDEX_MARGIN_COLLATERAL_OUT){
						((DanBWDActivity)localActivityManager.getActivity("B")).activityToViewRequest(pendingIndex);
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
			pageChangeListener2.onPageSelected(pendingIndex);
		}
	}
	
	ViewPager.OnPageChangeListener pageChangeListener2 = new ViewPager.OnPageChangeListener() {
		public void onPageSelected(int position) {
			scrollMenuBar.selectTab(position);
			// Recorded so the update button reloads whichever page was selected last.
			pendingIndex = position;
			switch (position) {
			case INDEX_MARGIN_COLLATERAL_IN:
				((DanBWDActivity)localActivityManager.getActivity("A")).activityToViewRequest(pendingIndex);
				break;
			case INDEX_MARGIN_COLLATERAL_OUT:
				((DanBWDActivity)localActivityManager.getActivity("B")).activityToViewRequest(pendingIndex);
				break;
			}
		}
	
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}
	
		public void onPageScrollStateChanged(int state) {
			// Acts only once scrolling has stopped, not on every intermediate page change.
			if(state == ViewPager.SCROLL_STATE_IDLE){
				int curpos = viewPager.getCurrentItem();
				if(curpos != currentPage){
					// Turns the page number into its key: leaving page 1 gives 65 + 1 = 'B'.
					String pageAckey = String.valueOf((char) (currentPage + 65));
					((AbstractActivity)localActivityManager.getActivity(pageAckey)).disposeKeyBoard();
					currentPage = curpos;
				}
			}
		}
	};
}
