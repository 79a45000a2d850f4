/*
 * Header for a quote page: the constructor inflates the layout and looks up its views once, and
 * setStockVo then fills the name, code, market badges and price texts from a StockVo that must not
 * be null. setShowPrice switches between the code row and the price row. setIsRong overrides the
 * loanable badge that setStockVo set.
 */
package com.wellebex.winner.pazq.ui.quotation.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.support.DebugLog;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.ui.common.widget.BaseWidget;

/**  股票分时页面头部 */ 
public class StockChartHeader extends BaseWidget {
	private TextView nameView; // 股票名称
	private TextView codeView; // 股票代码
	private ImageView hkIcon;
	private ImageView sgtIcon;
	private ImageView hgtIcon;
	private ImageView rongIcon;

	private LinearLayout codeRow; // 代码行
	private LinearLayout priceRow; // 价格行
	private TextView priceView; // 价格
	private TextView priceChangeView; // 涨跌
	private TextView priceChangeRateView; // 涨跌幅

	public StockChartHeader(Context context) {
		this(context, null);
	} 

	public StockChartHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		inflate(getContext(), R.layout.stock_chart_header, this);
		findViews();
	}
	private void findViews() {
		nameView = (TextView) findViewById(R.id.stock_chart_header_name);
		codeView = (TextView) findViewById(R.id.stock_chart_header_code);
		hkIcon = (ImageView) findViewById(R.id.stock_chart_header_hk);
		hgtIcon = (ImageView) findViewById(R.id.stock_chart_header_hgt);
		sgtIcon = (ImageView) findViewById(R.id.stock_chart_header_sgt);
		rongIcon = (ImageView) findViewById(R.id.stock_chart_header_rong);

		codeRow = (LinearLayout) findViewById(R.id.stock_chart_header_code_row);
		priceRow = (LinearLayout) findViewById(R.id.stock_chart_header_price_row);
		priceView = (TextView) findViewById(R.id.stock_chart_header_price);
		priceChangeView = (TextView) findViewById(R.id.stock_chart_header_price_change);
		priceChangeRateView = (TextView) findViewById(R.id.stock_chart_header_price_change_rate);
	}
	public void setStockVo(StockVo stockVo) {


		nameView.setText(stockVo.getStockName());
		codeView.setText(DebugLog.formatCode(stockVo.getStockCode()));

		// The loanable badge follows isLoanable on each call; setIsRong can change it afterwards.
		if (stockVo.isLoanable())		
			rongIcon.setVisibility(View.VISIBLE);
		 else 
			 rongIcon.setVisibility(View.GONE);
		 
		
		if(stockVo.getMarketCode()==16) {	
			 hgtIcon.setVisibility(View.VISIBLE);
			 hkIcon.setVisibility(View.VISIBLE); 
		 }
		else 
			hgtIcon.setVisibility(View.GONE);
		// Market 16 shows hgtIcon and market 17 shows sgtIcon; each is hidden for every other
		// code.
		if(stockVo.getMarketCode()==17) {
			sgtIcon.setVisibility(View.VISIBLE);	
			hkIcon.setVisibility(View.VISIBLE);
		  }
		else
			sgtIcon.setVisibility(View.GONE);
		// This last test alone decides hkIcon: it is shown for market codes 2, 16 and 17 and
		// hidden for all others.
		if(stockVo.getMarketCode()==2 || stockVo.getMarketCode()==16 || stockVo.getMarketCode()==17)
			hkIcon.setVisibility(View.VISIBLE);
		else
			hkIcon.setVisibility(View.GONE);
	

		
		priceView.setText(stockVo.getPriceText());
		// A delisted stock still shows its price text, but both change fields read "--".
		if (stockVo.isDelisted()) {
			priceChangeView.setText("--");
			priceChangeRateView.setText("--");
		} else {
			String priceChange = stockVo.getChangeValueText();
			// Unsigned change text gets a plus sign, so "0.25" becomes "+0.25"; null and
			// already-signed text pass through unchanged.
			if (priceChange != null && !priceChange.startsWith("-") && !priceChange.startsWith("+")) {
				priceChange = "+" + priceChange;
			}
			priceChangeView.setText(priceChange);
			priceChangeRateView.setText(stockVo.getChangeRateText());
		}

		// The price and rate views copy the change view's current text colors, so this method sets
		// no colors of its own.
		ColorStateList color = priceChangeView.getTextColors();
		priceView.setTextColor(color);
		priceChangeRateView.setTextColor(color);
	}
	
	public void setIsRong(boolean isRong) {
		if (isRong) {
			rongIcon.setVisibility(View.VISIBLE);
		} else {
			rongIcon.setVisibility(View.GONE);
		}
	}

	public void setShowPrice(boolean showPrice) {
		if (showPrice) {
			// Only one of the two rows is visible at a time.
			codeRow.setVisibility(View.GONE);
			priceRow.setVisibility(View.VISIBLE);
		} else {
			codeRow.setVisibility(View.VISIBLE);
			priceRow.setVisibility(View.GONE);
		}
	}
}
