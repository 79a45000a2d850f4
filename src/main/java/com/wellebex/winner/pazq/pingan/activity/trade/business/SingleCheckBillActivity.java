/*
 * Shows one statement entry. The launching intent carries a SerializableMap under "data", whose
 * map is read once and copied into eleven text views. Creation finds the views first, then reads
 * the map, then fills the views, since filling needs both. Text fields are shown as given, while
 * balances, amounts and fees pass through FormatUtils.formatAmount.
 */
package com.wellebex.winner.pazq.pingan.activity.trade.business;

import android.os.Bundle;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.pingan.activity.trade.PATradeAbstractActivity;
import com.wellebex.winner.pazq.pingan.format.FormatUtils;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;

import java.util.Map;

/**
 * 单条对账单详情
 */
public class SingleCheckBillActivity extends PATradeAbstractActivity {

	private TextView businessNameView; // 业务名称
	private TextView stockCodeView; // 证券代码
	private TextView stockNameView; // 证券名称
	private TextView occurBalanceView; // 发生金额
	private TextView postBalanceView; // 资金余额
	private TextView postAmountView; // 股票余额
	private TextView commissionView; // 佣金
	private TextView stampDutyView; // 印花税
	private TextView transferFeeView; // 过户费
	private TextView clearingFeeView; // 清算费用
	private TextView otherFeeView; // 其他费用

	/**
	 * Field values keyed by name; the fee keys fare1, fare2, fare5, fare7 and fare8 feed the
	 * commission, stamp duty, transfer, clearing and other fee views, in that order.
	 */
	private Map<String, String> detailMap;

	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		super.onWellebexCreate(savedInstanceState);
		setContentView(R.layout.single_check_bill_activity);
		initViews();
		SerializableMap serializableMap = (SerializableMap) getIntent().getSerializableExtra("data");
		detailMap = serializableMap.getMap();
		// This runs last because it writes map values into views that initViews must already have
		// found.
		isActivityInMenu();
	}

	@Override
	public void setTitleView(PATitleView titleView) {
	}

	// 显示对账单明细
	private void isActivityInMenu() {
		// A null map leaves every view with its layout text.
		if (detailMap != null) {
			businessNameView.setText(detailMap.get("business_name"));
			stockCodeView.setText(detailMap.get("stock_code"));
			stockNameView.setText(detailMap.get("stock_name"));

			occurBalanceView.setText(FormatUtils.formatAmount(detailMap.get("occur_balance")));
			postBalanceView.setText(FormatUtils.formatAmount(detailMap.get("post_balance")));
			postAmountView.setText(FormatUtils.formatAmount(detailMap.get("post_amount")));

			commissionView.setText(FormatUtils.formatAmount(detailMap.get("fare1")));
			stampDutyView.setText(FormatUtils.formatAmount(detailMap.get("fare2")));
			transferFeeView.setText(FormatUtils.formatAmount(detailMap.get("fare5")));
			clearingFeeView.setText(FormatUtils.formatAmount(detailMap.get("fare7")));
			otherFeeView.setText(FormatUtils.formatAmount(detailMap.get("fare8")));
		}
	}

	private void initViews() {
		// Each id fills one field, so the layout must contain all eleven views, since every one is
		// cast here and written later.
		businessNameView = (TextView) findViewById(R.id.ywmc);
		stockNameView = (TextView) findViewById(R.id.zjmc);
		stockCodeView = (TextView) findViewById(R.id.zjdm);
		occurBalanceView = (TextView) findViewById(R.id.fsje);
		postBalanceView = (TextView) findViewById(R.id.zjye);
		postAmountView = (TextView) findViewById(R.id.gpye);
		commissionView = (TextView) findViewById(R.id.sxf);
		stampDutyView = (TextView) findViewById(R.id.yhs);
		transferFeeView = (TextView) findViewById(R.id.ghf);
		clearingFeeView = (TextView) findViewById(R.id.qsfy);
		otherFeeView = (TextView) findViewById(R.id.qtfy);
	}
}
