/*
 * Base view for a row of swipeable pages with a position indicator. Each constructor calls
 * initView, which gets the page views from the subclass's createPages and hands them to a
 * ViewPager through PageAdapter. Every page change moves the indicator and then calls
 * onPageSelected2.
 */
package com.wellebex.winner.pazq.application.widget;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.quote.base.items.NoticeNum;

import java.util.List;

/**
 * 带页码指示的分页视图
 */
public abstract class HsGridView extends LinearLayout {

	/**
	 * Views returned by createPages, also exposed through getPages. When this is null, nothing is
	 * added to the layout.
	 */
	List<View> pages;
	private NoticeNum indicator;
	private ViewPager viewPager;

	public HsGridView(Context context) {
		super(context);
		initView();
	}

	public HsGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		setOrientation(VERTICAL);
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View homeMenuView = inflater.inflate(R.layout.gridview_page_widget, null);
		viewPager = (ViewPager) homeMenuView.findViewById(R.id.viewpage);
		indicator = (NoticeNum) homeMenuView.findViewById(R.id.dot);
		pages = createPages();
		// With no pages, the inflated layout is never added and the view stays empty.
		if (pages != null) {
			viewPager.setAdapter(new PageAdapter(pages));
			// The indicator is hidden for zero or one page; otherwise it gets one position per
			// page.
			if (pages.size() <= 1) {
				indicator.setVisibility(View.GONE);
			} else {
				indicator.setCount(pages.size());
			}
			viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageScrollStateChanged(int arg0) {
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {

				}

				@Override
				public void onPageSelected(int position) {
					indicator.setSelectedPosition(position);
					onPageSelected2(position);
				}
			});
			addView(homeMenuView);
		}
	}

	/**
	 * This runs inside the base constructor, before the subclass's own field initialisers and
	 * constructor body, so it must not rely on them.
	 */
	abstract protected List<View> createPages();

	/**
	 * Subclass hook, called after the indicator has moved to the new position.
	 */
	protected void onPageSelected2(int position) {

	}

	class PageAdapter extends PagerAdapter {
		List<View> pages;

		public PageAdapter(List<View> l) {
			pages = l;
		}

		/**
		 * Returns true when i is below the list size, and false for a null list. For example, a
		 * size of 3 with i = 3 gives false.
		 */
		private boolean isValidIndex(int i) {
			if (pages != null) {
				if (pages.size() > i)
					return true;
				else
					return false;
			} else {
				return false;
			}
		}

		@Override
		public void destroyItem(View view, int i, Object obj) {
			if (isValidIndex(i)) {
				((ViewPager) view).removeView(pages.get(i));
			}

		}

		@Override
		public void finishUpdate(View view) {

		}

		@Override
		public int getCount() {
			// Checking index 0 gives a count of 0 for both a null list and an empty list.
			return isValidIndex(0) ? pages.size() : 0;
		}

		@Override
		public Object instantiateItem(View view, int i) {
			((ViewGroup) view).addView(pages.get(i));

			return isValidIndex(i) ? pages.get(i) : null;
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			// Each page view serves as its own key, because instantiateItem returns the view
			// itself.
			return view == obj;
		}

		@Override
		public void restoreState(Parcelable parcelable, ClassLoader classloader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View view) {

		}
	}

	public List<View> getPages() {
		return pages;
	}

}
