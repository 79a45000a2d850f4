/*
 * Reuses the ETF subscription form for subscribing by cash amount. It relabels the rengou_price
 * caption, checks the amount text through AmountValidator and shows the returned message resource
 * when it is non-zero. It also builds a four-line confirmation text from the linked code and name,
 * the shareholder account and the amount.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.items;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.util.AmountValidator;

/**
 * ETF按金额申购界面。
 */
public class ETFMoneyshengouView extends TradeETFshengouView {
	public ETFMoneyshengouView(Context context) {
		super(context);
	}

	public ETFMoneyshengouView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void initViews() {
		// Parent setup runs first, so the caption is changed after the inherited views are in
		// place.
		super.initViews();
		((TextView) findViewById(R.id.rengou_price)).setText("申购金额");
	}

	@Override
	protected boolean checkAmount() {

		// This override only validates the amount text; returning false stops
		// the submission after the prompt has been shown.
		String amount = amountEdit.getText().toString();
		// 返回0表示金额合法，否则为提示信息的资源id
		int msg = AmountValidator.checkAmount(amount);
		boolean valid = true;
		if (msg != 0) {
			showMessageResId(msg);
			valid = false;
		}
		return valid;
	}

	@Override
	public String getSubmitConfirmMessage() {

		// Each value goes on its own line; for example, code 510050 gives a first line
		// 股票代码：510050, followed by the name, account and amount lines.
		String info = "股票代码：" + linkageGroup.getCode();
		info += "\n股票名称:" + linkageGroup.getNameText();
		info += "\n股东账号:" + getStockAccount();
		info += "\n申购金额:" + getAmount();
		return info;
	}

}
