/*
 * Shows history records of bank transfers between two dates in a list, and shows one record's
 * fields in a popup when a row is tapped. Data is loaded once on the first resume and again each
 * time the base class asks for a search. requestData reads the date range from the inherited date
 * picker, builds a query packet and sends it. onNetworkEvent turns the reply's column titles into
 * a three-column list header, and onError empties the list. onItemClick converts the tapped row's
 * name and value maps into rows for showDetailWindow.
 */
package com.wellebex.winner.pazq.ui.wellebexBank.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.armo.sdk.packet.trade.query.TradeQueryPacket;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.business.TradeRequests;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.common.util.LoadingUtil;
import com.wellebex.winner.pazq.common.util.StringUtil;
import com.wellebex.winner.pazq.ui.common.view.MarqueeTextView;
import com.wellebex.winner.pazq.ui.common.view.PAListView;
import com.wellebex.winner.pazq.ui.common.widget.PAPopupWindow;
import com.wellebex.winner.pazq.ui.wellebexBank.adapter.BankHisFlowAdapter;
import com.wellebex.winner.pazq.ui.wellebexBank.adapter.BankDetailAdapter;
import com.wellebex.winner.pazq.ui.trade.activity.ListViewWithDatePickerActivity;
import com.wellebex.winner.pazq.ui.trade.adapter.TradeQueryAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 银证历史流水查询
 *
 */
public class BankHisFlowActivity extends ListViewWithDatePickerActivity implements OnItemClickListener {

	/**
	 * Set only in getAdapter. onError calls it directly, so it is null if an error arrives before
	 * the base class has asked for the adapter.
	 */
	private TradeQueryAdapter adapter;
	// 交易类型
	private int tradeType = 1;

	/**
	 * Ensures onResume triggers the automatic load only once; later loads come through
	 * loadSearchData.
	 */
	private boolean isFirstLoad = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With no session, tradeType stays 1, which selects the ordinary trade subsystem in
		// requestData.
		if (PASApplication.getInstance2().getAppConfig().getSession() != null) {
			tradeType = PASApplication.getInstance2().getAppConfig().getSession().getTradeType().getTypeValue();
		}

		// 银证历史流水查询功能号
		this.requestId = 418;

		// datePicker and listView are inherited, so super.onCreate must run before these calls.
		datePicker.setVisibility(View.VISIBLE);
		listView.setEmptyText(R.string.bank_hisflow_query_empty_msg);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void loadSearchData() {
		requestData();
	}

	@Override
	public TradeQueryAdapter getAdapter() {
		// Each call builds a new adapter and replaces the field, so the field points at the most
		// recently returned adapter.
		adapter = new BankHisFlowAdapter(this, null);
		return adapter;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Later resumes keep the list already on screen instead of querying again.
		if (isFirstLoad == true) {
			requestData();
			isFirstLoad = false;
		}
	}

	/**
	 * 向服务器发送获取数据的请求
	 */
	private void requestData() {
		LoadingUtil.showLoading(this);
		// 起始日期结束日期
		String startdate = datePicker.getBeginDate().replaceAll("-", "");
		String enddate = datePicker.getEndDate().replaceAll("-", "");
		// A tradeType of 3 routes the query to the margin subsystem; every other value uses the
		// trade subsystem.
		TradeQueryPacket packet = new TradeQueryPacket(tradeType == 3 ? TradeRequestSender.SUB_SYSTEM_MARGIN
				: TradeRequestSender.SUB_SYSTEM_TRADE, TradeRequestSender.FUNCTION_TRANSFER_HISTORY);
		packet.setInfoByParam("start_date", startdate);
		packet.setInfoByParam("end_date", enddate);
		TradeRequests.sendRequest(packet, this);
	}

