/*
 * Drives the row of chart tabs in the landscape stock chart: minute chart, day, week and month
 * lines, plus five minute-based K-line periods. A click or a call to selectSwitch tells the shared
 * StockChartContainer which chart to show and records the choice in switchType and, for the minute
 * periods, klinePeriod. updateTabStyles then redraws every tab from those two fields, so they are
 * the single source for which tab is highlighted. applyLookFace picks the background and tab text
 * colours for the white or dark theme. setHolder must be called before any click or selectSwitch,
 * since both dereference the container.
 */
package com.wellebex.winner.pazq.ui.quotation.widget;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;

import com.android.dazhihui.AppConfig;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.TabTextView;
import com.android.dazhihui.ui.widget.stockchart.KChartMiddleLayout.KLinePeriod;
import com.android.dazhihui.ui.widget.stockchart.StockChartContainer;
import com.android.dazhihui.ui.widget.stockchart.StockChartContainer.SwitchType;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.ui.common.util.ColorUtil;

public class MinChartMiddleView extends LinearLayout implements OnClickListener {

	private StockChartContainer chartContainer;

	/**
	 * Together these decide the highlighted tab; the defaults make the minute-chart tab the
	 * selected one until something else is chosen.
	 */
	private SwitchType switchType = SwitchType.MIN_CHART;
	private KLinePeriod klinePeriod = KLinePeriod.PERIOD_MIN_1;

	private TabTextView minTab;
	private TabTextView dayLineTab;
	private TabTextView weekLineTab;
	private TabTextView monthLineTab;
	private TabTextView oneMinTab;
	private TabTextView fiveMinTab;
	private TabTextView fifteenMinTab;
	private TabTextView thirtyMinTab;
	private TabTextView sixtyMinTab;

	private int tabTextColor = ColorUtil
			.getColor(com.wellebex.winner.pazq.R.color.stock_chart_tab_text_color_white);
	/**
	 * Assigned only here and never changed by applyLookFace, so the selected colour is the same in
	 * both themes.
	 */
	private int tabSelectedTextColor = ColorUtil
			.getColor(com.wellebex.winner.pazq.R.color.stock_chart_tab_selected_text_color_white);
	private int normalTextColor;
	private int secondaryTextColor;
	private int tabBackgroundColor;

	public MinChartMiddleView(Context context) {
		super(context);
		initViews(context);
	}

	public MinChartMiddleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	private void initViews(Context context) {
		LayoutInflater.from(context).inflate(
				com.wellebex.winner.pazq.R.layout.stock_chart_land_middle_info,
				this);
		minTab = (TabTextView) findViewById(com.wellebex.winner.pazq.R.id.chart_land_tab_mindate);
		dayLineTab = (TabTextView) findViewById(com.wellebex.winner.pazq.R.id.chart_land_tab_dayline);
		weekLineTab = (TabTextView) findViewById(com.wellebex.winner.pazq.R.id.chart_land_tab_weekline);
		monthLineTab = (TabTextView) findViewById(com.wellebex.winner.pazq.R.id.chart_land_tab_monthline);
		oneMinTab = (TabTextView) findViewById(com.wellebex.winner.pazq.R.id.chart_land_tab_onemin);
		fiveMinTab = (TabTextView) findViewById(com.wellebex.winner.pazq.R.id.chart_land_tab_fivemin);
		fifteenMinTab = (TabTextView) findViewById(com.wellebex.winner.pazq.R.id.chart_land_tab_fiftentmin);
		thirtyMinTab = (TabTextView) findViewById(com.wellebex.winner.pazq.R.id.chart_land_tab_thirtymin);
		sixtyMinTab = (TabTextView) findViewById(com.wellebex.winner.pazq.R.id.chart_land_tab_sixtymin);

		// Only the five minute-period tabs carry a KLinePeriod tag; onClick uses that tag to tell
		// them apart from the other four tabs.
		oneMinTab.setTag(com.wellebex.winner.pazq.R.id.tag_first,
				KLinePeriod.PERIOD_MIN_1);
		fiveMinTab.setTag(com.wellebex.winner.pazq.R.id.tag_first,
				KLinePeriod.PERIOD_MIN_5);
		fifteenMinTab.setTag(com.wellebex.winner.pazq.R.id.tag_first,
				KLinePeriod.PERIOD_MIN_15);
		thirtyMinTab.setTag(com.wellebex.winner.pazq.R.id.tag_first,
				KLinePeriod.PERIOD_MIN_30);
		sixtyMinTab.setTag(com.wellebex.winner.pazq.R.id.tag_first,
				KLinePeriod.PERIOD_MIN_60);

		// All nine tabs share this view as listener, and onClick dispatches on the clicked view's
		// id.
		minTab.setOnClickListener(this);
		dayLineTab.setOnClickListener(this);
		weekLineTab.setOnClickListener(this);
		monthLineTab.setOnClickListener(this);
		oneMinTab.setOnClickListener(this);
		fiveMinTab.setOnClickListener(this);
		fifteenMinTab.setOnClickListener(this);
		thirtyMinTab.setOnClickListener(this);
		sixtyMinTab.setOnClickListener(this);

		applyLookFace(AppConfig.getInstance().getLookFace());
	}

