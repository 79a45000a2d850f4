/*
 * Puts a ViewPager and a NoticeNum page indicator, inflated from one layout, inside this frame.
 * setViews loads the given pages into the adapter and sizes the indicator, and selecting a page
 * stores the position and moves the indicator's highlight. The stored position is reapplied
 * whenever a new page list is set.
 */
package com.wellebex.winner.pazq.application.items;

import com.wellebex.winner.pazq.ui.trade.adapter.TabPagerAdapter;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.quote.base.items.NoticeNum;

import java.util.List;

public class HsViewPager extends FrameLayout {

	private int currentPosition = 0;
	private Context context;
	private ViewPager viewPager;
	private NoticeNum noticeNum;
	private TabPagerAdapter pagerAdapter;

	public HsViewPager(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public HsViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	private void init() {
		inflate(context, R.layout.item_hs_viewpager, this);
		viewPager = (ViewPager) findViewById(R.id.item_hs_viewpager);
		noticeNum = (NoticeNum) findViewById(R.id.item_notice_num);
		pagerAdapter = new TabPagerAdapter();
		// The pager has no adapter until setViews receives a non-empty list.
		viewPager.setAdapter(null);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// The remembered position lets a later setViews reopen the same page and highlight
				// the same dot.
				currentPosition = position;
				noticeNum.setSelectedPosition(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	public void setViews(List<View> list) {
		// A null or empty list leaves both the pager and the indicator unchanged.
		if (list != null) {
			setupAdapter(list);
			updateNotice(list);
		}
	}

	/**
	 * 初始化ViewPager的adapter
	 * 
	 * @param list
	 */
	private void setupAdapter(List<View> list) {
		if (list != null && list.size() > 0) {
			pagerAdapter.setViews(list);
			viewPager.setAdapter(pagerAdapter);
			viewPager.setCurrentItem(currentPosition);
		}
	}

	/**
	 * 更新小点
	 * 
	 * @param list
	 */
	private void updateNotice(List<View> list) {
		if (list != null && list.size() > 0) {
			noticeNum.setCount(list.size());
			noticeNum.setSelectedPosition(currentPosition);
		}
	}
}
