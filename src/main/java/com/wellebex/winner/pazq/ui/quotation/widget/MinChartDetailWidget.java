/*
 * Fills a panel of four label/value text pairs with detail figures from the minute chart and
 * colours it for the current theme. Colours are chosen in applyLookFace and pushed to the panel
 * background and every text view by applyColors. setHolder must supply the chart container before
 * setStockVo is called with a non-null stock, because refreshDetail reads the detail rows through
 * that container and formats them with the stock's decimal length.
 */
package com.wellebex.winner.pazq.ui.quotation.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.android.dazhihui.AppConfig;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.stockchart.PriceFormatter;
import com.android.dazhihui.ui.widget.stockchart.StockChartContainer;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.ui.common.util.ColorUtil;
import com.wellebex.winner.pazq.ui.common.view.TradeNumberTextView;
import com.wellebex.winner.pazq.ui.common.widget.BaseWidget;

public class MinChartDetailWidget extends BaseWidget {

	private StockChartContainer chartContainer;
	/**
	 * Parallel arrays indexed 0..3: slot i of labelViews and valueViews are one row, so both must
	 * keep the same length for applyColors.
	 */
	private TextView[] labelViews;
	private TextView[] valueViews;
	private StockVo stockVo;

	private int labelColor;
	private int valueColor;
	private int backgroundColor;

	public MinChartDetailWidget(Context context) {
		super(context);
		initViews();
	}

	public MinChartDetailWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	/**
	 * The arrays are filled before applyLookFace runs, since applyColors walks them and would fail
	 * on empty slots.
	 */
	private void initViews() {
		inflate(getContext(), R.layout.min_chart_detail_widget, this);

		labelViews = new TextView[4];
		valueViews = new TextView[4];

		labelViews[0] = (TextView) findViewById(R.id.min_chart_detail_text_1);
		labelViews[1] = (TextView) findViewById(R.id.min_chart_detail_text_2);
		labelViews[2] = (TextView) findViewById(R.id.min_chart_detail_text_3);
		labelViews[3] = (TextView) findViewById(R.id.min_chart_detail_text_4);

		valueViews[0] = (TextView) findViewById(R.id.min_chart_detail_value_1);
		valueViews[1] = (TextView) findViewById(R.id.min_chart_detail_value_2);
		valueViews[2] = (TextView) findViewById(R.id.min_chart_detail_value_3);
		valueViews[3] = (TextView) findViewById(R.id.min_chart_detail_value_4);

		applyLookFace(AppConfig.getInstance().getLookFace());
	}

	public void applyLookFace(LookFace lf) {
		if (lf == LookFace.WHITE) {
			labelColor = ColorUtil.getColor(R.color.c_666);
			valueColor = ColorUtil.getColor(R.color.c_111);
			backgroundColor = ColorUtil.getColor(R.color.kchart_detail_bg_white);
		} else {
			labelColor = ColorUtil.getColor(R.color.c_999);
			valueColor = ColorUtil.getColor(R.color.c_ededed);
			backgroundColor = ColorUtil.getColor(R.color.kchart_detail_bg_black);
		}
		applyColors();
	}

	private void applyColors() {
		setBackgroundColor(backgroundColor);
		for (int i = 0; i < labelViews.length; i++) {
			labelViews[i].setTextColor(labelColor);
			valueViews[i].setTextColor(valueColor);
		}
	}

	/**
	 * Setting a non-null stock refreshes at once, so setHolder has to have been called before; a
	 * null stock is stored but leaves the texts unchanged.
	 */
	public void setStockVo(StockVo vo) {
		stockVo = vo;
		refreshDetail();
	}

	public void setHolder(StockChartContainer holder) {
		chartContainer = holder;
	}

	public void refreshDetail() {
		if (stockVo != null) {
			// The detail rows come from the chart view for the container's current screen index;
			// only column 0 of rows 1 to 4 is read, and row 2 is formatted against the stock's
			// current price rather than the decimal length.
			int[][] values = chartContainer.getMinChartContainer()
					.getTreadPriceView()
					.getDetailData(chartContainer.getMinChartContainer().getScreenIndex());
			int decLen = stockVo.getDecimalLen();
			// 最新价
			String price = PriceFormatter.formatPrice(values[1][0], decLen);
			// 涨幅
			String chg = PriceFormatter.formatTurnover((long) values[2][0],
					(long) stockVo.getCurrentPrice());
			// 均价
			String avg = PriceFormatter.formatPrice(values[3][0], decLen);
			// 成交额
			String vol = String.valueOf(values[4][0]);

			valueViews[0].setText(price);
			valueViews[1].setText(chg);
			valueViews[2].setText(avg);
			valueViews[3].setText(vol);
			// Turns the scaled integer price into a decimal, for example 1234 with decLen 2 gives
			// 1234 / 100 = 12.34.
			double price2 = stockVo.getCurrentPrice()/ Math.pow(10, decLen);
			// Only value views that the layout inflates as TradeNumberTextView receive the
			// reference price through setThreadShould; any other type keeps plain text.
			if(valueViews[0] instanceof TradeNumberTextView)
				((TradeNumberTextView) valueViews[0]).setThreadShould(price2);
			if(valueViews[2] instanceof TradeNumberTextView)
				((TradeNumberTextView) valueViews[2]).setThreadShould(price2);
			
		}
	}

}
