/*
 * Shows withdrawable HK orders and sends withdrawals for them, building on the stock withdraw
 * screen. loadData requests the list, using the S variant for activity id "17-1:3". A 7768 reply
 * fills the header and the WithdrawListAdapter. A row's operation button opens the inherited
 * withdraw dialog with that row's value map, and cancelEntrust sends the withdrawal by entrust
 * number. A 7765 reply reports success or the error text and reloads the list, while tapping a row
 * opens a detail page of its column names and values.
 */
package com.wellebex.winner.pazq.ui.trade.activity.hkex;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.armo.sdk.base.packet.trade.hkex.EntrustWithdrawalsPacket;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.business.TradeRequests;
import com.wellebex.winner.pazq.common.util.LoadingUtil;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.common.util.StringUtil;
import com.wellebex.winner.pazq.ui.common.view.ListHeadView;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;
import com.wellebex.winner.pazq.ui.trade.activity.stock.StockWithdrawActivity;
import com.wellebex.winner.pazq.ui.trade.adapter.TradeListAdapter;
import com.wellebex.winner.pazq.ui.trade.adapter.WithdrawListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class HKWithdrawActivity extends StockWithdrawActivity implements AdapterView.OnItemClickListener {

	private ListHeadView headView;
	/**
	 * Holds the latest list reply. onItemClick reads rows from it and does nothing while it is
	 * null.
	 */
	private TradeQueryResult queryResult;

	@Override
	protected void initViews2() {
		super.initViews2();
		headView = (ListHeadView) findViewById(R.id.listview_head);

		// Row taps open a detail page; the operation button inside each row reaches onClick
		// through the adapter instead.
		listView.setOnItemClickListener(this);

	}

	@Override
	public void setTitleView(PATitleView titleView) {
		titleView.setRightVisible(false);
	}

	@Override
	public TradeListAdapter setListAdapter() {
		// The adapter starts with no data and reports operation-button clicks to this activity's
		// onClick.
		WithdrawListAdapter adapter = new WithdrawListAdapter(this, null);
		adapter.setOnOperationClickListener(this);

		listView.setAdapter(adapter);
		return adapter;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.margin_withdraw_item_operation:
			@SuppressWarnings("unchecked")
			Map<String, String> valueMap = (Map<String, String>) v.getTag();
			if (valueMap != null) {
				showWithdrawDialog(valueMap, true);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onNetworkEvent(NetworkEvent event) {
		super.onNetworkEvent(event);
		LoadingUtil.dismiss();
		// A 7768 reply with no title indexes or fewer than six hides the header and leaves the
		// adapter unchanged. Otherwise four fixed two-part headers are shown and the adapter gets
		// the new result.
		if (event.getFunctionId() == 7768) {
			queryResult = new TradeQueryResult(event.getMessageBody());
			int titles[] = queryResult.getTitleIndexes();

			if (titles == null || titles.length < 6) {
				headView.setVisibility(View.GONE);
			} else {
				String[] titlesStrings = new String[titles.length];
				for (int i = 0; i < titles.length; i++) {
					titlesStrings[i] = queryResult.getTitle(titles[i]);
				}
				String headTitles[] = new String[4];
				headTitles[0] = "名称/时间";
				headTitles[1] = "委托价格/买卖方向";
				headTitles[2] = "委托数量/成交数量";
				headTitles[3] = "操作";

				headView.setDoubleRowTitle(true);
				headView.setVisibility(View.VISIBLE);
				headView.setHeadView(headTitles);
				((WithdrawListAdapter) adapter).setData(queryResult);
			}
		} else if (event.getFunctionId() == 7765) {
			EntrustWithdrawalsPacket packet = new EntrustWithdrawalsPacket(event.getMessageBody());

			// Failure means an error number that is neither empty nor "0", so "" and "0" both
			// count as success. Either way the list reloads afterward.
			if (!"".equals(packet.getErrorNo()) && !"0".equals(packet.getErrorNo())) {
				StringUtil.showToast(packet.getErrorInfo());
			} else {
				StringUtil.showToast("撤单委托提交成功！");
			}
			// 刷新
			loadData();
		}
	}

	@Override
	public boolean onError(NetworkEvent event) {
		// Loading is dismissed before the base class handles the error, and its return value is
		// passed on unchanged.
		LoadingUtil.dismiss();
		return super.onError(event);
	}

	@Override
	protected void cancelEntrust(Map<String, String> entrustMap) {
		// A null map or an empty entrust_no shows a toast and sends nothing. Loading is shown only
		// once a request is actually sent.
		if (entrustMap == null) {
			StringUtil.showToast(R.string.entrust_data_null);
		} else {
			String entrustNo = entrustMap.get("entrust_no");
			if (StringUtil.isEmpty((CharSequence) entrustNo)) {
				StringUtil.showToast(R.string.entrust_no_null);
			} else {
				LoadingUtil.showLoading(this);
				sendWithdrawRequest(entrustNo);
			}
		}
	}

	private void sendWithdrawRequest(String entrustNo) {
		// Activity id "17-1:3" withdraws with exchange type "S" and any other id with "G",
		// matching the list variant chosen in loadData.
		if ("17-1:3".equals(getActivityId())) {
			TradeRequests.withdrawEntrust(entrustNo, "S", this);
		} else {
			TradeRequests.withdrawEntrust(entrustNo, "G", this);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (queryResult != null) {
			// Columns are read 1-based for the chosen row. With a column count of 3, titles and
			// values 1, 2 and 3 are copied, skipping any column whose title is empty. The
			// resulting name/value list is passed to page "3-99".
			queryResult.setIndex(position);
			ArrayList<Map<String, String>> dataList = new ArrayList<Map<String, String>>();
			for (int i = 0; i < queryResult.getColumnCount(); i++) {
				String nameData = queryResult.getTitle(i + 1);
				String valueData = queryResult.getValue(i + 1);
				Map<String, String> map = new HashMap<String, String>();
				if (!TextUtils.isEmpty(nameData)) {
					map.put("name", nameData);
					map.put("value", valueData);
					dataList.add(map);
				}
			}
			Intent intent = new Intent();
			intent.putExtra("queryData", dataList);
			PageNavigator.openPage(this, "3-99", intent);
		}
	}

	@Override
	public void loadData() {
		LoadingUtil.showLoading(this);
		// Uses the same activity id test as sendWithdrawRequest, so listing and withdrawing use
		// the same variant.
		if ("17-1:3".equals(getActivityId())) {
			TradeRequests.queryWithdrawListS(this);

		} else {
			TradeRequests.queryHKWithdrawList(this);
		}
	}
}
