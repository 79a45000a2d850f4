/*
 * Reuses the early-repurchase list page for no-renewal reservations: it switches the query
 * settings, labels operation type 3 with the reservation button text, and refreshes through
 * queryBjhgReservations instead of the parent's packet.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.baojiahuigou;

import android.os.Bundle;

import com.wellebex.winner.pazq.request.TradeRequestSender;

import java.util.HashMap;
import java.util.Map;

/**
 * 不再续作预约
 * 
 */
public class BuZaiXuZuoYuYueActivity extends TDEntrustQueryActivity {
	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		super.onWellebexCreate(savedInstanceState);

		// Set after super returns, so anything the parent chain did during creation saw 7720 and
		// 1-21-11-8.
		queryFunctionId = 7727;
		useButtonAdapter = true;
		// This id makes the parent's handleOperation open the no-renewal dialog for operation type
		// 3.
		activityId = "1-21-11-16";

		Map<Integer, String> ioperationTypeButtonName = new HashMap<Integer, String>(
				4);
		ioperationTypeButtonName.put(3, getButtonName());

		super.setOperationTypeButtonName(ioperationTypeButtonName);
	}

	@Override
	public String getButtonName() {
		return "预约";
	}

	@Override
	protected boolean refreshView() {
		TradeRequestSender.queryBjhgReservations(networkCallback);
		return true;
	}
}
