/*
 * Shows the static result screen after a margin repayment with the back button visible; tapping
 * the debt entry opens the debt page through the navigator, and every click first goes to the base
 * class handler.
 */
package com.wellebex.winner.pazq.ui.trade.activity.margin;

import android.os.Bundle;
import android.view.View;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.ui.common.base.PABaseActivity;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;

/**
 * 融资还款结果页面
 */
public class MarginCashRepayResultActivity extends PABaseActivity {
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.margin_cash_repay_result);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId()){
		case R.id.my_balance_debet://我的负债
			PageNavigator.openPage(this, "3-2-4", null);
			break;
		}
	}

	@Override
	public void setTitleView(PATitleView titleView) {
		titleView.setBackVisible(true);
	}
}
