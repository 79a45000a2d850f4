/*
 * Shows contracts from query function 7721 in a list. queryFunctionId and extraText are set before
 * super.onWellebexCreate so the parent sees them during create. refreshView sends a bare
 * BizPacket(103, 7721) with no fields, and reply handling is left to TradeAbstractListActivity.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.baojiahuigou;

import android.os.Bundle;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.TradeAbstractListActivity;
import com.wellebex.winner.pazq.request.TradeRequestSender;

/**
 * 未到期合约查询
 * 前端分类：1-21-11-6
 */

public class WeiDaoQiActivity extends TradeAbstractListActivity {

	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		setContentView(R.layout.trade_bjhg_weidaoqiheyue_activity);
		queryFunctionId = 7721;
		this.extraText = "1-21-11-6";
		super.onWellebexCreate(savedInstanceState);
	}

	@Override
	protected boolean refreshView() {
		BizPacket aTablePacket = new BizPacket(103, 7721);
		TradeRequestSender.sendRequest(aTablePacket, networkCallback, true);
		return true;
	}

}
