/*
 * Shows a K-line chart's start and end dates, an ex-rights selector, and an index detail panel
 * that takes the place of the main row when shown. Tapping the selector builds a fresh two-option
 * popup. Choosing an option maps its position to an ex-rights type, saves that type through
 * StockVo and asks the chart to refresh. The view also listens on StockVo for ex-rights changes
 * and updates its label to match. exrightIndex is the option position (0 or 1), while the saved
 * type uses 0 and 2; holder must be set before a selection or change event arrives.
 */
package com.wellebex.winner.pazq.ui.quotation.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.dazhihui.AppConfig;
import com.android.dazhihui.support.DebugLog;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.stockchart.KChartContainer;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.ui.common.util.ColorUtil;
import com.wellebex.winner.pazq.ui.common.widget.BaseWidget;

import java.util.ArrayList;
import java.util.List;

/**
 * K线图中间部分的控件，显示起止日期、除权选择和指数详情。
 */
public class KChartCenterView extends BaseWidget implements View.OnClickListener, StockVo.ExRightsListener {
	private KChartContainer holder;
	private TextView startDateView;
	private TextView endDateView;
	private TextView exrightView;
	private IndexCurrentDetailView indexDetailView;
	private View mainView;

	/** 弹出对话框 Window的背景资源 */
	private int popupBgRes;
	private int textColor;
	private int dividerColor;
	/** 弹出对话框的高度 */
	private int popupHeight;
	private PopupWindow popupWindow;
	/** 适配器 */
	private com.wellebex.winner.pazq.ui.quotation.adapter.PopupListAdapter popupAdapter;
	/** 当前的除权选项索引 */
	private int exrightIndex = 1;
	/** 前复权、除权 文字 */
	final List<String> exrightOptions = new ArrayList<String>();

	public KChartCenterView(Context context) {
		super(context);
		initViews();
	}

