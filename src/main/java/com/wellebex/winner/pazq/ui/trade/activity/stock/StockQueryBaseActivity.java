/*
 * Base screen for trade queries that shows a date selector above a titled result list. Subclasses
 * set functionId and send the request, and onNetworkEvent keeps only responses whose function id
 * matches. A matching response is parsed into a TradeQueryResult and pushed to the list on the UI
 * thread. A row tap copies that row's titled columns into name/value maps and opens a detail page
 * with them, so taps do nothing before a matching response arrives or while clickable is false.
 */
package com.wellebex.winner.pazq.ui.trade.activity.stock;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.common.callback.NetworkCallback;
import com.wellebex.winner.pazq.common.util.LoadingUtil;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;
import com.wellebex.winner.pazq.ui.common.view.ScrollListView;
import com.wellebex.winner.pazq.ui.common.widget.DateSelectWidget;
import com.wellebex.winner.pazq.ui.trade.activity.TradeBaseActivity;
import com.wellebex.winner.pazq.ui.trade.view.TradeTitleListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 功能: 港股查询等页面的基类
 * 
 */
public class StockQueryBaseActivity extends TradeBaseActivity implements
		NetworkCallback.NetworkEventListener, ScrollListView.ItemClickListener, DateSelectWidget.LoadDataListener {

	protected DateSelectWidget dateSelection;
	protected TradeTitleListView resultListView;
	/**
	 * A subclass must set this before its response arrives, because events with any other function
	 * id are ignored.
	 */
	protected int functionId;
	private TradeQueryResult queryResult;
	protected boolean clickable = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the flag is already in place while the base class
		// initialises.
		useScrollLayout = true;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trade_hk_query_base_activity);
		initViews2();
	}

	@Override
	public void setTitleView(PATitleView titleView) {

	}

	protected void initViews2() {
		dateSelection = (DateSelectWidget) findViewById(R.id.trade_hk_query_base_date_selection);
		resultListView = (TradeTitleListView) findViewById(R.id.trade_hk_query_base_list_view);
		dateSelection.setListener(this);
		resultListView.setOnItemClickListener(this);
	}

	@Override
	public void loadSearchData() {

	}

	@Override
	public void onNetworkEvent(NetworkEvent event) {
		// Dismissed before the function id check, so unrelated responses also clear the loading
		// indicator.
		LoadingUtil.dismiss();
		if (functionId == event.getFunctionId()) {
			queryResult = new TradeQueryResult(
					event.getMessageBody());
			queryResult.setFunctionId(functionId);
			// The list update and toast go through runOnUiThread, which runs them at once if
			// already on the UI thread.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					resultListView
							.updateData(queryResult, 0);
					if (queryResult.getRowCount() == 0) {
						Toast.makeText(
								PASApplication.getInstance2(),
								getResources().getString(
										R.string.entrust_query_empty_result),
								Toast.LENGTH_SHORT).show();
					}
				}
			});

		}
	}

	@Override
	public boolean onError(NetworkEvent event) {
		LoadingUtil.dismiss();
		return false;
	}

	@Override
	public void onItemClick(ScrollListView parent, int position) {
		// queryResult stays null until the first matching response, so earlier taps are dropped.
		if (clickable && queryResult != null) {
			queryResult.setIndex(position);
			ArrayList<Map<String, String>> data = new ArrayList<Map<String, String>>();
			// getTitle and getValue take one-based indexes: with a column count of 3, indexes 1, 2
			// and 3 are read. Columns with an empty title are skipped, so the detail list can be
			// shorter than the column count.
			for (int i = 0; i < queryResult.getColumnCount(); i++) {
				String name = queryResult.getTitle(i + 1);
				String value = queryResult
						.getValue(i + 1);
				Map<String, String> map = new HashMap<String, String>();
				if (!TextUtils.isEmpty(name)) {

					map.put("name", name);
					map.put("value", value);
					data.add(map);
				}

			}
			Intent intent = new Intent();
			intent.putExtra("queryData", data);
			PageNavigator.openPage(this,
					"3-99", intent);
		}
	}
}
