/*
 * One row of the wealth product list: the constructor inflates the row layout into this view and
 * caches its seven text fields, and the setters write values into them.
 */
package com.wellebex.winner.pazq.application.hsactivity.productstore.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.base.items.BaseListItemView;
import com.wellebex.winner.pazq.util.StringUtils;

/**
 *理财一条记录
 */
public class FinanceListItemView extends BaseListItemView {

	private TextView nameText;
	private TextView riskText;
	private TextView codeText;
	private TextView expectRateText;
	private TextView showName1Text;
	private TextView showName2Text;
	private TextView beginMoneyText;
	
	/**
	 * Null or empty codes are skipped, leaving the earlier text; the name, risk, rate and
	 * starting-amount setters do the same.
	 */
	public void setCode(String code) {
		if (!StringUtils.isEmpty(code)) {
			this.codeText.setText(code);
		}
	}
	
	public void setExpectRate(String expectRate) {
		if (!StringUtils.isEmpty(expectRate)) {
			this.expectRateText.setText(expectRate);
		}
	}
	
	public void setBeginMoney(String beginMoney) {
		if (!StringUtils.isEmpty(beginMoney)) {
			this.beginMoneyText.setText(beginMoney);
		}
	}
	
	public void setName(String name) {
		if (!StringUtils.isEmpty(name)) {
			this.nameText.setText(name);
		}
	}
	
	public void setRisk(String risk) {
		if (!StringUtils.isEmpty(risk)) {
			this.riskText.setText(risk);
		}
	}
	
	/**
	 * Unlike the other setters, both show-name setters write whatever they get, so an empty or
	 * null value clears the label.
	 */
	public void setShowName1(String showName1) {
		this.showName1Text.setText(showName1);
	}
	
	public void setShowName2(String showName2) {
		this.showName2Text.setText(showName2);
	}
	
	/**
	 * The field lookups happen here, so every setter depends on the row layout having these ids.
	 */
	public FinanceListItemView(Context context) {
		super(context);
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.product_finance_list_child_view, this, true);
		
		nameText = (TextView) this.findViewById(R.id.name);
		codeText = (TextView) this.findViewById(R.id.code);
		riskText = (TextView) this.findViewById(R.id.risk);
		expectRateText = (TextView) this.findViewById(R.id.expect_rate);
		showName1Text = (TextView) this.findViewById(R.id.show_name1);
		showName2Text = (TextView) this.findViewById(R.id.show_name2);
		beginMoneyText = (TextView) this.findViewById(R.id.begin_money);
	}
}
