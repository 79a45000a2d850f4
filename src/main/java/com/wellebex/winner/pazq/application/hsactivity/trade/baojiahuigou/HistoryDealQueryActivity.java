/*
 * Date-ranged history deal query. The config flag bjhg_history_query_time_show both hides the date
 * inputs at creation when false and decides at each search whether the HistoryDealQueryPacket
 * carries the start and end dates.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.baojiahuigou;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.wellebex.sdk.comm.packet.biz.trade.repurchase.HistoryDealQueryPacket;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.trade.stock.TradeWithDateActivity;
import com.wellebex.winner.pazq.request.TradeRequestSender;

/**
 * 历史成交查询
 * 
 * 
 */
public class HistoryDealQueryActivity extends TradeWithDateActivity {

	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		// Set before super so the parent's creation already sees this activity id and function id.
		activityId = "1-21-11-10";
		queryFunctionId = 7722;
		super.onWellebexCreate(savedInstanceState);

		if (!isTimeQueryShown()) { // 配置，显示/隐藏时间框
			hideDateInput();
		}
	}

	private void hideDateInput() {
		ViewGroup dateInputContainer = (ViewGroup) findViewById(R.id.date_input);
		dateInputContainer.setVisibility(View.GONE);
	}

	/**
	 * Read from the config manager on every call, so a search uses the flag's current value, not
	 * the one seen at creation.
	 */
	private boolean isTimeQueryShown() {
		return PASApplication.getInstance2().getConfigManager().getBoolean("bjhg_history_query_time_show");
	}

	@Override
	protected boolean loadSearchData() {
		showProgressDialog();
		// Both dates are read even when the flag is false and they are not sent.
		String beginDate = startDateEdit.getText().toString();
		String endDate = endDateEdit.getText().toString();

		HistoryDealQueryPacket aTablePacket = new HistoryDealQueryPacket();
		if (isTimeQueryShown()) {
			aTablePacket.setBeginDate(beginDate);
			aTablePacket.setEndDate(endDate);
		}
		TradeRequestSender.sendRequest(aTablePacket, this.networkCallback, true);
		return true;
	}

}
