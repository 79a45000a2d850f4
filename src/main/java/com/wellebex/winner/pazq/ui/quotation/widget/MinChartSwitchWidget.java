/*
 * Pairs a tab switcher with a detail view that shows order-book, deal-detail or deal-rate data,
 * and keeps the two in step: a tab tap sets the view's type, and a type change in the view selects
 * the matching tab. setStockVo decides from market code and stock type whether the widget, the
 * switcher or one tab is shown. A purchase button sends logged-out users to login and logged-in
 * users to a purchase page after caching the stock code. setHolder and setStockVo must be called
 * before the button is clicked.
 */
package com.wellebex.winner.pazq.ui.quotation.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.android.dazhihui.support.DebugLog;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.stockchart.MinChartContainer;
import com.android.dazhihui.ui.widget.stockchart.MinChartDetailSwitchView;
import com.android.dazhihui.ui.widget.stockchart.MinChartDetailSwitchView.MinChartDetailSwitchType;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.common.analytics.UrlConstants;
import com.wellebex.winner.pazq.common.util.AccountUtil;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.data.cache.CacheManager;
import com.wellebex.winner.pazq.ui.common.widget.BaseWidget;

public class MinChartSwitchWidget extends BaseWidget implements OnClickListener,
		MinChartDetailSwitchView.SwitchTypeListener, MinChartDetailSwitcher.OnTabSelectListener {

	private Button switchButton;
	private MinChartDetailSwitcher switcher;
	private MinChartDetailSwitchView switchView;
	/**
	 * Changed only by onTabSelected; updateButtonVisibility reads it to decide whether the button
	 * may show.
	 */
	private MinChartDetailSwitchType switchType = MinChartDetailSwitchType.FIVE_TEN_DATA;
	/**
	 * Set when a logged-out user taps the button; callers read it through isLevel2Requested and
	 * reset it with clearLevel2Request.
	 */
	private boolean level2Requested;
	private MinChartContainer chartContainer;
	private StockVo stockVo;

	public MinChartSwitchWidget(Context context) {
		super(context);
		initViews();
	}

	public MinChartSwitchWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	private void initViews() {
		inflate(getContext(), R.layout.min_chart_switch_widget, this);
		switcher = (MinChartDetailSwitcher) findViewById(R.id.min_chart_switcher_controller);
		switchView = (MinChartDetailSwitchView) findViewById(R.id.min_chart_switcher_view);
		switchButton = (Button) findViewById(R.id.min_chart_switcher_button);

		switcher.setOnCheckedListener(this);
		switchButton.setOnClickListener(this);
		switchView.setOnSwitchTypeChangedListener(this);
		// Syncs the tab to the view's starting type; stockVo is still null here, so the button
		// ends up hidden.
		this.onSwitchTypeChanged(switchView.getSwitchType());
	}

	public MinChartDetailSwitchView getSwitchView() {
		return switchView;
	}

	@Override
	public void onTabSelected(int position) {
		// Positions 0, 1 and 2 map to the three data types; any other position keeps the previous
		// type and applies it again.
		if (position == 0) {
			switchType = MinChartDetailSwitchType.FIVE_TEN_DATA;
		} else if (position == 1) {
			switchType = MinChartDetailSwitchType.DEAL_DETAIL_DATA;
		} else if (position == 2) {
			switchType = MinChartDetailSwitchType.STOCK_DEAL_RATE;
		}
		switchView.applySwitchType(switchType);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.min_chart_switcher_button:
			// A login state of 0 sends the user to login and marks the request. This reaches the
			// activity through chartContainer, so setHolder must have been called.
			if (AccountUtil.getLoginState() == 0) {
				level2Requested = true;
				Activity activity = (Activity) chartContainer.getHolder()
						.getHolder().getActivity();
				PageNavigator.toLogin(activity, (Intent) null);
			} else {
				// The stock code is stored under data type 2 with a fixed key before the purchase
				// page opens; stockVo must be set, or getStockCode throws.
				CacheManager dataManager = PASApplication.getInstance2()
						.getDataManager();
				String code = stockVo.getStockCode();
				int dataType = 2;
				String key = "DZHL2_stock_cache";
				dataManager.put(dataType, key, code);
				PageNavigator.openUrl(getContext(), UrlConstants.FeatureConstants.LEVEL2_PURCHASE_URL,
						"L2行情购买");
			}
			// Logged in both branches of the button tap.
			EventTracker.onEvent(getContext(), "openten", "stock_detail");
			break;
		default:
			break;
		}
	}

	@Override
	public void onSwitchTypeChanged(MinChartDetailSwitchType type) {
		// Maps the view's type back to a tab; every type other than the first two, including
		// STOCK_DETAIL_DATA_ONE, selects tab 2. The switchType field is not changed here.
		if (type == MinChartDetailSwitchType.FIVE_TEN_DATA) {
			switcher.selectTab(0);
		} else if (type == MinChartDetailSwitchType.DEAL_DETAIL_DATA) {
			switcher.selectTab(1);
		} else {
			switcher.selectTab(2);
		}
		updateButtonVisibility(!AccountUtil.isLevel2User());
	}

	public boolean isLevel2Requested() {
		return level2Requested;
	}

	public void clearLevel2Request() {
		level2Requested = false;
	}

	public void setHolder(MinChartContainer holder) {
		chartContainer = holder;
	}

	public void setStockVo(StockVo vo) {
		stockVo = vo;
		refreshVisibility();
	}

	public void refreshVisibility() {
		if (stockVo != null) {
			// The first matching branch wins. GONE hides the whole widget, which is made visible
			// first so a later stock shows it again. In the third condition && binds before ||, so
			// stock type 6 counts only together with market 10.
			setVisibility(View.VISIBLE);
			if (stockVo.getMarketCode() == 2
					|| stockVo.getStockType() == 0) {
				setVisibility(View.GONE);
			} else if (stockVo.getMarketCode() == 11
					|| stockVo.getStockType() == 3) {
				switcher.hideTab(2);
			} else if (stockVo.getMarketCode() == 16
					|| stockVo.getMarketCode() == 17
					|| stockVo.getStockType() == 7
					|| stockVo.getMarketCode() == 8
					|| stockVo.getStockType() == 5
					|| stockVo.getStockType() == 6
							&& stockVo.getMarketCode() == 10) {
				// only the switcher is hidden here, not the whole widget
				switcher.setVisibility(View.GONE);
			} else {
				switcher.setVisibility(View.VISIBLE);
				switcher.showAllTabs();
			}
			// A type-7 stock in market 10 also matches the third branch above, so its switcher is
			// hidden and the view is forced to this type.
			if (stockVo.getStockType() == 7 && stockVo.getMarketCode() == 10) {
				switchView.applySwitchType(MinChartDetailSwitchType.STOCK_DETAIL_DATA_ONE);
			}
			updateButtonVisibility(!AccountUtil.isLevel2User());
		}
	}

	public void updateButtonVisibility(boolean isVisible) {
		// the button is kept hidden regardless of the argument
		boolean buttonEnabled = false;
		// A null stockVo makes this false, so the button is hidden before a stock is set.
		boolean isSHSZ = (stockVo != null)
				&& (DebugLog.isShSzStock(stockVo.getStockType(),
						stockVo.getMarketCode()) ||
						DebugLog.isShSzType(stockVo.getStockType()));
		if (isSHSZ
				&& buttonEnabled
				&& switchType == MinChartDetailSwitchType.FIVE_TEN_DATA
				&& getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			switchButton.setVisibility(View.VISIBLE);
		} else {
			switchButton.setVisibility(View.GONE);
		}

	}

	/**
	 * Only the first tab's label changes; its data type stays FIVE_TEN_DATA.
	 */
	public void setIsLevel2Text(boolean isLevel2) {
		if (isLevel2) {
			switcher.setTabText(0, "十档");
		} else {
			switcher.setTabText(0, "五档");
		}
	}

	/**
	 * Only the switcher takes the theme; the detail view and button are left as they are.
	 */
	public void applyTheme(LookFace lf) {
		switcher.setLookFace(lf);
	}

}
