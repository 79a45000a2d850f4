/*
 * Lists StockDebitDetailQuery results in a date-range screen. Create loads the list layout, sets
 * extraText and function id 706, and hides the date inputs unless config margin_stockdebit_detail
 * is 1. loadSearchData sends the query and adds the begin and end dates from the two fields only
 * in that same config case, so the visible date fields and the date parameters always go together.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.securitiesmargin;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.wellebex.sdk.common.packet.business.margin.StockDebitDetailQuery;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.trade.stock.TradeWithDateActivity;
import com.wellebex.winner.pazq.request.TradeRequestSender;

/**
 * 融券余额(欠券明细)
 */
public class CreditStocksObjectDetailsActivity extends TradeWithDateActivity {

	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		setContentView(R.layout.trade_stocklist_activity);
		extraText = "1-21-9-3-5";
		super.onWellebexCreate(savedInstanceState);
		queryFunctionId = 706;
		if (!isStockDebitDetail()) {// 如果不是欠券明细，不显示日期
			hideDateInput();
		}
	}

	private void hideDateInput() {
		ViewGroup inputLayout = (ViewGroup)findViewById(R.id.date_input);
		inputLayout.setVisibility(View.GONE);
	}

	/**
	 * Maps config margin_stockdebit_detail to a flag: only 1 gives true, while 0, 2 and any other
	 * value give false.
	 */
	private boolean isStockDebitDetail() {
		int type = PASApplication.getInstance2().getConfigManager().getInt("margin_stockdebit_detail");
		switch (type) {
		case 0:
			return false;
		case 1:
			return true;
		case 2:
			return false;
		default:
			return false;
		}
	}

	@Override
	protected boolean loadSearchData() {
		showProgressDialog();
		String startdate = startDateEdit.getText().toString();
		String enddate = endDateEdit.getText().toString();
		StockDebitDetailQuery tradeQuery = new StockDebitDetailQuery();
		if (isStockDebitDetail()) {
			tradeQuery.setBeginDate(startdate);
			tradeQuery.setInfoByParam("begin_date", startdate);
			tradeQuery.setEndDate(enddate);
		}
		TradeRequestSender.sendRequest(tradeQuery, this.networkCallback);
		return true;
	}
}
