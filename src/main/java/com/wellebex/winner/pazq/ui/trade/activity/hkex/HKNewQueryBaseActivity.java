/*
 * Abstract base for list queries that have a date range. It builds a PAListView whose adapter uses
 * the subclass's field keys, registers itself with the date widget, and leaves loadData and
 * loadSearchData for subclasses to fill. onNetworkEvent recognises replies by a fixed set of
 * function ids rather than by getFunctionId; a matching reply becomes the current
 * TradeQueryResult, shows the header with getSixTitles and feeds the adapter. Tapping a row then
 * turns that row's titled columns into name/value pairs and opens page "3-99" with them.
 */
package com.wellebex.winner.pazq.ui.trade.activity.hkex;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.common.callback.NetworkCallback;
import com.wellebex.winner.pazq.common.util.LoadingUtil;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.ui.common.view.ListHeadView;
import com.wellebex.winner.pazq.ui.common.view.PAListView;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;
import com.wellebex.winner.pazq.ui.common.widget.DateSelectWidget;
import com.wellebex.winner.pazq.ui.trade.activity.TradeBaseActivity;
import com.wellebex.winner.pazq.ui.trade.adapter.QueryResultAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 功能：有日期选择的列表式HK查询基础页面
 */
public abstract class HKNewQueryBaseActivity extends TradeBaseActivity implements AdapterView.OnItemClickListener, NetworkCallback.NetworkEventListener, DateSelectWidget.LoadDataListener {
	/**
	 * Subclasses can set this to false to stop row taps from opening the detail page.
	 */
	protected	boolean clickable = true;
	/**
	 * Set only in onNetworkEvent, so taps made before the first matching reply are ignored.
	 */
	private		TradeQueryResult queryResult;
	protected	QueryResultAdapter adapter;
	protected 	PAListView listView;
	protected 	DateSelectWidget dateSelectWidget;
	private		ListHeadView listHeadView;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hk_listview_activity);
		initWidgets();
	}

	/**
	 * 初始化界面组件
	 */
	private void initWidgets() {
		listView = (PAListView) findViewById(R.id.listview);
		listHeadView = (ListHeadView) findViewById(R.id.listview_head);
		dateSelectWidget = (DateSelectWidget) findViewById(R.id.trade_hk_query_base_date_selection);
		// getFieldKeys is read here while the base onCreate runs, before any subclass code that
		// follows its super call.
		adapter = new QueryResultAdapter(this, getFieldKeys());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		dateSelectWidget.setListener(this);
	}
	
	/**
	 * 返回列表各列对应的字段名
	 */
	protected abstract String[] getFieldKeys();

	/**
	 * 功能：子类必须实现这个方法用来返回查询功能号
	 */
	public abstract int getFunctionId();

	/**
	 * 功能：返回列表头的标题
	 */
	public abstract String[] getSixTitles();
	
	@Override
	public void onNetworkEvent(NetworkEvent event) {
		// Dismissed for every reply, matched or not.
		LoadingUtil.dismiss();
		switch (event.getFunctionId()) {
		case 28597:
			adapter.setDateKey("entrust_date");
		// Ids 28597 and 28563 first set the adapter's date key and then, with no break, continue
		// into the shared rendering code below.
		case 28563:
			adapter.setDateKey("init_date");
		case 285:
		case 7759:
		case 7768:
		case 7769:
		case 28561:
		case 28562:
			queryResult = new TradeQueryResult(event.getMessageBody());
			listHeadView.setTitleVisible(true);
			listHeadView.setVisibility(View.VISIBLE);
			listHeadView.setTitles(getSixTitles(), getResources().getColor(R.color.c_ff3d73a5));
			adapter.setData(queryResult);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onError(NetworkEvent event) {
		LoadingUtil.dismiss();
		return false;
	}

	public void loadData() {};

	@Override
	public void setTitleView(PATitleView titleView) {};

	@Override
	public void loadSearchData() {
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Column i is read through index i + 1, and columns with an empty title are left out; for
		// example, three columns where the second has no title give two entries.
		if (clickable && queryResult != null) {
			queryResult.setIndex(position);
			ArrayList<Map<String, String>> names = new ArrayList<Map<String, String>>();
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
