/*
 * Lists holdings fetched through TradeRequests.queryStockHold, and fetches them again on every
 * resume and on refresh. Each result passes through applyQuery, which stores the TradeQueryResult
 * as the list view's tag and builds a three-column header from its short-title indexes. Tapping a
 * row reads that tag back, moves its cursor to the tapped row and opens page "3-99" with that
 * row's title/value pairs.
 */
package com.wellebex.winner.pazq.ui.trade.activity.margin;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.business.TradeRequests;
import com.wellebex.winner.pazq.common.callback.NetworkCallback;
import com.wellebex.winner.pazq.common.util.AccountUtil;
import com.wellebex.winner.pazq.common.util.LoadingUtil;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.ui.common.util.ColorUtil;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;
import com.wellebex.winner.pazq.ui.trade.activity.TradeListActivity;
import com.wellebex.winner.pazq.ui.trade.adapter.EntrustListAdapter;
import com.wellebex.winner.pazq.ui.trade.adapter.TradeListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 信用交易-持仓
 *
 */
public class MarginHoldActivity extends TradeListActivity implements AdapterView.OnItemClickListener, NetworkCallback.NetworkEventListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		listView.setEmptyText(R.string.chicang_search_null_msg);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void setTitleView(PATitleView titleView) {
		titleView.setRightVisible(false);
	}

	@Override
	public TradeListAdapter getListAdapter() {
		return new EntrustListAdapter(this, null);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Querying on every resume means the list is fetched again after returning from the detail
		// page or any other screen.
		requestData();
	}

	public void requestData() {
		LoadingUtil.showLoading(this);
		requestId = 403;
		// The second argument is true only when the trade account type is 3; with no session no
		// query is sent.
		if(getSession() != null)
			TradeRequests.queryStockHold(null, AccountUtil.getTradeAccountType() == 3, this);
	}

	@Override
	public void onRefresh() {
		requestData();

	}

	@Override
	protected void applyQuery(TradeQueryResult query) {
		super.applyQuery(query);
		// The tag is the only link between the loaded result and onItemClick; until the first
		// result arrives, taps on rows do nothing.
		listView.setTag(query);
		fillTitleBar(query);
	}

	private void fillTitleBar(TradeQueryResult query) {
		adapter.setQueryResult(query);
		int[] columns = query.getShortTitleIndexes();
		if (columns != null) {
			String[] texts = new String[columns.length];
			for (int i = 0; i < columns.length; i++) {
				texts[i] = query.getTitle(columns[i]);
			}
			// Adjacent short titles are paired into three headers, e.g. titles A,B,C,D,E,F give
			// "A/B", "C/D" and "E/F", so a non-null index array is expected to hold at least six
			// entries.
			String[] headTexts =
			{ texts[0] + "/" + texts[1], texts[2] + "/" + texts[3], texts[4] + "/" + texts[5] };
			listHead.setVisibility(View.VISIBLE);
			listHead.setTitles(headTexts, ColorUtil.getColor(R.color.c_0073ff));
			listHead.setSortable(true);
		} else {
			listHead.setVisibility(View.GONE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		TradeQueryResult query = (TradeQueryResult) listView.getTag();
		if (query != null) {
			// setIndex moves the result's row cursor, so the getTitle/getValue calls below read
			// the tapped row.
			query.setIndex(position);
			ArrayList<Map<String, String>> data = new ArrayList<>();
			for (int i = 0; i < query.getColumnCount(); i++) {
				// Column indexes are 1-based here: for a result with 3 columns the loop reads
				// columns 1, 2 and 3. Columns with an empty title are left out of the extras.
				String name = query.getTitle(i + 1);
				String value = query.getValue(i + 1);
				Map<String, String> item = new HashMap<>();
				if (!TextUtils.isEmpty(name)) {
					item.put("name", name);
					item.put("value", value);
					data.add(item);
				}
			}
			Intent intent = new Intent();
			intent.putExtra("queryData", data);
			intent.putExtra("title", query.getInfoByParam("stock_name"));
			PageNavigator.openPage(this, "3-99", intent);
		}
	}
}
