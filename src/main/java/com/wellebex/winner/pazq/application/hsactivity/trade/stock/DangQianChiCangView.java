/*
 * Builds one row of the current-holdings list by inflating the row layout into itself and keeping
 * references to the stock name, code, current amount, cost price, current price and position ratio
 * text views. The column indexes and showCost are static, so every row view shares them.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.stock;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.base.items.BaseItemView;

/**
 * 当前持仓列表项的View
 *
 */
public class DangQianChiCangView extends BaseItemView {
	/**
	 * Static, so one value per class is shared by every row; each index starts at -1.
	 */
	private static int stockNameColumn = -1;
	private static int stockCodeColumn = -1;
	private static int currentAmountColumn = -1;
	private static int costPriceColumn = -1;
	private static int currentPriceColumn = -1;
	private static int positionRatioColumn = -1;
	private static int profitColumn = -1;
	
	/**
	 * 股名，代码，当前数量，成本，当前价，仓位
	 */
	private TextView stockNameTv;
	private TextView stockCodeTv;
	private TextView currentAmountTv;
	private TextView costPriceTv;
	private TextView currentPriceTv;
	private TextView positionRatioTv;
	/**
	 * Static, so a change applies to every row view at once.
	 */
	private static boolean showCost = true;
	
	public DangQianChiCangView(Context context) {
		super(context);
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// attachToRoot is true, so the row layout becomes this view's content and the findViewById
		// calls below search it.
		inflater.inflate(R.layout.trade_stock_danqqianchicang_list_item, this, true);
		
		stockNameTv = (TextView) findViewById(R.id.stock_name);
		stockCodeTv = (TextView) findViewById(R.id.stock_code);
		currentAmountTv = (TextView) findViewById(R.id.current_amount);
		costPriceTv = (TextView) findViewById(R.id.cost_price);
		currentPriceTv = (TextView) findViewById(R.id.current_price);
		positionRatioTv = (TextView) findViewById(R.id.position_ratio);
	}
}