	@Override
	public void onNetworkEvent(NetworkEvent winnerEvent) {
		super.onNetworkEvent(winnerEvent);
		// Compares the reply's function id with the same literal that onCreate stores in
		// requestId, so replies to other queries are ignored here.
		if (winnerEvent.getFunctionId() == 418) {
			View view = LayoutInflater.from(this).inflate(R.layout.trade_query_three_column_header, null);
			MarqueeTextView labels1 = (MarqueeTextView) view.findViewById(R.id.tablethlabel1);
			MarqueeTextView labels2 = (MarqueeTextView) view.findViewById(R.id.tablethlabel2);
			MarqueeTextView labels3 = (MarqueeTextView) view.findViewById(R.id.tablethlabel3);
			TradeQueryPacket data = new TradeQueryPacket(winnerEvent.getMessageBody());
			int[] colIndex = data.getTitleIndexes();
			if (colIndex != null) {
				String[] columnNames = new String[colIndex.length];
				for (int i = 0; i < colIndex.length; i++) {
					columnNames[i] = data.getTitle(colIndex[i]);
				}
				// Pairs the first six titles two per column, so titles A to F become "A/B", "C/D"
				// and "E/F". The reply must carry at least six title indexes.
				String[] labels = { columnNames[0] + "/" + columnNames[1], columnNames[2] + "/" + columnNames[3], columnNames[4] + "/" + columnNames[5] };

				labels1.setText(labels[0]);
				labels2.setText(labels[1]);
				labels3.setText(labels[2]);
				LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				view.setLayoutParams(lp);
				listHead.setVisibility(View.VISIBLE);
				listHead.setHeadView(view);
			} else {
				// Without title indexes, no header is shown.
				listHead.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public boolean onError(NetworkEvent winnerEvent) {
		LoadingUtil.dismiss();
		// An empty packet makes the adapter show no rows, so stale results disappear after a
		// failed query.
		adapter.setQueryResult(new TradeQueryPacket(null));
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ListView listView = (ListView) parent;
		@SuppressWarnings("unchecked")
		Map<String, Map<Integer, String>> item = (Map<String, Map<Integer, String>>) listView.getItemAtPosition(position);
		if (item != null) {
			Map<Integer, String> names = item.get("name");
			Map<Integer, String> values = item.get("value");
			List<Map<String, String>> data = new ArrayList<Map<String, String>>();
			if (names != null) {
				// Reads keys 1 to size, so the column numbers must run from 1 with no gaps. For
				// example, names {1:"A",2:"B"} give two rows.
				for (int i = 1; i <= names.size(); i++) {
					Map<String, String> row = new HashMap<String, String>();
					row.put("name", names.get(i));
					row.put("value", values.get(i));
					data.add(row);
				}
			}
			// Called even when the item has no names; the popup then lists nothing.
			showDetailWindow(data);
		}
	}

	/**
	 * 具体流水详情页面
	 */
	private void showDetailWindow(List<Map<String, String>> data) {
		View inflate = getLayoutInflater().inflate(R.layout.trade_list_item_detail_window, null);
		TextView title_tv = (TextView) inflate.findViewById(R.id.title_tv);
		// currentTitle is inherited; a fixed suffix is appended to it.
		title_tv.setText(currentTitle + "详情");
		Button close_btn = (Button) inflate.findViewById(R.id.close_btn);
		PAListView listView = (PAListView) inflate.findViewById(R.id.listview);

		final PAPopupWindow paPopupWindow = new PAPopupWindow(this);
		close_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener captures the final popup reference, and the isShowing check makes
				// extra taps harmless.
				if (paPopupWindow != null && paPopupWindow.isShowing()) {
					paPopupWindow.dismiss();
				}
			}
		});

		float WIN_HEIGHT = 440F;
		float WIN_WIDTH = 300F;

		// Converts the fixed 300 by 440 dp size into pixels for the device.
		paPopupWindow.setWidth(StringUtil.dip2px(WIN_WIDTH));
		paPopupWindow.setHeight(StringUtil.dip2px(WIN_HEIGHT));
		paPopupWindow.setTouchable(true);

		BankDetailAdapter listViewAdapter = new BankDetailAdapter(this, data);
		listView.setAdapter(listViewAdapter);
		// The content view and adapter are set before the popup is shown centered over the
		// activity's decor view.
		paPopupWindow.setContentView(inflate);
		paPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}

}
