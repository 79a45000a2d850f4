/*
 * Hosts five market-quotation pages in one screen: initView starts each page as a child activity
 * through a LocalActivityManager under ids "A" to "E" and adds its decor view to a ViewPager. Five
 * text tabs and a sliding cursor image follow the selected page, and tab clicks, page swipes and
 * lifecycle callbacks all meet in onPageSelected, onResume and onPause. Only the first three pages
 * ("A", "B" and "C") have their data loaded and their refresh timers started and stopped from
 * here. A static flag read from the stored home config, and static helpers that turn network
 * results into tracking events, are shared with other code.
 */
package com.wellebex.winner.pazq.pingan.activity.quotations;

import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.base.activity.AbstractActivity;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.util.StringUtils;
import com.wellebex.winner.pazq.pingan.beans.AppMainConfBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 行情页面
 */
public class QuotationsActivity extends AbstractActivity implements
		ViewPager.OnPageChangeListener {

	/* 导航栏默认展开的标志 */
	private static boolean expendAll = true;

	/**
	 * Page views in tab order; list position, ViewPager position, tab index and child id ("A" is 0
	 * through "E" is 4) must stay aligned.
	 */
	private List<View> tabViews;
	private ViewPager viewPager;

	private TextView hushenTab;
	private TextView ganggangTab;
	private TextView waihuiTab;
	private TextView qihuoTab;
	private TextView gengduoTab;

	/**
	 * Highlight image under the tabs, moved by TranslateAnimation with fillAfter so it stays at
	 * the selected tab.
	 */
	private ImageView cursor;
	private LinearLayout tabLayout;
	/**
	 * Side gap between a tab and its one-fifth screen slot; stays 0 until the first pre-draw pass
	 * measures the tabs.
	 */
	private int cursorOffset = 0;
	/**
	 * Page the cursor currently sits on; onPageSelected uses it as the animation start before
	 * overwriting it.
	 */
	private int currentIndex = 0;

	/**
	 * 上一个显示的页面 selectedIndex 当前显示的页面
	 */
	int previousIndex = 0;
	int selectedIndex = 0;

	/**
	 * Measured width of the first tab, used as the width of every tab.
	 */
	private int tabWidth;
	/**
	 * Owns the five child activities; onStart, onResume, onPause and onPageSelected cast its
	 * results by id, so an id must always map to the same activity class.
	 */
	private LocalActivityManager localActivityManager = null;
	/**
	 * Kept so a lazily created manager can be restored from the same saved state.
	 */
	private Bundle savedState;
	public Context mContext;
	/**
	 * Makes the pre-draw listener measure and place the cursor only once.
	 */
	private boolean needsCursorInit = true;

	/**
	 * 是否展开所有行情页签
	 */
	public static boolean getDefaultExpendsAll() {
		return expendAll;
	}

	/**
	 * Order matters: the manager is created and restored before initView, so startTabActivity
	 * reuses it, and the page chosen from the "type" extra is only applied after the pager and
	 * tabs exist.
	 */
	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		savedState = savedInstanceState;
		setContentView(R.layout.hq_main_activity);
		// Runs before initView, so the expand flag is already set when the child pages are
		// started.
		applyTextScale();
		localActivityManager = new LocalActivityManager(this, true);
		localActivityManager.dispatchCreate(savedInstanceState);
		tabLayout = (LinearLayout) findViewById(R.id.linearLayout1);
		initView();

		// Maps the "type" extra to a starting page: "0" gives page 0 and "2" gives page 1; "1",
		// "3", "4" and values outside 0..4 keep currentIndex as it is (0 on a fresh screen). A
		// null or non-numeric value gives page 0.
		String typeValue = getIntent().getStringExtra("type");

		if (null != typeValue) {
			try {
				int typeIndex = Integer.parseInt(typeValue);

				if (typeIndex >= 0 && typeIndex <= 4) {
					switch (typeIndex) {
					case 0:
						currentIndex = 0;
						break;
					case 1:
						break;
					case 2:
						currentIndex = 1;
						break;
					case 3:
						break;
					case 4:
						break;
					default:
						currentIndex = 0;
						break;
					}
				}
			} catch (Exception e) {
				currentIndex = 0;
			}
		} else {
			currentIndex = 0;
		}
		// Here currentIndex already equals the target page, so the cursor animation inside starts
		// and ends at the same slot.
		initCursorPos(currentIndex);
	}

	@Override
	public CharSequence getCustomeTitle() {
		return "市场行情";
	}

	/**
	 * 初始化界面
	 */
	public void initView() {
		// Pages are built in tab order; each TabClickListener index matches the page added at that
		// position.
		viewPager = (ViewPager) findViewById(R.id.vPager);
		viewPager.setBackgroundColor(Color.BLACK);

		hushenTab = (TextView) findViewById(R.id.hushen);
		ganggangTab = (TextView) findViewById(R.id.ganggu);
		waihuiTab = (TextView) findViewById(R.id.waihui);
		qihuoTab = (TextView) findViewById(R.id.qihuo);
		gengduoTab = (TextView) findViewById(R.id.gengduo);

		tabViews = new ArrayList<View>();

		Intent intent = new Intent(getApplicationContext(),
				HushenQuotationsActivity.class);
		View view = startTabActivity("A", intent);
		tabViews.add(view);

		intent = new Intent(getApplicationContext(),
				HKStocksQuotationsActivity.class);
		view = startTabActivity("B", intent);
		tabViews.add(view);

		intent = new Intent(getApplicationContext(),
				ForeignExchangeQuotationsActivity.class);
		view = startTabActivity("C", intent);
		tabViews.add(view);

		intent = new Intent(getApplicationContext(),
				FuturesQuotationsActivity.class);
		view = startTabActivity("D", intent);
		tabViews.add(view);

		intent = new Intent(getApplicationContext(),
				MoreQuotationsActivity.class);
		view = startTabActivity("E", intent);
		tabViews.add(view);

		QuotationsPagerAdapter adapter = new QuotationsPagerAdapter(tabViews);
		viewPager.setAdapter(adapter);

		hushenTab.setOnClickListener(new TabClickListener(0));
		ganggangTab.setOnClickListener(new TabClickListener(1));
		waihuiTab.setOnClickListener(new TabClickListener(2));
		qihuoTab.setOnClickListener(new TabClickListener(3));
		gengduoTab.setOnClickListener(new TabClickListener(4));

		viewPager.setOnPageChangeListener(this);
	}

	/**
	 * 启动Activity Wrap
	 */
	private View startTabActivity(String id, Intent intent) {
		// The manager is created lazily here in case initView runs before onWellebexCreate has set
		// it up. It is restored from the saved state kept in savedState.
		if (localActivityManager == null) {
			localActivityManager = new LocalActivityManager(this, true);
			localActivityManager.dispatchCreate(savedState);
		}
		return localActivityManager.startActivity(id, intent).getDecorView();
	}

	/**
	 * 初始化游标, 初始化按钮, 控制游标动画
	 * 
	 * @param index
	 */
	public void initCursorPos(final int index) {
		// Selects the starting page, highlights and reports it, and defers cursor placement until
		// the tab row has been measured.
		cursor = (ImageView) findViewById(R.id.cursor);

		ViewTreeObserver vto = tabLayout.getViewTreeObserver();
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				if (needsCursorInit) {
					// Widths are only known at draw time, which is why this runs in a pre-draw
					// listener rather than directly.
					tabWidth = hushenTab.getWidth();

					DisplayMetrics dm = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(dm);
					int screenW = dm.widthPixels;
					// Example: screen 1080px and tab 150px give (216 - 150) / 2 = 33, so each tab
					// is centred in a 216px slot.
					cursorOffset = (screenW / 5 - tabWidth) / 2;

					// With the numbers above the cursor is 150 + 150 - 33 = 267px wide, shifted
					// right by 33px through its image matrix.
					cursor.getLayoutParams().width = (tabWidth + tabWidth - cursorOffset);
					Matrix matrix = new Matrix();
					matrix.postTranslate(cursorOffset, 0);
					cursor.setImageMatrix(matrix);

					// One slot step: 33 * 2 + 150 = 216px, i.e. a fifth of the screen, so page n
					// sits at n * 216px.
					int perOffet = cursorOffset * 2 + tabWidth;
					Animation animation = new TranslateAnimation(currentIndex
							* perOffet, index * perOffet, 0, 0);
					animation.setFillAfter(true);
					cursor.startAnimation(animation);

					needsCursorInit = false;
				}
				// Returning true lets the current frame draw; the flag keeps later passes from
				// redoing the setup.
				return true;
			}
		});

		viewPager.setCurrentItem(index);
		highlightTab(index);

		reportTabPage(index);
	}

	/**
	 * 加载沪深行情数据并读取缓存的更新时间
	 */
	@Override
	protected void onStart() {
		super.onStart();
		// Refreshes the first page and its cached update time on every start, whichever page is
		// showing.
		HushenQuotationsActivity activity = (HushenQuotationsActivity) localActivityManager
				.getActivity("A");
		activity.getAllData();
		activity.rHeadDataUpdateTimeFromCache();
	}

	/**
	 * 恢复刷新定时器
	 */
	@Override
	protected void onResume() {
		super.onResume();

		// Only the visible page's timer is restarted; pages 3 and 4 have none.
		int item = viewPager.getCurrentItem();
		switch (item) {
		case 0:
			HushenQuotationsActivity activity = (HushenQuotationsActivity) localActivityManager
					.getActivity("A");
			activity.startTimer();
			break;

		case 1:
			HKStocksQuotationsActivity activity2 = (HKStocksQuotationsActivity) localActivityManager
					.getActivity("B");
			activity2.startTimer();
			break;

		case 2:
			ForeignExchangeQuotationsActivity activity3 = (ForeignExchangeQuotationsActivity) localActivityManager
					.getActivity("C");
			activity3.startTimer();
			break;

		default:
			break;
		}

		showShareBtn();
	}

	/**
	 * 暂停刷新定时器
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// All three timers are stopped regardless of the visible page, and the first page also
		// saves its data.
		HushenQuotationsActivity activity = (HushenQuotationsActivity) localActivityManager
				.getActivity("A");
		activity.stopTimer();
		activity.writerData();

		HKStocksQuotationsActivity activity2 = (HKStocksQuotationsActivity) localActivityManager
				.getActivity("B");
		activity2.stopTimer();

		ForeignExchangeQuotationsActivity activity3 = (ForeignExchangeQuotationsActivity) localActivityManager
				.getActivity("C");
		activity3.stopTimer();
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		// The animation is built from the old currentIndex before it is updated; swapping these
		// lines would make the cursor start at the new slot.
		int perOffet = cursorOffset * 2 + tabWidth;
		Animation animation = new TranslateAnimation(currentIndex * perOffet,
				position * perOffet, 0, 0);
		currentIndex = position;
		animation.setFillAfter(true);
		animation.setDuration(300);
		cursor.startAnimation(animation);

		// Reloads data whenever pages 0 to 2 are selected, even when the same page is reported
		// again.
		switch (position) {
		case 0:
			HushenQuotationsActivity activity = (HushenQuotationsActivity) localActivityManager
					.getActivity("A");
			activity.getAllData();
			break;

		case 1:
			HKStocksQuotationsActivity activity2 = (HKStocksQuotationsActivity) localActivityManager
					.getActivity("B");
			activity2.getAllData();
			break;

		case 2:
			ForeignExchangeQuotationsActivity activity3 = (ForeignExchangeQuotationsActivity) localActivityManager
					.getActivity("C");
			activity3.getAllData();
			break;

		default:
			break;
		}
		// Timer swap runs only on a real change: the new page's timer starts first, then the one
		// that was showing stops. Example: moving from 0 to 2 starts "C" and stops "A".
		if (selectedIndex != position) {
			previousIndex = selectedIndex;
			selectedIndex = position;
			switch (selectedIndex) {
			case 0:
				HushenQuotationsActivity activityA = (HushenQuotationsActivity) localActivityManager
						.getActivity("A");
				activityA.startTimer();
				break;

			case 1:
				HKStocksQuotationsActivity activityB = (HKStocksQuotationsActivity) localActivityManager
						.getActivity("B");

				activityB.startTimer();
				break;

			case 2:
				ForeignExchangeQuotationsActivity activityC = (ForeignExchangeQuotationsActivity) localActivityManager
						.getActivity("C");
				activityC.startTimer();
				break;

			default:
				break;
			}
			switch (previousIndex) {
			case 0:
				HushenQuotationsActivity activityA = (HushenQuotationsActivity) localActivityManager
						.getActivity("A");
				activityA.stopTimer();
				break;

			case 1:
				HKStocksQuotationsActivity activityB = (HKStocksQuotationsActivity) localActivityManager
						.getActivity("B");

				activityB.stopTimer();
				break;

			case 2:
				ForeignExchangeQuotationsActivity activityC = (ForeignExchangeQuotationsActivity) localActivityManager
						.getActivity("C");
				activityC.stopTimer();
				break;

			default:
				break;
			}
		}
		highlightTab(position);

		reportTabPage(position);
	}

	/**
	 * 设置按钮字体状态
	 * 
	 * @param index
	 */
	private void highlightTab(int index) {
		// Resets every tab to grey first, so only the selected tab ends up red; an index outside
		// 0..4 leaves all grey.
		hushenTab.setTextColor(Color.rgb(0x99, 0x99, 0x99));
		ganggangTab.setTextColor(Color.rgb(0x99, 0x99, 0x99));
		waihuiTab.setTextColor(Color.rgb(0x99, 0x99, 0x99));
		qihuoTab.setTextColor(Color.rgb(0x99, 0x99, 0x99));
		gengduoTab.setTextColor(Color.rgb(0x99, 0x99, 0x99));

		switch (index) {
		case 0:
			hushenTab.setTextColor(Color.rgb(226, 35, 62));
			break;

		case 1:
			ganggangTab.setTextColor(Color.rgb(226, 35, 62));
			break;

		case 2:
			waihuiTab.setTextColor(Color.rgb(226, 35, 62));
			break;

		case 3:
			qihuoTab.setTextColor(Color.rgb(226, 35, 62));
			break;

		case 4:
			gengduoTab.setTextColor(Color.rgb(226, 35, 62));
			break;

		default:
			break;
		}
	}

	/**
	 * 按钮监听
	 */
	public class TabClickListener implements View.OnClickListener {
		/**
		 * Page index this tab jumps to; setCurrentItem then drives onPageSelected for the cursor,
		 * timers and highlight.
		 */
		private int position = 0;

		public TabClickListener(int i) {
			position = i;
		}

		@Override
		public void onClick(View v) {
			viewPager.setCurrentItem(position);
		}
	}

	/**
	 * 转换DP到PX
	 */
	public int dp2px(int dpVal) {
		// Converts using the current display density and truncates; at density 2.0, 10dp gives
		// 20px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dpVal, getResources().getDisplayMetrics());
	}

	/**
	 * ViewPager 适配器
	 */
	class QuotationsPagerAdapter extends PagerAdapter {
		/**
		 * Same list instance as tabViews, not a copy, so both see the same views.
		 */
		public List<View> views;

		public QuotationsPagerAdapter(List<View> mListViews) {
			views = mListViews;
		}

		/* (non-Javadoc)
		 * @see android.support.v4.view.PagerAdapter#destroyItem(android.view.View, int, java.lang.Object)
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(views.get(position));

		}

		/* (non-Javadoc)
		 * @see android.support.v4.view.PagerAdapter#getCount()
		 */
		@Override
		public int getCount() {
			// Fixed at five pages, since the list is only filled in initView.
			return views.size();
		}

		/* (non-Javadoc)
		 * @see android.support.v4.view.PagerAdapter#instantiateItem(android.view.View, int)
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(views.get(position), 0);
			// The view itself serves as the page key, which is why isViewFromObject compares by
			// identity.
			return views.get(position);
		}

		/* (non-Javadoc)
		 * @see android.support.v4.view.PagerAdapter#isViewFromObject(android.view.View, java.lang.Object)
		 */
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return (view == object);
		}
	}

	/**
	 * Sends one page-view event per tab with the "market" label; indexes outside 0..4 send
	 * nothing.
	 */
	private void reportTabPage(int index) {
		switch (index) {
		case 0:
			EventTracker.onEvent(this, "pasmarkethspage", "market");
			break;
		case 1:
			EventTracker.onEvent(this, "pasmarkethkpage", "market");
			break;
		case 2:
			EventTracker.onEvent(this, "pasmarketforexquotepage", "market");
			break;
		case 3:
			EventTracker.onEvent(this, "pasmarketfuturespage", "market");
			break;
		case 4:
			EventTracker.onEvent(this, "pasmarketmorepage", "market");
			break;
		default:
			break;
		}
	}

	/**
	 * Sets the shared expand flag from the "new_home_config" JSON held by the data manager:
	 * multi_quotation equal to 1 turns expansion off; a missing config, a null bean or any other
	 * value leaves it on.
	 */
	private void applyTextScale() {
		int allow = -1;
		String value = PASApplication.getInstance2().getDataManager()
				.get(2, "new_home_config");
		if (value != null) {
			AppMainConfBean mainConfBean = JSON.parseObject(value,
					AppMainConfBean.class);
			if (mainConfBean != null) {
				allow = mainConfBean.multi_quotation;
			}
		}
		if (allow == 1) {
			expendAll = false; // 关闭默认展开
		} else {
			expendAll = true;// 默认全部展开
		}
	}

	/**
	 * Records a "networkIO" event labelled "functionId|serverUrl" only when the error number is
	 * numeric; -10200 and all other numeric codes record the same event, and a null or non-numeric
	 * value records nothing.
	 */
	public static void error(NetworkEvent networkEvent) {
		String errNo = networkEvent.getErrorNo();
		if (errNo != null && StringUtils.isNumeric(errNo)) {
			int errCode = Integer.parseInt(errNo);
			switch (errCode) {
			case -10200:
				EventTracker
						.onEvent(PASApplication.getInstance2()
								.getApplicationContext(), "networkIO",
								networkEvent.getFunctionId()
										+ "|"
										+ networkEvent.getServerUrl(), null);
				break;

			default:
				EventTracker
						.onEvent(PASApplication.getInstance2()
								.getApplicationContext(), "networkIO",
								networkEvent.getFunctionId()
										+ "|"
										+ networkEvent.getServerUrl(), null);
				break;
			}
		}
	}

	public static void success(NetworkEvent networkEvent) {
		// Adds returnCode and errCode as strings (a null error number becomes "null"), plus
		// sessionId only when every link from data store to SessionNo is non-null.
		Map<String, String> properties = new HashMap<String, String>();
		long time = networkEvent.getEndTime() - networkEvent.getStartTime();
		properties.put("returnCode", String.valueOf(networkEvent.getReturnCode()));
		properties.put("errCode", String.valueOf(networkEvent.getErrorNo()));
		PASApplication winnerApplication = PASApplication.getInstance2();
		if (winnerApplication.getDataStore() != null
				&& winnerApplication.getDataStore().getCurrentSession() != null
				&& winnerApplication.getDataStore().getCurrentSession().getUserInfo() != null
				&& winnerApplication.getDataStore().getCurrentSession().getUserInfo()
						.get("SessionNo") != null) {
			properties
					.put("sessionId", winnerApplication.getDataStore().getCurrentSession()
							.getUserInfo().get("SessionNo"));
		}
		EventTracker.onEvent(PASApplication.getInstance2()
				.getApplicationContext(), "networkIO", networkEvent.getFunctionId() + "|"
				+ networkEvent.getServerUrl(), properties);
	}

	@Override
	protected void share(View v) {
		// The base class handles sharing; this only adds a "share" event with the "market" label.
		super.share(v);
		EventTracker.onEvent(this, "share", "market");
	}

	@Override
	public void handleRightHomeButton2(String imageActionName) {
		// Delegates the button action and then records a "search" event for this screen.
		super.handleRightHomeButton2(imageActionName);
		EventTracker.onEvent(this, "search", "market");
	}

	@Override
	public void handleLeftHomeButton() {
		// Delegates the back action and then records a "return" event for this screen.
		super.handleLeftHomeButton();
		EventTracker.onEvent(this, "return", "market");
	}

}
