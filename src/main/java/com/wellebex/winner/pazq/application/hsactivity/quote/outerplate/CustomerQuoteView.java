/*
 * Renders one outer-market index row. The constructor inflates the stock list row layout and finds
 * the name, code, price, change and change-percent views, plus the layout that holds the change
 * views. setDataSet reads row pos of an AnsInfoGlobalStockIndexQuery and shows the close price as
 * the current price. It shows the change amount and percent without a leading minus. The
 * background is green when the amount starts with "-" and red otherwise. Focus landing on the row
 * is passed on to the name view.
 */
package com.wellebex.winner.pazq.application.hsactivity.quote.outerplate;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.common.business.packet.info.AnsInfoGlobalStockIndexQuery;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.base.items.BaseItemView;

/**
 * 外盘行情列表项视图
 * 
 */
public class CustomerQuoteView extends BaseItemView {

	private TextView stockNameView;
	private TextView stockCodeView;
	private TextView currentPriceView;
	private TextView upDownAmountView;
	private TextView upDownPercentView;
	private LinearLayout upDownLayout;
	/**
	 * Kept so setDataSet can load the background drawables from resources.
	 */
	private Context context;

	/**
	 * When the row itself gains focus it hands focus to the name view.
	 */
	OnFocusChangeListener focusChangeListener = new OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				stockNameView.requestFocus();
			}
		}
	};

	public CustomerQuoteView(Context context) {
		super(context);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.quote_stocklist_item, this, true);
		stockNameView = (TextView) findViewById(R.id.stock_name);
		stockCodeView = (TextView) findViewById(R.id.stock_code);
		currentPriceView = (TextView) findViewById(R.id.current_price);
		upDownAmountView = (TextView) findViewById(R.id.up_down_amount);
		upDownPercentView = (TextView) findViewById(R.id.up_down_persent);
		upDownLayout = (LinearLayout) findViewById(R.id.up_down_layout);
		this.setOnFocusChangeListener(focusChangeListener);
	}

	/**
	 * 设置涨跌额（去掉负号）
	 */
	public void setUpDownAmount(String udAmount) {
		// Only a leading minus is dropped: "-1.25" shows as "1.25", and "+1.25" is left as is; a
		// null argument throws NullPointerException.
		String temp = udAmount;
		if (temp.startsWith("-")) {
			temp = temp.substring(1);
		}
		upDownAmountView.setText(temp);
	}

	/**
	 * 设置涨跌幅百分比（去掉负号）
	 */
	public void setUpDownPercent(String persent) {
		// Same stripping as the amount: "-0.85%" becomes "0.85%".
		String temp = persent;
		if (temp.startsWith("-")) {
			temp = temp.substring(1);
		}
		upDownPercentView.setText(temp);
	}

	/**
	 * 设置涨跌背景
	 */
	public void setUpDownBackground(Drawable d) {
		// Colours the whole change block rather than the single text views.
		upDownLayout.setBackgroundDrawable(d);
	}

	/**
	 * Positions the shared row set at pos, then fills the row. Rows with pos at or above the row
	 * count are left showing their old values.
	 */
	@Override
	public void setDataSet(BizPacket tablePacket, int pos) {
		super.setDataSet(tablePacket, pos);
		AnsInfoGlobalStockIndexQuery ansInfoGlobalStockIndexQuery = (AnsInfoGlobalStockIndexQuery) tablePacket;
		if (pos < ansInfoGlobalStockIndexQuery.getRowCount()) {
			// Set before the getters, since they read the packet's current row.
			ansInfoGlobalStockIndexQuery.setIndex(pos);
			stockCodeView.setText(ansInfoGlobalStockIndexQuery.getCode());
			stockNameView.setText(ansInfoGlobalStockIndexQuery.getName());
			currentPriceView.setText(ansInfoGlobalStockIndexQuery.getClosePrice());
			setUpDownAmount(ansInfoGlobalStockIndexQuery.getUpDownAmount());
			setUpDownPercent(ansInfoGlobalStockIndexQuery.getUpDownPercent());
			Resources res = this.context.getResources();
			// The colour is chosen from the raw amount, before the minus is stripped for display:
			// "-3.10" gets s_green_minus, while "0.00" or "3.10" gets s_red_plus, so an unchanged
			// row shows red.
			if (ansInfoGlobalStockIndexQuery.getUpDownAmount().startsWith("-")) {
				setUpDownBackground(res.getDrawable(R.drawable.s_green_minus));
			} else {
				setUpDownBackground(res.getDrawable(R.drawable.s_red_plus));
			}
		}
	}
}
