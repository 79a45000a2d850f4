package com.wellebex.winner.pazq.application.hsactivity.trade.baojiahuigou;

import android.os.Bundle;

import com.wellebex.winner.pazq.request.TradeRequestSender;

/**
 * 展期调整
 * 前端分类：1-21-11-5
 */
public class ZhanQiTiaoZhengActivity extends TDEntrustQueryActivity {

	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		// These fields are assigned only after super.onWellebexCreate, so anything the parent reads
		// during its own create still sees its earlier values.
		super.onWellebexCreate(savedInstanceState);
        queryFunctionId = 7727;
		this.useButtonAdapter = true;
		this.extraText = "1-21-11-5";
	}

	
	@Override
	public String getButtonName() {
		return "操作";
	}

	@Override
	protected boolean refreshView() {
		// Refreshes through sendAll rather than a request built from queryFunctionId.
		TradeRequestSender.sendAll(networkCallback);
		return true;
	}
	
}