	public KChartCenterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	private void initViews() {
		inflate(getContext(), R.layout.kchart_center_view, this);
		startDateView = (TextView) findViewById(R.id.kchart_center_start_date);
		endDateView = (TextView) findViewById(R.id.kchart_center_end_date);
		exrightView = (TextView) findViewById(R.id.kchart_center_exright);
		exrightView.setOnClickListener(this);
		indexDetailView = (IndexCurrentDetailView) findViewById(R.id.kchart_center_index_view);
		mainView = findViewById(R.id.kchart_center_main_view);
		// The theme is set before any popup exists. buildPopup reads popupBgRes and dividerColor
		// each time it runs.
		applyLookFace(AppConfig.getInstance().getLookFace());

		StockVo.addExRightsListener(this);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Registration repeats on each attach and is paired with removal on detach, so a view
		// attached again after a detach receives changes again.
		StockVo.addExRightsListener(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		StockVo.removeExRightsListener(this);
	}

	public void setHolder(KChartContainer holder) {
		this.holder = holder;
	}

	/**
	 * 初始化对话框，选择除权类型
	 */
	private void buildPopup() {
		// The options, adapter, list and window are all rebuilt on every showPopup, so the popup
		// picks up the current theme fields.
		exrightOptions.clear();
		exrightOptions.add("前复权");
		exrightOptions.add("除权");
		ListView listView = new ListView(getContext());
		popupAdapter = new com.wellebex.winner.pazq.ui.quotation.adapter.PopupListAdapter(getContext(), exrightOptions);
		popupAdapter.applyLookFace(AppConfig.getInstance().getLookFace());
		listView.setAdapter(popupAdapter);
		listView.setDivider(new ColorDrawable(dividerColor));
		listView.setDividerHeight(1);
		listView.setBackgroundResource(popupBgRes);
		popupWindow = new PopupWindow(listView);
		popupWindow.setWidth(getResources().getDimensionPixelSize(R.dimen.dip60));
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				popupAdapter.setSelectedIndex(position);
				exrightIndex = position;
				exrightView.setText(exrightOptions.get(exrightIndex));
				// Maps position to saved type: position 0 saves 0, and position 1 saves 2.
				int exIndex = exrightIndex;
				// 选项1（除权）对应除权类型2
				if (exIndex == 1) {
					exIndex = 2;
				}
				reloadKData(exIndex);
				popupWindow.dismiss();
			}
		});
	}

	/**
	 * 设置除权当前状态
	 * 
	 * @param exIndex
	 */
	public void setExrightStatus(int exIndex) {
		exrightIndex = exIndex;
		// Any nonzero index shows the second label. Only the label and the index change; no data
		// is reloaded.
		if (exIndex == 0) {
			exrightView.setText("前复权");
		} else {
			exrightView.setText("除权");
		}
	}

	/**与{@link #setExrightStatus}方法功能相同。
	 * @param currExRight 0: 前复权    2：除权
	 */
	public void setExRightText(int currExRight) {
		// This reverses the popup mapping: type 0 gives index 0, and any other type, for example
		// 2, gives index 1.
		int exIndex = 0;
		if (currExRight == 0) {
			exIndex = 0;
		} else {
			exIndex = 1;
		}
		setExrightStatus(exIndex);
	}

	/**
	 * 当前的除权选项索引
	 * @return
	 */
	public int getExrightIndex() {
		return exrightIndex;
	}

	/**
	 * 除权文字控件
	 * @return
	 */
	public TextView getExrightTv() {
		return exrightView;
	}

	@Override
	public void onClick(View v) {
		if (v == exrightView) {
			showPopup();
			EventTracker.onEvent(getContext(), "reabilitation", "stock_detail");
		}
	}

	public void setIndexDetailViewVisible(boolean visible) {
		if (visible) {
			indexDetailView.setVisibility(View.VISIBLE);
			mainView.setVisibility(View.GONE);
		} else {
			indexDetailView.setVisibility(View.GONE);
			mainView.setVisibility(View.VISIBLE);
		}
	}

	public void setIndexDetailData(String[][] info, int[] color) {
		if (indexDetailView != null) {
			indexDetailView.setValues(info, color);
		}
	}

	private void showPopup() {
		buildPopup();
		popupAdapter.setSelectedIndex(exrightIndex);
		int px45 = getResources().getDimensionPixelSize(R.dimen.dip45);
		// The popup itself wraps its content. This offset of two dip45 rows moves it up by that
		// amount from the anchor's bottom edge.
		popupHeight = px45 * 2;
		popupWindow.showAsDropDown(exrightView, 0, -popupHeight);
	}

	/**
	 * 重新加载K线
	 * 
	 * @param exIndex
	 *            当前除权类型
	 */
	private void reloadKData(int exIndex) {
		// The type is saved before the refresh is requested, so the new value is already stored
		// when the refresh starts.
		StockVo.saveExRightsType(exIndex);
		holder.getHolder().requestRefresh();
		StockVo stockVo = holder.getDataModel();
		if (stockVo != null) {
			DebugLog.log(stockVo.getStockCode(), 1226);
		}
	}

	/**
	 * 设置开始时间
	 * 
	 * @param startDate
	 */
	public void setStartDate(String startDate) {
		startDateView.setText(startDate);
	}

	/**
	 * 设置结束时间
	 * 
	 * @param endDate
	 */
	public void setEndDate(String endDate) {
		endDateView.setText(endDate);
	}

	/**
	 * 更新除权按钮的显示状态
	 */
	public void updateExrightVisibility(boolean show) {
		if (holder != null) {
			StockVo stock = holder.getDataModel();
			// The selector is hidden whenever a loaded stock's type and market fail
			// isExRightSupported. Otherwise it shows only when show is true and the screen is
			// portrait, so show true in landscape still hides it. With no holder the visibility is
			// left unchanged.
			if (stock != null && stock.getStockCode() != null && !DebugLog.isExRightSupported(stock.getStockType(), stock.getMarketCode())) {
				exrightView.setVisibility(View.GONE);
			} else {
				if (show) {
					if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
						exrightView.setVisibility(View.VISIBLE);
					} else {
						exrightView.setVisibility(View.GONE);
					}
				} else {
					exrightView.setVisibility(View.GONE);
				}
			}
		}
	}

	public void applyLookFace(LookFace lookFace) {
		if (lookFace == LookFace.WHITE) {
			// Only WHITE picks the light set; any other value, null included, uses the dark one.
			// The popup adapter takes its theme from AppConfig rather than from this argument.
			popupBgRes = R.drawable.k_chart_pop_bg_white;
			textColor = ColorUtil.getColor(R.color.c_111);
			dividerColor = ColorUtil.getColor(R.color.c_ededed);
		} else {
			popupBgRes = R.drawable.k_chart_pop_bg_black;
			textColor = ColorUtil.getColor(R.color.c_999);
			dividerColor = ColorUtil.getColor(R.color.c_333746);
		}
		indexDetailView.applyTheme(lookFace);
	}

	@Override
	public void onExRightsChanged(int exrightsType) {
		// Acts only when this chart's container is the same object as the stock chart container of
		// the screen above it; otherwise the event is ignored.
		if (holder.getHolder() == holder.getHolder().getHolder().getStockChartContainer()) {
			holder.getHolder().requestRefresh();
			setExRightText(exrightsType);
			StockVo stock = holder.getDataModel();
			if (stock != null) {
				DebugLog.log(stock.getStockCode(), 1226);
			}
		}
	}
}
