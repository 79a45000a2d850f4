/*
 * Queries trade records without a date range and shows them in a list, with an empty-state view
 * and toasts when nothing comes back or a request fails. onWellebexCreate picks the function id
 * and sets up the views, and refreshView sends the query through TradeRequestSender.queryBargain.
 * handleQueryData or handleNetworkError then shows the outcome, and searchNullView and
 * searchNullText are shared by both handlers.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.stock;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.TradeAbstractListActivity;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.StringUtils;
import com.wellebex.winner.pazq.pingan.adapter.TradeSearchAdapter;
import com.wellebex.winner.pazq.pingan.view.PATradeSearchItemView;

/**
 * 当日成交（股票）
 */
public class STTodayDealActivity extends TradeAbstractListActivity {

	/**
	 * These are looked up after super.onWellebexCreate, so they stay null until onWellebexCreate
	 * finishes.
	 */
	protected LinearLayout searchNullView;
	protected TextView searchNullText;

	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		queryFunctionId = 402;
		// alternate_function_ids is checked first, so with both flags on the id is 1506, not
		// 13007.
		if (PASApplication.getInstance2().getConfigManager().getBoolean("alternate_function_ids")) {
			queryFunctionId = 1506;
		} else if (PASApplication.getInstance2().getConfigManager().getBoolean("extended_function_ids")) {
			queryFunctionId = 13007;
		}
		// emptyMessage and the content view are set before super.onWellebexCreate so the parent
		// setup sees them.
		emptyMessage ="当日没有成交！";
		setContentView(R.layout.trade_stocklist_activity);
		super.onWellebexCreate(savedInstanceState);
		
		extraText = "1-21-4-10";
		
		// Replaces row click handling with a listener that does nothing.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				
			}
		});
		searchNullView = (LinearLayout) findViewById(R.id.search_null_view);
		searchNullText = (TextView) findViewById(R.id.search_null_text);
		
	}

	@Override
	protected boolean refreshView() {

		showProgressDialog();
		TradeQueryResult p = null;
		// A session trade type value of 3 switches the request type from 103 to 112.
		if (PASApplication.getInstance2().getDataStore().getCurrentSession().getTradeType().getTypeValue() == 3) {
			p = new TradeQueryResult(112, queryFunctionId);
		} else {
			p = new TradeQueryResult(103, queryFunctionId);
		}
		String id = getActivityId();
		// Two activity ids get query_mode 2 and the extra "1" argument, while all others pass
		// null; getActivityId must not return null here or equals throws NullPointerException.
		if (id.equals("1-21-4-31") || id.equals("1-21-9-1-14")) {
			p.setInfoByParam("query_mode", "2");
			TradeRequestSender.queryBargain(networkCallback, p, "1");
		} else {
			TradeRequestSender.queryBargain(networkCallback, p, null);
		}

		return true;
	}

	protected void showTradeList(TradeQueryResult ret, int FuncID) {
		// A fresh adapter per result, tied to the rows and their function id.
		TradeSearchAdapter<PATradeSearchItemView> mAdapter = new TradeSearchAdapter<PATradeSearchItemView>(getApplicationContext(), PATradeSearchItemView.class);
		mAdapter.setData(ret, FuncID);
		setListAdapter(mAdapter);
	}

	/**
	 * 处理网络错误信息
	 */
	@Override
	protected void handleNetworkError(NetworkEvent netEvent) {
		// Ends the progress dialog and shows the today_deal_search_null_msg text; the toast needs
		// non-empty error text.
		dismissProgressDialog();
		searchNullText.setText(getText(R.string.today_deal_search_null_msg));
		searchNullView.setVisibility(View.VISIBLE);
		if (!StringUtils.isEmpty(netEvent.getErrorInfo())) {
			showToast(netEvent.getErrorInfo());
		}
	}

	/**
	 * 处理收到的查询数据
	 */
	@Override
	protected void handleQueryData(byte[] data, int funcID) {

		queryResult = new TradeQueryResult(data);
		queryResult.setFunctionId(funcID);
		
		// The empty view is hidden and the list shown before the checks, so a reply without answer
		// data returns with the list visible.
		searchNullView.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
		
		if (queryResult == null || queryResult.getAnsDataObj() == null) {
			return;
		}
		// 查询成功
		if (StringUtils.isEmpty(queryResult.getErrorNo()) || "0".equals(queryResult.getErrorNo())) {
			// 初始化列表项

			showTradeList(queryResult, funcID);
			// Success is an empty or "0" error number; zero rows still set the adapter, then add
			// the empty view and a toast of the emptyMessage set in onWellebexCreate.
			if (queryResult.getRowCount() == 0) {
				searchNullText.setText(getText(R.string.today_deal_search_null_msg));
				searchNullView.setVisibility(View.VISIBLE);
				if (!StringUtils.isEmpty(emptyMessage)) {
					showToast(emptyMessage);
				}
			}
		} else if (!TextUtils.isEmpty(queryResult.getErrorInfo())) {
			// Error text alone is shown, and the list is left as it was.
			showToast(queryResult.getErrorInfo());
		} else {

			// An error with no text shows the empty view and emptyMessage.
			searchNullText.setText(getText(R.string.today_deal_search_null_msg));
			searchNullView.setVisibility(View.VISIBLE);
			showToast(emptyMessage);

		}

	}
}
