/*
 * Lists historical convention entrusts (历史委托) for a date range. Create sets the function id and
 * layout before the base create and extraText after it. loadSearchData sends a
 * ConventionHisEntrustQuery built from the two date fields, and the reply goes to networkCallback.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.refinance.convention;

import android.os.Bundle;

import com.wellebex.sdk.core.biz.packet.trade.refinance.ConventionHisEntrustQuery;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.trade.stock.TradeWithDateActivity;
import com.wellebex.winner.pazq.request.TradeRequestSender;

/**
 * 历史委托
 */
public class ConventionHisEntrustActivity extends TradeWithDateActivity {

	@Override
	public void onWellebexCreate(Bundle bundle) {
		queryFunctionId = 9090;
		setContentView(R.layout.trade_stocklist_activity);
		super.onWellebexCreate(bundle);
		extraText = "1-21-22-2-9";
	}

	@Override
	protected boolean loadSearchData() {
		showProgressDialog();
		// Both dates go out exactly as typed in the fields, so an empty field becomes an empty
		// string in the query.
		String beginDate = startDateEdit.getText().toString();
		String endDate = endDateEdit.getText().toString();

		ConventionHisEntrustQuery confirmedPacket = new ConventionHisEntrustQuery();
		confirmedPacket.setStartDate(beginDate);
		confirmedPacket.setEndDate(endDate);
		TradeRequestSender.sendRequest(confirmedPacket, networkCallback, true);
		return false;
	}
}
