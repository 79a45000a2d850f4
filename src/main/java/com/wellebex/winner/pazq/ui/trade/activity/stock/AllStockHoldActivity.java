/*
 * Shows the current account's stock holdings in a list and lets the user reload them. onCreate
 * builds the list with an adapter that starts empty, then sends a holdings query with this
 * activity as the listener; the refresh button in the title sends the same query again. Only a
 * response with function id 403 is parsed into a TradeQueryResult and handed to the adapter. A 403
 * response and any error both dismiss the loading indicator.
 */
package com.wellebex.winner.pazq.ui.trade.activity.stock;

import android.os.Bundle;
import android.view.View;

import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.business.TradeRequests;
import com.wellebex.winner.pazq.common.callback.NetworkCallback.NetworkEventListener;
import com.wellebex.winner.pazq.common.util.AccountUtil;
import com.wellebex.winner.pazq.common.util.LoadingUtil;
import com.wellebex.winner.pazq.ui.common.view.PAListView;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;
import com.wellebex.winner.pazq.ui.trade.activity.TradeBaseActivity;
import com.wellebex.winner.pazq.ui.trade.adapter.StockHoldAdapter;

public class AllStockHoldActivity extends TradeBaseActivity implements
		NetworkEventListener {
	private PAListView listView;
	private StockHoldAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.all_stock_hold_activity);
		initViews2();
		initWidgets();// 第一次进入　刷新
	}

	@Override
	public void setTitleView(PATitleView titleView) {
		titleView.setRightButton(null, R.mipmap.icon_refresh);
	}

	private void initViews2() {
		listView = (PAListView) findViewById(R.id.listview);
		// The adapter starts with null data, so the list shows the empty text until a 403 response
		// fills it.
		adapter = new StockHoldAdapter(this, null);
		listView.setAdapter(adapter);
		listView.setEmptyText(R.string.chicang_search_null_msg);
	}

	@Override
	public void onTitleClick(int what, View v) {
		super.onTitleClick(what, v);
		switch (what) {
		case 3:// 刷新
			initWidgets();
			break;
		}
	}

	/**
	 * 初始化
	 */
	private void initWidgets() {
		LoadingUtil.dismiss();
		// The account is read on each call, not stored, so every refresh uses the account that is
		// current at that moment.
		TradeRequests.queryHoldings(null, AccountUtil.getCurrentAccount(), this);
	}

	/** 交易网络返回数据 */
	@Override
	public void onNetworkEvent(NetworkEvent event) {
		// Events with any other function id are ignored here.
		if (event.getFunctionId() == 403) {
			TradeQueryResult tradeQuery = new TradeQueryResult(event.getMessageBody());
			adapter.setData(tradeQuery);
			LoadingUtil.dismiss();
		}
	}

	/** 网络请求出现异常　*/
	@Override
	public boolean onError(NetworkEvent event) {
		LoadingUtil.dismiss();
		return false;
	}
	
}