	public void setHolder(StockChartContainer holder) {
		chartContainer = holder;
	}

	/**
	 * Any value other than WHITE falls into the dark branch. Colours are stored first and then
	 * applied through updateTabStyles, followed by postInvalidate to queue a redraw.
	 */
	public void applyLookFace(LookFace lookface) {
		if (lookface == LookFace.WHITE) {
			tabTextColor = ColorUtil
					.getColor(com.wellebex.winner.pazq.R.color.stock_chart_tab_text_color_white);

			normalTextColor = ColorUtil
					.getColor(com.wellebex.winner.pazq.R.color.c_666);
			secondaryTextColor = ColorUtil
					.getColor(com.wellebex.winner.pazq.R.color.c_111);
			tabBackgroundColor = ColorUtil
					.getColor(com.wellebex.winner.pazq.R.color.stock_chart_tab_bg_white);
		} else {
			tabTextColor = ColorUtil
					.getColor(com.wellebex.winner.pazq.R.color.stock_chart_tab_text_color_black);

			normalTextColor = ColorUtil
					.getColor(com.wellebex.winner.pazq.R.color.c_999);
			secondaryTextColor = ColorUtil
					.getColor(com.wellebex.winner.pazq.R.color.c_ededed);
			tabBackgroundColor = ColorUtil
					.getColor(com.wellebex.winner.pazq.R.color.stock_chart_tab_bg_black);
		}
		updateTabStyles();
		postInvalidate();
	}

	/**
	 * Every tab is first reset to the normal colour with no underline, then at most one tab is
	 * highlighted, so exactly the current choice stays marked.
	 */
	private void updateTabStyles() {
		setBackgroundColor(tabBackgroundColor);
		minTab.setTextColor(tabTextColor);
		dayLineTab.setTextColor(tabTextColor);
		weekLineTab.setTextColor(tabTextColor);
		monthLineTab.setTextColor(tabTextColor);
		oneMinTab.setTextColor(tabTextColor);
		fiveMinTab.setTextColor(tabTextColor);
		fifteenMinTab.setTextColor(tabTextColor);
		thirtyMinTab.setTextColor(tabTextColor);
		sixtyMinTab.setTextColor(tabTextColor);

		minTab.setShowUnderline(false);
		dayLineTab.setShowUnderline(false);
		weekLineTab.setShowUnderline(false);
		monthLineTab.setShowUnderline(false);
		oneMinTab.setShowUnderline(false);
		fiveMinTab.setShowUnderline(false);
		fifteenMinTab.setShowUnderline(false);
		thirtyMinTab.setShowUnderline(false);
		sixtyMinTab.setShowUnderline(false);

		ShapeDrawable underline = new ShapeDrawable();
		underline.setShape(new RectShape());

		// SwitchType maps to tabs one to one: MIN_CHART the minute tab, KLINE_CHART the day line,
		// TAB1 the week line, TAB2 the month line, TAB3 one of the minute periods; any other type
		// leaves no tab highlighted.
		if (switchType == SwitchType.MIN_CHART) {
			minTab.setTextColor(tabSelectedTextColor);
			minTab.setShowUnderline(true);
		} else if (switchType == SwitchType.KLINE_CHART) {
			dayLineTab.setTextColor(tabSelectedTextColor);
			dayLineTab.setShowUnderline(true);
		} else if (switchType == SwitchType.TAB1) {
			weekLineTab.setTextColor(tabSelectedTextColor);
			weekLineTab.setShowUnderline(true);
		} else if (switchType == SwitchType.TAB2) {
			monthLineTab.setTextColor(tabSelectedTextColor);
			monthLineTab.setShowUnderline(true);
		} else if (switchType == SwitchType.TAB3) {
			// Within TAB3 the period picks the tab, for example PERIOD_MIN_30 highlights
			// thirtyMinTab.
			if (klinePeriod == KLinePeriod.PERIOD_MIN_1) {
				oneMinTab.setTextColor(tabSelectedTextColor);
				oneMinTab.setShowUnderline(true);
			} else if (klinePeriod == KLinePeriod.PERIOD_MIN_5) {
				fiveMinTab.setTextColor(tabSelectedTextColor);
				fiveMinTab.setShowUnderline(true);
			} else if (klinePeriod == KLinePeriod.PERIOD_MIN_15) {
				fifteenMinTab.setTextColor(tabSelectedTextColor);
				fifteenMinTab.setShowUnderline(true);
			} else if (klinePeriod == KLinePeriod.PERIOD_MIN_30) {
				thirtyMinTab.setTextColor(tabSelectedTextColor);
				thirtyMinTab.setShowUnderline(true);
			} else if (klinePeriod == KLinePeriod.PERIOD_MIN_60) {
				sixtyMinTab.setTextColor(tabSelectedTextColor);
				sixtyMinTab.setShowUnderline(true);
			}
		}
	}

