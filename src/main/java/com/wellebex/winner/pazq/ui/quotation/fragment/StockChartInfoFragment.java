/*
 * Builds the tabbed information area under a stock chart: a ScrollMenuBar of titles above a frame
 * of child fragments, where tab position i shows fragments.get(i). setupTabs picks the children
 * from the stock type and market in the inherited bundle, removes all earlier children and adds
 * the new ones. updateStock writes a new stock into that bundle and reruns setupTabs.
 * onCheckedChanged shows one child and hides the rest, and the more button opens a full list page
 * for the checked tab. For stocks that pass the queue checks, level-2 users also get a trade-queue
 * tab at position 0.
 */
package com.wellebex.winner.pazq.ui.quotation.fragment;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import com.android.dazhihui.AppConfig;
import com.android.dazhihui.support.DebugLog;
import com.android.dazhihui.ui.model.stock.LargeTradeInfo;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.LookFace;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.common.analytics.UrlConstants.FeatureConstants;
import com.wellebex.winner.pazq.common.util.AccountUtil;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.common.util.StringUtil;
import com.wellebex.winner.pazq.data.bean.response.MsgReportResponseBean;
import com.wellebex.winner.pazq.ui.common.util.ColorUtil;
import com.wellebex.winner.pazq.ui.common.widget.ScrollMenuBar;
import com.wellebex.winner.pazq.ui.common.widget.ScrollMenuOnCheckedListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StockChartInfoFragment extends BaseFragment implements ScrollMenuOnCheckedListener {

	private int moreBgColor;
	private int moreTextColor;
	private int dividerColor;
	private int menuBgColor;
	private int menuCheckedColor;
	private int menuTextColor;
	private FrameLayout contentFrame;
	private ScrollMenuBar menuBar;
	private Button moreButton;
	private View divider1, divider2;
	/**
	 * Position of the last tab actually shown; the more button and the diagnose tab's restore both
	 * rely on it.
	 */
	private int checkedIndex = 0;
	private String[] tabTexts;
	private String diagnoseUrl;
	private LargeTradeInfo largeTradeInfo;
	private List<MsgReportResponseBean.ResultsEntity.ReportListEntity> reportList = new ArrayList<MsgReportResponseBean.ResultsEntity.ReportListEntity>();

	/**
	 * Each child is kept in its own field so handlers can tell the checked tab by identity; a
	 * field is null when the current stock has no such tab.
	 */
	private TradeQueueFragment tradeQueueFragment;
	private StockChartNewsFragment newsFragment;
	private StockChartGraphicFragment graphicFragment;
	private StockChartCommentFragment commentFragment;
	private StockReportFragment report0Fragment;
	private StockReportFragment report1Fragment;
	private StockF10Fragment f10Fragment;
	private StockF10Fragment diagnoseFragment;
	/**
	 * Index i here must line up with title i in the menu bar, since tab positions are used
	 * directly as list indexes.
	 */
	private List<Fragment> fragments;

	public StockChartInfoFragment() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.stock_chart_info_fragment, null);
		menuBar = (ScrollMenuBar) view
				.findViewById(R.id.stock_chart_info_scroll_menu_bar);
		divider1 = view.findViewById(R.id.stock_chart_info_line);
		divider2 = view.findViewById(R.id.stock_chart_info_line2);
		contentFrame = (FrameLayout) view
				.findViewById(R.id.stock_chart_info_content);
		moreButton = (Button) view.findViewById(R.id.stock_info_more);
		moreButton.setOnClickListener(moreClickListener);

		// Default titles are set, then the bar is hidden until setupTabs decides whether this
		// stock has any tabs.
		tabTexts = loadStringArray(R.array.stock_detail_info_tabs);
		menuBar.setText(tabTexts);
        menuBar.setVisibility(View.GONE);

		if(bundle != null) {
			int stockType = bundle.getInt("type", 1);
			int stockMarket = bundle.getInt("market_type", 0);
			setupTabs(stockType, stockMarket);
		}
		// Passes trade info received before the view existed on to the newly created graphic
		// child, if there is one.
		setLargeTradeInfo(largeTradeInfo);
		return view;
	}

	private void setupTabs(int stockType, int stockMarket) {
		// References are cleared first so identity checks cannot match a child of the previous
		// stock. tradeQueueFragment is cleared as well, so updateLevel2Queue creates a fresh one.
		tradeQueueFragment = null;
		newsFragment = null;
		graphicFragment = null;
		commentFragment = null;
		report0Fragment = null;
		report1Fragment = null;
		f10Fragment = null;
		diagnoseFragment = null;

		//清除fragment
		FragmentManager manager = getChildFragmentManager();
		// Every current child, a trade-queue fragment included, is removed in one transaction
		// before the new set is added.
		List<Fragment> old = manager.getFragments();
		if(old != null && old.size() > 0) {
			FragmentTransaction transaction = manager.beginTransaction();
			for(Fragment fragment : old) {
				if(fragment != null)
					transaction.remove(fragment);
			}
			transaction.commitAllowingStateLoss();
		}

		if(fragments != null){
			fragments.clear();
		}
		else
			fragments = new ArrayList<Fragment>();

		tabTexts = null;
		// Branches are tested in order and the first match wins. Market 11 gives news and F10,
		// even for type 1. Type 16 gives news, graphic and comment. Type 1 on market 0 or 1 gives
		// all seven tabs, and the second-to-last branch gives F10 alone. For example, type 1 on
		// market 2 fails the seven-tab test and ends with F10 only.
		if(stockMarket == 11) {
			tabTexts = loadStringArray(R.array.stock_detail_info_xinsanban);
			newsFragment = new StockChartNewsFragment();
			f10Fragment = new StockF10Fragment();

			fragments.add(newsFragment);
			fragments.add(f10Fragment);

		}else if(stockType == 16) {
			tabTexts = loadStringArray(R.array.stock_detail_info_tabs_stockB);
			newsFragment = new StockChartNewsFragment();
			graphicFragment = new StockChartGraphicFragment();
			commentFragment = new StockChartCommentFragment();

			fragments.add(newsFragment);
			fragments.add(graphicFragment);
			fragments.add(commentFragment);

		} else if(stockType == 1 && (stockMarket == 1 || stockMarket == 0)){

			tabTexts = loadStringArray(R.array.stock_detail_info_tabs);
			newsFragment = new StockChartNewsFragment();
			graphicFragment = new StockChartGraphicFragment();
			commentFragment = new StockChartCommentFragment();
			report0Fragment = new StockReportFragment("0");
			report1Fragment = new StockReportFragment("1");
			f10Fragment = new StockF10Fragment();
			diagnoseFragment = new StockF10Fragment();

			fragments.add(newsFragment);
			fragments.add(graphicFragment);
			fragments.add(commentFragment);
			fragments.add(report0Fragment);
			fragments.add(report1Fragment);
			fragments.add(f10Fragment);
			fragments.add(diagnoseFragment);

		} else if(stockMarket == 12 || stockType == 3 || (stockType == 6 && stockMarket == 10) || stockMarket == 5) {
			// These stocks get no tabs: tabTexts stays null, so the bar is hidden below and
			// nothing is added.
			moreButton.setVisibility(View.GONE);
			menuBar.setVisibility(View.GONE);
			//不显示资讯、研报
		} else if(stockMarket == 2 ||
				  stockMarket == 16 ||
				  stockMarket == 17 ||
				  stockType == 27 ||
				  stockType == 28 ||
				  stockType == 29 ||
				  stockType == 2 ||
				  stockType == 11 ||
				  stockType == 10 ) {

			tabTexts = loadStringArray(R.array.stock_detail_info_hk);
			f10Fragment = new StockF10Fragment();
			fragments.add(f10Fragment);
		} else {
			moreButton.setVisibility(View.GONE);
			menuBar.setVisibility(View.GONE);
		}

		if(menuBar != null){
			if(tabTexts != null && tabTexts.length > 0) {
				menuBar.setVisibility(View.VISIBLE);
				menuBar.setText(tabTexts);
				menuBar.setCheckedListener(this);
			}else {
				menuBar.setVisibility(View.GONE);
			}
		}

		// Each child gets prepareArguments(i) for its position; the first tab is checked only
		// after the add is committed, and any exception there is printed.
		if(fragments != null && fragments.size() > 0 ){
			FragmentTransaction transaction = manager.beginTransaction();
			for (int i = 0; i < fragments.size(); i++){
				Fragment frg = fragments.get(i);
				frg.setArguments(prepareArguments(i));
				transaction.add(R.id.stock_chart_info_content, frg);
			}
			try {
				transaction.commitAllowingStateLoss();
				menuBar.setChecked(0);
			}catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Runs after the base tabs exist so a trade-queue tab can be put in front of them.
		boolean level2 = AccountUtil.isLevel2User();
		updateLevel2Queue(level2);

	}

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setLookFace(AppConfig.getInstance().getLookFace());
    }

    @Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Returns the shared bundle itself, so every child gets the same object and keys written for
	 * one child are seen by the next. HH and HZ are rewritten to HK wherever they occur. For
	 * example, "HH00700" becomes "HK00700", and mStockCode2 drops the first two characters to give
	 * "00700".
	 */
	private Bundle prepareArguments(int position){
		int stockType = bundle.getInt("type");
		String mStockCode = bundle.getString("code");
		if (mStockCode != null && mStockCode.startsWith("HH")) {
			mStockCode = mStockCode.replace("HH", "HK");
		}
		if (mStockCode != null && mStockCode.startsWith("HZ")) {
			mStockCode = mStockCode.replace("HZ", "HK");
		}
		String mStockCode2 = null;
		if (mStockCode != null && mStockCode.length() > 2) {
			mStockCode2 = mStockCode.substring(2);
		}
		Fragment fragment = fragments.get(position);
		if(fragment == f10Fragment) {
			// The F10 child reads its page address and display flags from these bundle keys.
			String url = DebugLog.buildUrl(mStockCode, stockType, true);
			bundle.putString("nexturl", url);
			bundle.putBoolean("ISSHOWTITLE", false);
			bundle.putInt("BACK_GROUND_COLOR", 1);
		}else if(fragment == diagnoseFragment) {
			// The diagnose tab never shows its fragment; onCheckedChanged opens this address
			// instead.
			diagnoseUrl = FeatureConstants.baseUrl + "mobile/m/stock_diagnose.html?code=" + mStockCode2;
		}

		return bundle;
	}

	/**
	 * Reports a change when the code, type or market differs from the bundle, or when there is no
	 * bundle yet; a null vo counts as unchanged. It is synchronized with updateStock, so a check
	 * cannot interleave with a rewrite.
	 */
	public synchronized boolean isStockChanged(StockVo vo) {
		boolean changed = false;
		if(vo != null) {
			if(bundle == null) {
				changed = true;
			} else {
				String code = bundle.getString("code");
				int type = bundle.getInt("type");
				int marketType = bundle.getInt("market_type", 0);

				if(!vo.getStockCode().equals(code) || type != vo.getStockType() || marketType != vo.getMarketCode()) {
					changed = true;
				}
			}
		}
		return changed;
	}

	public synchronized void updateStock(StockVo vo) {
		if(vo != null) {
			// Requires an existing bundle. The values are written before setupTabs, which reads
			// them through prepareArguments and updateLevel2Queue.
			bundle.putString("code", vo.getStockCode());
			bundle.putString("name", vo.getStockName());
			bundle.putInt("type", vo.getStockType());
			bundle.putInt("market_type", vo.getMarketCode());
			setupTabs(vo.getStockType(), vo.getMarketCode());
		}
	}

    private String[] loadStringArray(int id){
        // Uses the application's resources, so loading titles does not depend on this fragment
        // being attached.
        Resources resources = PASApplication.getInstance2().getResources();
        return resources.getStringArray(id);
    }

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// checkedId is treated as a tab position and used directly as an index into fragments.
		updateMoreButton(checkedId);
		FragmentManager manager = getChildFragmentManager();
		Fragment fragment = fragments.get(checkedId);
		if(fragment != diagnoseFragment) {
			FragmentTransaction transaction = manager.beginTransaction();
			// The cast requires every child to extend the common BaseFragment; setPageVisible
			// tells each child whether it is the one on screen.
			for(Fragment frg : fragments) {
				if(frg == fragment) {
					transaction.show(frg);
					((com.wellebex.winner.pazq.ui.common.fragment.BaseFragment)frg).setPageVisible(true);
				}
				else{
					transaction.hide(frg);
					((com.wellebex.winner.pazq.ui.common.fragment.BaseFragment)frg).setPageVisible(false);
				}
			}
			transaction.commitAllowingStateLoss();
			checkedIndex = checkedId;
			//trace
			String traceEvent = null;
			// Only a tab that is actually shown is logged, under an event name chosen by which
			// child it is.
			if(fragment == newsFragment) {
				traceEvent = "StockDetailNews";
			}else if(fragment == graphicFragment) {
				traceEvent = "capital";
			}else if(fragment == commentFragment){
				traceEvent = "comment";
			}else if(fragment == report0Fragment) {
				traceEvent = "notice";
			}else if(fragment == report1Fragment) {
				traceEvent = "report";
			}else if(fragment == f10Fragment) {
				traceEvent = "StockDetailF10";
			}else if(fragment == diagnoseFragment) {
				traceEvent = "diagnosisOfStock";
			}else if(fragment == tradeQueueFragment) {
				traceEvent = "salequeue";
			}

			if(traceEvent != null)
				EventTracker.onEvent(getContext(), traceEvent, "stock_detail");
		} else {
			// Checking the diagnose tab opens the stored address and re-checks the previous tab,
			// so checkedIndex and the visible child stay as they were.
			PageNavigator.openUrl(getContext(), diagnoseUrl, "诊股");
			menuBar.setChecked(checkedIndex);
			EventTracker.onEvent(getContext(), "diagnosisOfStock", "stock_detail");
		}
	}

	private void updateMoreButton(int index) {
		Fragment fragment = fragments.get(index);
		// The diagnose child is also a StockF10Fragment, so it hides the button as well.
		if( fragment instanceof StockChartGraphicFragment ||
			fragment instanceof StockF10Fragment ||
			fragment == tradeQueueFragment) { // 图表、F10和买卖队列页隐藏右侧的更多按钮
			moreButton.setVisibility(View.GONE);
		} else {
			moreButton.setVisibility(View.VISIBLE);
		}
	}

	View.OnClickListener moreClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			// Acts on the last shown tab; tabs without a branch here do nothing.
			Fragment fragment = fragments.get(checkedIndex);
			if(fragment == newsFragment) {
				int marketType = bundle.getInt("market_type");
				String code = bundle.getString("code");
				HashMap<String, String> trace = new HashMap<>();
				if(code == null)
					code = "";
				trace.put("stockcode", code);
				intent.putExtra("stock_bundle", bundle);

				// Markets 2, 7, 8 and 11 open one list page and every other market opens another.
				// The empty-string default for the code only feeds the tracking map.
				if(marketType == 2 || marketType == 7 || marketType == 8 || marketType == 11 ) {
					PageNavigator.openPage(getContext(), "11-6", intent);
				}else {
					PageNavigator.openPage(getContext(), "11-5", intent);
				}
				EventTracker.onEvent(getContext(), "StockDetailMoreList", "stock_detail", trace);
			} else if(fragment == commentFragment) {
				Intent intent2 = new Intent();
				intent2.putExtra("stock_bundle", bundle);
				PageNavigator.openPage(getContext(),"11-4", intent2);

			} else if(fragment == report0Fragment) {
				reportList = report0Fragment.getReportList();
				// A list longer than five opens the full page. Its state extra, "0" or "1",
				// matches the tab, and StockReportMoreActivity turns "1" into funcNo 10010 and
				// anything else into 10011. The copied bundle supplies the code and name that
				// activity reads.
				if(reportList.size() > 5) {
					Intent intent0 = new Intent();
					intent0.putExtras(bundle);
					intent0.putExtra("info_site", "FA");
					intent0.putExtra("state", "0");

					PageNavigator.openPage(getContext(), "6-2-4", intent0);
				} else {
					StringUtil.showToast("没有更多了");
				}
			} else if(fragment == report1Fragment) {
				reportList = report1Fragment.getReportList();
				if(reportList.size() > 5) {
					Intent intent1 = new Intent();
					intent1.putExtras(bundle);
					intent1.putExtra("info_site", "FA");
					intent1.putExtra("state", "1");
					PageNavigator.openPage(getContext(), "6-2-4", intent1);
				}else{
					StringUtil.showToast("没有更多了");
				}
			}
		}
	};

	@Override
	public void setLookFace(LookFace face) {
		// Only the colors differ between themes, and the checked-tab color is the same in both.
		// Children get the face first, then this fragment's own views are recolored.
		if (face == LookFace.WHITE) {
			menuBgColor = ColorUtil.getColor(R.color.stock_chart_tab_bg_white);
			menuCheckedColor = ColorUtil.getColor(R.color.trade_red);
			menuTextColor = ColorUtil.getColor(R.color.c_111);

			moreBgColor = ColorUtil.getColor(R.color.white);
			moreTextColor = ColorUtil.getColor(R.color.c_111);

			dividerColor = ColorUtil.getColor(R.color.c_ededed);
		} else {
			menuBgColor = ColorUtil.getColor(R.color.stock_chart_tab_bg_black);
			menuCheckedColor = ColorUtil.getColor(R.color.trade_red);
			menuTextColor = ColorUtil.getColor(R.color.c_ededed);

			moreBgColor = ColorUtil.getColor(R.color.comm_backgroud);
			moreTextColor = ColorUtil.getColor(R.color.c_999);

			dividerColor = ColorUtil.getColor(R.color.c_333746);
		}

		if(fragments != null) {
			for (int i = 0; i < fragments.size(); i++) {
				com.wellebex.winner.pazq.ui.common.fragment.BaseFragment fragment = (com.wellebex.winner.pazq.ui.common.fragment.BaseFragment) fragments.get(i);
                fragment.applyTheme(face);
			}
		}
		applyColors();
	}

	private void applyColors() {
		// Each view is null-checked because the theme can be set before onCreateView has run.
		if (divider1 != null && divider2 != null) {
			divider1.setBackgroundColor(dividerColor);
			divider2.setBackgroundColor(dividerColor);
		}
		if (menuBar != null) {
            menuBar.setBackgroundColor(menuBgColor);
            menuBar.setTextColor(menuCheckedColor, menuTextColor);
		}
		if (moreButton != null) {
			moreButton.setBackgroundColor(moreBgColor);
			moreButton.setTextColor(moreTextColor);
		}
	}

	public void setLargeTradeInfo(LargeTradeInfo info) {
		// Stored so onCreateView can hand it to a graphic child that is created later.
		largeTradeInfo = info;
		if(graphicFragment != null)
			graphicFragment.setLargeTradeInfo(info);
	}

	public TradeQueueFragment getTradeQueueFragment() {
		return tradeQueueFragment;
	}

	public void updateLevel2Queue(boolean level2){
		// Does nothing while detached. The market defaults to 10 here when the bundle has none,
		// unlike the 0 used elsewhere.
		if(getActivity() != null) {
			int type = bundle.getInt("type", 1);
			int marketType = bundle.getInt("market_type", 10);

			boolean marketSatisfied = DebugLog.isQueueMarket(type, marketType);
			boolean typeSatisfied = DebugLog.isQueueType(type);

			if(marketSatisfied || typeSatisfied) {
				if(level2) {
					// tabTexts itself is left as it is, so it keeps the base titles for the other
					// branch to restore. The queue fragment goes to index 0 in fragments to match
					// its title, which shifts every other tab by one.
					String[] newTabs = new String[tabTexts.length + 1];
					newTabs[0] = "买卖队列";
					System.arraycopy(tabTexts, 0, newTabs, 1, tabTexts.length);
					menuBar.setText(newTabs);

					FragmentManager manager = getChildFragmentManager();
					// Created and added to the frame at most once per setupTabs run, which clears
					// the field, and it is added without arguments.
					if(tradeQueueFragment == null) {
						tradeQueueFragment = new TradeQueueFragment();

						FragmentTransaction transaction = manager.beginTransaction();
						transaction.add(R.id.stock_chart_info_content, tradeQueueFragment);
						transaction.commitAllowingStateLoss();
					}

					if(!fragments.contains(tradeQueueFragment)) {
						fragments.add(0, tradeQueueFragment);
					}

					menuBar.setChecked(0);
				} else {

					List<String> texts = menuBar.getTabTexts();
					// The queue tab is taken away only when it is currently the first title.
					if(texts.size() > 0 && texts.get(0).equals("买卖队列")) {
						menuBar.setText(tabTexts);
						if(fragments.contains(tradeQueueFragment))
							fragments.remove(tradeQueueFragment);

						// Removal from the manager and clearing of the field happen only while the
						// queue fragment is visible.
						if(tradeQueueFragment != null && tradeQueueFragment.isVisible()) {
							FragmentManager manager = getChildFragmentManager();
							FragmentTransaction transaction = manager.beginTransaction();
							transaction.remove(tradeQueueFragment);
							tradeQueueFragment = null;
							transaction.commitAllowingStateLoss();
						}
					}

					if(fragments != null && fragments.size() > 0)
						menuBar.setChecked(0);
				}
			}
		}
	}
}
