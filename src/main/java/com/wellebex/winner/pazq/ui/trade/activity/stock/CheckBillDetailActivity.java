/*
 * Fills a read-only detail screen for one statement entry from a map of strings passed in the
 * starting intent under the key "data". onCreate inflates the layout, looks up every text view,
 * then copies the map's values into them. Amount fields go through StringUtil.formatAmount, while
 * the business name, stock name and code are shown as given. Nothing is queried from the network,
 * so the screen shows only what the caller put in the map.
 */
package com.wellebex.winner.pazq.ui.trade.activity.stock;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.common.util.StringUtil;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;
import com.wellebex.winner.pazq.ui.trade.activity.TradeBaseActivity;

import java.util.Map;

/**
 * 对账单明细
 */
public class CheckBillDetailActivity extends TradeBaseActivity {

	/** 业务名称 */
	private TextView businessNameView;
	/** 名称 */
	private TextView stockNameView;
	/** 代码 */
	private TextView stockCodeView;
	/** 发生金额 */
	private TextView costView;
	/** 资金余额 */
	private TextView moneyRemainingView;
	/** 股票余额 */
	private TextView stockRemainingView;
	/** 手续费 */
	private TextView procedureFeeView;
	/** 印花税 */
	private TextView taxView;
	/** 过户费 */
	private TextView transferFeeView;
	/** 清算费 */
	private TextView clearingFeeView;
	/** 其他费用 */
	private TextView otherFeeView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.check_bill_detail_activity);
		initViews2();
		loadIntentData(getIntent());
	}

	/**
	 * The empty body adds nothing to the title bar.
	 */
	@Override
	public void setTitleView(PATitleView titleHelper) {
	}

	private void initViews2() {
		businessNameView = (TextView) findViewById(R.id.check_bill_detail_business_name);
		stockNameView = (TextView) findViewById(R.id.check_bill_detail_name);
		stockCodeView = (TextView) findViewById(R.id.check_bill_detail_code);
		costView = (TextView) findViewById(R.id.check_bill_detail_cost);
		moneyRemainingView = (TextView) findViewById(R.id.check_bill_detail_money_remaining);
		stockRemainingView = (TextView) findViewById(R.id.check_bill_detail_stock_remaining);
		procedureFeeView = (TextView) findViewById(R.id.check_bill_detail_procedure_fee);
		taxView = (TextView) findViewById(R.id.check_bill_detail_tax);
		transferFeeView = (TextView) findViewById(R.id.check_bill_detail_transfer_fee);
		clearingFeeView = (TextView) findViewById(R.id.check_bill_detail_clearing_fee);
		otherFeeView = (TextView) findViewById(R.id.check_bill_detail_other_fee);
	}

	/**
	 * 读取传过来的数据
	 */
	private void loadIntentData(Intent intent) {
		// The extra must be a Serializable map of strings. Without it, getSerializableExtra
		// returns null and the views keep their layout text.
		Map<String, String> data = (Map<String, String>) intent.getSerializableExtra("data");
		if (data != null) {
			showData(data);
		}
	}
	
	private void showData(Map<String, String> data) {
		if (data != null) {
			businessNameView.setText(data.get("business_name"));
			stockNameView.setText(data.get("stock_name"));
			stockCodeView.setText(data.get("stock_code"));
			// Keys map to views as follows: occur_balance goes to cost, and post_balance and
			// post_amount go to the money and stock balances. fare1, fare2, fare5, fare7 and fare8
			// go to the handling fee, tax, transfer fee, clearing fee and other fee views.
			costView.setText(StringUtil.formatAmount(data.get("occur_balance")));
			moneyRemainingView.setText(StringUtil.formatAmount(data.get("post_balance")));
			stockRemainingView.setText(StringUtil.formatAmount(data.get("post_amount")));
			procedureFeeView.setText(StringUtil.formatAmount(data.get("fare1")));
			taxView.setText(StringUtil.formatAmount(data.get("fare2")));
			transferFeeView.setText(StringUtil.formatAmount(data.get("fare5")));
			clearingFeeView.setText(StringUtil.formatAmount(data.get("fare7")));
			otherFeeView.setText(StringUtil.formatAmount(data.get("fare8")));
		}
	}

}