	/**
	 * Lets outside code change the selection without a click. For TAB3 only the K-line container's
	 * period is set and the period argument is stored; for other types the period argument is
	 * ignored and the container switches charts. Example: selectSwitch(TAB3, PERIOD_MIN_15) sets
	 * klinePeriod to PERIOD_MIN_15, calls setPeriod and highlights fifteenMinTab.
	 */
	public void selectSwitch(SwitchType type, KLinePeriod period) {
		switchType = type;
		if (type == SwitchType.TAB3) {
			klinePeriod = period;
			chartContainer.kChartContainer.setPeriod(period);
		} else {
			chartContainer.switchTo(type);
		}
		updateTabStyles();
	}

	@Override
	public void onClick(View v) {
		// The four chart tabs switch the container directly; the period tabs only update the label
		// here and do the period change in the tag branch below.
		switch (v.getId()) {
		case com.wellebex.winner.pazq.R.id.chart_land_tab_mindate:
			chartContainer.switchTo(SwitchType.MIN_CHART);
			switchType = SwitchType.MIN_CHART;
			break;
		case com.wellebex.winner.pazq.R.id.chart_land_tab_dayline:
			chartContainer.switchTo(SwitchType.KLINE_CHART);
			switchType = SwitchType.KLINE_CHART;
			break;
		case com.wellebex.winner.pazq.R.id.chart_land_tab_weekline:
			chartContainer.switchTo(SwitchType.TAB1);
			switchType = SwitchType.TAB1;
			break;
		case com.wellebex.winner.pazq.R.id.chart_land_tab_monthline:
			chartContainer.switchTo(SwitchType.TAB2);
			switchType = SwitchType.TAB2;
			break;
		case com.wellebex.winner.pazq.R.id.chart_land_tab_onemin:
			// The period is recorded in klinePeriod so updateTabStyles can highlight this tab once
			// the click finishes.
			chartContainer.updatePeriodLabel();
			switchType = SwitchType.TAB3;
			klinePeriod = KLinePeriod.PERIOD_MIN_1;
			break;
		case com.wellebex.winner.pazq.R.id.chart_land_tab_fivemin:
			chartContainer.updatePeriodLabel();
			switchType = SwitchType.TAB3;
			klinePeriod = KLinePeriod.PERIOD_MIN_5;
			break;
		case com.wellebex.winner.pazq.R.id.chart_land_tab_fiftentmin:
			chartContainer.updatePeriodLabel();
			switchType = SwitchType.TAB3;
			klinePeriod = KLinePeriod.PERIOD_MIN_15;
			break;
		case com.wellebex.winner.pazq.R.id.chart_land_tab_thirtymin:
			chartContainer.updatePeriodLabel();
			switchType = SwitchType.TAB3;
			klinePeriod = KLinePeriod.PERIOD_MIN_30;
			break;
		case com.wellebex.winner.pazq.R.id.chart_land_tab_sixtymin:
			chartContainer.updatePeriodLabel();
			switchType = SwitchType.TAB3;
			klinePeriod = KLinePeriod.PERIOD_MIN_60;
			break;
		}
		// Runs for every click, so the container always learns the latest switch type, even from
		// an id not listed above, which leaves switchType unchanged.
		chartContainer.setmSwitchType(switchType);

		// True only for the five period tabs. Example: a click on fiveMinTab refreshes data, shows
		// the K chart, sets PERIOD_MIN_5 on both the K-line container and the holder, and logs the
		// event "fiveminutes".
		if (v.getTag(com.wellebex.winner.pazq.R.id.tag_first) != null
				&& v.getTag(com.wellebex.winner.pazq.R.id.tag_first) instanceof KLinePeriod) {
			chartContainer.refreshData();
			KLinePeriod kLineperiod = (KLinePeriod) v
					.getTag(com.wellebex.winner.pazq.R.id.tag_first);
			chartContainer.showKChart();
			chartContainer.kChartContainer.setPeriod(kLineperiod);
			chartContainer.setmPeriod(kLineperiod);
			// 统计
			String eventId = "";
			// Each period maps to its own event id; the chain covers every period that a tab
			// carries as its tag.
			if (kLineperiod == KLinePeriod.PERIOD_MIN_1) {
				eventId = "oneminute";
			} else if (kLineperiod == KLinePeriod.PERIOD_MIN_5) {
				eventId = "fiveminutes";
			} else if (kLineperiod == KLinePeriod.PERIOD_MIN_15) {
				eventId = "fifteenminutes";
			} else if (kLineperiod == KLinePeriod.PERIOD_MIN_30) {
				eventId = "thirtyminutes";
			} else if (kLineperiod == KLinePeriod.PERIOD_MIN_60) {
				eventId = "sixtyminutes";
			}
			EventTracker.onEvent(getContext(), eventId, "stock_detail");
		}
		// Runs after the fields are updated so the clicked tab ends up highlighted.
		updateTabStyles();
	}
}
