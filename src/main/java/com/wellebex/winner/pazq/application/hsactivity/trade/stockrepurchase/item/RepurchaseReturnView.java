/*
 * A repayment entry form built on RepurchaseNormalView that shows available money, principal,
 * rate, compensation and a total field, all filled by callers through the setters.
 * getTotalMoneyValue reads the total back as a number for the parent's flow.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.stockrepurchase.item;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;

import java.text.DecimalFormat;

/**
 * 交易委托主界面。我的还款要填包含补偿金额的总金额
 */
public class RepurchaseReturnView extends RepurchaseNormalView {
	private TextView enableMoneyTv, rateTv, compensationTv, principalTv,
			totalMoneyTv;

	public RepurchaseReturnView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RepurchaseReturnView(Context context) {
		super(context);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.repurchase_return_entrust_view;
	}

	public void onIndexChanged(int index) {

	}

	@Override
	protected void initViews() {
		enableMoneyTv = (TextView) findViewById(R.id.enable_money_tv);
		principalTv = (TextView) findViewById(R.id.benjin_tv);
		rateTv = (TextView) findViewById(R.id.rate_tv);
		compensationTv = (TextView) findViewById(R.id.buchang_tv);
		totalMoneyTv = (TextView) findViewById(R.id.total_money_et);
		addButton = (Button) findViewById(R.id.add_btn);

	}

	@Override
	public double getTotalMoneyValue() {
		// Empty or non-numeric text makes the parse throw and the method returns 0: "" gives 0,
		// "12.5" gives 12.5.
		double res = 0;
		try {
			res = Double.parseDouble(totalMoneyTv.getText().toString());
		} catch (Exception e) {
		}

		return res;
	}

	@Override
	public void onClear() {
		// enableMoneyTv is left as it is, so the available money stays visible after a clear.
		totalMoneyTv.setText("");
		rateTv.setText("");
		principalTv.setText("");
		compensationTv.setText("");
	}

	@Override
	public void setTotalMoney(String s) {
		// s must not be null. An empty string is written as is. Any other value is parsed and
		// shown with two decimals, so "1234.5" becomes "1234.50" and "3" becomes "3.00". Text that
		// is not a number throws from Double.valueOf.
		if (s.length() == 0) {
			totalMoneyTv.setText(s);
		} else {
			DecimalFormat mFormat = new DecimalFormat("0.00");
			totalMoneyTv.setText(mFormat.format(Double.valueOf(s)));
		}

	}

	public void setEnableMoney(String s) {
		enableMoneyTv.setText(s);
	}

	public void setPrincipal(String s) {
		principalTv.setText(s);
	}

	public void setRate(String s) {
		rateTv.setText(s);
	}

	public void setCompensation(String s) {
		compensationTv.setText(s);
	}

}
