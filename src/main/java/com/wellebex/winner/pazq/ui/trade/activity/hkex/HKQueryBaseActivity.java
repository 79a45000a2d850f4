/*
 * Base for list queries shown in a TradeTitleListView with a date widget. A subclass sets
 * functionId and sends its own request; only replies with that id are parsed, stored as the
 * current result and shown, with a toast when no rows come back. Row taps, while clickable and
 * once a result exists, pass the row's titled columns as name/value pairs to page "3-99".
 */
package com.wellebex.winner.pazq.ui.trade.activity.hkex;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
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
 * 功能：TradeTitleListView的HK查询基础页面
 */
public class HKQueryBaseActivity extends TradeBaseActivity implements NetworkCallback.NetworkEventListener, ScrollListView.ItemClickListener, DateSelectWidget.LoadDataListener {
	protected	TradeTitleListView listView;
	protected	DateSelectWidget dateSelectWidget;
	/**
	 * Set by the subclass; replies whose function id differs are ignored by onNetworkEvent.
	 */
	protected	int functionId;
	protected	boolean clickable = true;
	private		TradeQueryResult queryResult;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		useScrollLayout = true;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trade_hk_query_base_activity);
		initViews2();
	}

	@Override
	public void setTitleView(PATitleView titleView) {
	}

	/**
	 * 初始化界面组件
	 */
	protected void initViews2() {
		// Called from onCreate; an override that skips super leaves the widget and list null.
		dateSelectWidget = (DateSelectWidget) findViewById(R.id.trade_hk_query_base_date_selection);
		listView = (TradeTitleListView) findViewById(R.id.trade_hk_query_base_list_view);
		dateSelectWidget.setListener(this);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void loadSearchData() {
	}

	/**
	 * 功能：请求返回结果处理
	 */
	@Override
	public void onNetworkEvent(final NetworkEvent event) {
		LoadingUtil.dismiss();
		if (functionId == event.getFunctionId()) {
			queryResult = new TradeQueryResult(event.getMessageBody());
			// The id is copied onto the result before the list receives it.
			queryResult.setFunctionId(functionId);
			// The list update and the toast are posted to the UI thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					listView.updateData(queryResult, 0);

					// The list is updated even when empty, and the toast then explains the empty
					// result.
					if (queryResult.getRowCount() == 0) {
						Toast.makeText(PASApplication.getInstance2(), getResources().getString(R.string.entrust_query_empty_result), Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}

	@Override
	public boolean onError(final NetworkEvent networkEvent) {
		LoadingUtil.dismiss();
		return false;
	}

	@Override
	public void onItemClick(final ScrollListView scrollListView, final int position) {
		if (clickable && queryResult != null) {
			queryResult.setIndex(position);
			ArrayList<Map<String, String>> names = new ArrayList<Map<String, String>>();
			// Column i is read through index i + 1, and untitled columns are skipped, so the
			// detail list can be shorter than getColumnCount.
			for (int i = 0; i < queryResult.getColumnCount(); i++) {
				String colName = queryResult.getTitle(i + 1);
				String colValue = queryResult.getValue(i + 1);
				Map<String, String> data = new HashMap<String, String>();
				if (!TextUtils.isEmpty(colName)) {
					data.put("name", colName);
					data.put("value", colValue);
					names.add(data);
				}
			}
			Intent intent = new Intent();
			intent.putExtra("queryData", names);
			PageNavigator.openPage(this, "3-99", intent);
		}
	}

}
