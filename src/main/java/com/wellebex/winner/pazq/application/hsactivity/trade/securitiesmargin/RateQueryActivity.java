/*
 * A margin interest-rate list. refreshView sends a RateQueryPacket with no fields set, and
 * handleQueryData turns the reply into list rows. An empty reply clears the list and shows
 * emptyMessage; otherwise an adapter is built from the result.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.securitiesmargin;

import android.os.Bundle;

import com.wellebex.api.comm.biz.packet.margin.RateQueryPacket;
import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.winner.pazq.application.hsactivity.adapter.TradeListAdapter;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.TradeAbstractListActivity;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.TradeAdapterFactory;

/**
 * <p>Description:融资融券利率查询</p>
 */
public class RateQueryActivity extends TradeAbstractListActivity {
	@Override
	public void onWellebexCreate(Bundle bundle) {
		// The query function number and the layout are set before the base setup call runs.
		queryFunctionId = 729;
		setContentView(com.wellebex.winner.pazq.R.layout.winner_detail_activity);
		activityId = "1-21-9-5-11";
		super.onWellebexCreate(bundle);
	}

	@Override
	protected boolean refreshView() {
		showProgressDialog();
		RateQueryPacket packet = new RateQueryPacket();
		TradeRequestSender.sendRequest(packet, networkCallback, true);
		return true;
	}

	@Override
	protected void handleQueryData(byte[] data, int iFunctionId) {
		TradeQueryResult packet = new TradeQueryResult(data);
		packet.setFunctionId(iFunctionId);
		// A reply without answer data leaves the current list unchanged.
		if (packet != null && packet.getAnsDataObj() != null) {
			if (packet.getRowCount() <= 0) {// 当前无数据
				// Zero rows clears the adapter and shows the toast, so stale rows from an earlier
				// query disappear.
				setListAdapter(null);
				showToast(emptyMessage);
			} else {
				// Row index 0 is selected before the adapter is built.
				packet.setIndex(0);
				TradeListAdapter adapter = TradeAdapterFactory.createAdapter(getApplicationContext(), packet);
				setListAdapter(adapter);
			}
		}
	}
}
