/*
 * Queries financing contract details, optionally within a date range. Creation sets the layout and
 * extra text and runs the date-screen base initialisation. It then sets function id 720 and hides
 * the date inputs unless config margin_moneydebit_detail is 1. loadSearchData attaches the start
 * and end dates to a FinanceCompactDetailQuery only under that same switch, then sends it.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.securitiesmargin;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.wellebex.sdk.common.packet.biz.margin.FinanceCompactDetailQuery;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.trade.stock.TradeWithDateActivity;
import com.wellebex.winner.pazq.request.TradeRequestSender;

/**
 * <pre>
 * 融资融券 融资合约明细
 * </pre>
 * @functionId 720
 */
public class CreditFinanceObjectDetailsActivity extends TradeWithDateActivity {
	@Override
	public void onWellebexCreate(Bundle bundle) {
		setContentView(R.layout.trade_stocklist_activity);
		extraText = "1-21-9-2-5";
		super.onWellebexCreate(bundle);
		// The function id is set after the superclass call, unlike most sibling screens.
		queryFunctionId = 720;
		// The same switch controls both whether the dates are visible here and whether
		// loadSearchData sends them.
		if (!isMoneyDebitDetail()) {
			hideDateInput();
		}
	}

	/**
	 * 隐藏日期选择框
	 */
	private void hideDateInput() {
		((ViewGroup) findViewById(R.id.date_input)).setVisibility(View.GONE);
	}

	/**
	 * Only a config value of exactly 1 enables the date range; 0 and any other value, such as 2,
	 * give false.
	 */
	private boolean isMoneyDebitDetail() {
		int switchValue = PASApplication.getInstance2().getConfigManager().getInt("margin_moneydebit_detail");

		// 开关为1才显示, 其他值不显示
		switch (switchValue) {
		case 1:
			return true;
		case 0:
			return false;
		default:
			return false;
		}
	}
	
	
	@Override
	protected boolean loadSearchData() {
		showProgressDialog();
		// Both dates are always read, but they are attached only when the switch is on, which
		// matches when the inputs are visible.
		String startDate = startDateEdit.getText().toString();
		String endDate = endDateEdit.getText().toString();

		FinanceCompactDetailQuery tradeQueryResult = new FinanceCompactDetailQuery();
		if(isMoneyDebitDetail()) {			
			tradeQueryResult.setStartDate(startDate);
			tradeQueryResult.setEndDate(endDate);
		}

		TradeRequestSender.sendRequest(tradeQueryResult,
				networkCallback);
		return true;
		
	}

}
