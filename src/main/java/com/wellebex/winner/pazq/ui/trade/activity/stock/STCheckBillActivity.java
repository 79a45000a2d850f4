/*
 * Lists account statements for the date range in the inherited date picker and opens a detail page
 * for a tapped row. onCreate sets the request id, the empty-list text, a 10dp row gap and the item
 * listener, then loads. loadSearchData removes dashes from both dates and sends the statement
 * query, whose rows CheckBillAdapter renders.
 */
package com.wellebex.winner.pazq.ui.trade.activity.stock;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.business.TradeRequests;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.ui.trade.activity.ListViewWithDatePickerActivity;
import com.wellebex.winner.pazq.ui.trade.adapter.CheckBillAdapter;
import com.wellebex.winner.pazq.ui.trade.adapter.TradeListAdapter;

import java.io.Serializable;
import java.util.Map;

public class STCheckBillActivity extends ListViewWithDatePickerActivity implements AdapterView.OnItemClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//查询对账单
	    requestId = 308;
	    //设置空列表样式
		listView.setEmptyText(R.string.his_check_bill_search_null_msg);
		listView.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.margin_10dp));
		listView.setOnItemClickListener(this);

		loadSearchData();
	}

	@Override
	public void loadSearchData() {
		String beginDate = datePicker.getBeginDate().replaceAll("-", "");
		String endDate = datePicker.getEndDate().replaceAll("-", "");
		TradeRequests.queryCheckBill(beginDate, endDate, this);
	}

	@Override
	public TradeListAdapter getAdapter() {
		return new CheckBillAdapter(this);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Each row is a Map of strings. It is passed whole as the "data" extra, so the map object
		// must itself be Serializable (a HashMap is), or the cast throws ClassCastException. The
		// page "3-7-1" then opens with that intent.
		CheckBillAdapter adapter = (CheckBillAdapter) parent.getAdapter();
		Map<String, String> data = (Map<String, String>) adapter.getItem(position);
		Intent intent = new Intent();
		intent.putExtra("data", (Serializable) data);
		PageNavigator.openPage(this, "3-7-1", intent);
	}

}
