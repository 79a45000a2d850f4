/*
 * Lists margin financing records without date filtering and grows the list on demand. Each resume
 * sends a query for requestNum rows from the first record, and only a reply whose function id
 * equals 715 replaces the whole list on the UI thread. The load-more button is shown only when the
 * row count is a multiple of 20, so a full page keeps it visible; pressing it raises requestNum by
 * 20 and re-queries everything from the start.
 */
package com.wellebex.winner.pazq.ui.trade.activity.margin;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.wellebex.armo.sdk.common.packet.TradeQuery;
import com.wellebex.armo.sdk.core.packet.trade.CreditFinanceQueryPacket;
import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.business.TradeRequests;
import com.wellebex.winner.pazq.common.util.LoadingUtil;

/**
 * 融资融券融资查询页面
 */
public class MarginCreditFinanceQueryActivity extends
		MarginQueryBaseActivity {
	private final int PAGE_SIZE = 20;
	private TextView loadMoreButton;
	/**
	 * Cumulative row count to request, not an offset: 20, then 40, 60 after each load-more.
	 */
	private int requestNum = PAGE_SIZE;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reset here and in onDestroy so each new screen starts at one page.
		requestNum = PAGE_SIZE;
		dateSelectWidget.setVisibility(View.GONE);
		functionId = 715;
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(R.layout.margin_credit_finance_query);
	}

	@Override
	protected void onResume() {
		super.onResume();
		requestQuery();
	}

	@Override
	protected void initQueryViews() {
		super.initQueryViews();
		loadMoreButton = (TextView) findViewById(R.id.load_more_info_btn);
	}

	private void requestQuery() {
		// 不按查询条件，直接查询全部记录
		LoadingUtil.showLoading(this);
		CreditFinanceQueryPacket packet = new CreditFinanceQueryPacket();
		fillPagingParams(packet);
		TradeRequests.sendRequest(packet, this, true);
	}

	@Override
	public void onNetworkEvent(NetworkEvent event) {
		LoadingUtil.dismiss();
		int eventId = event.getFunctionId();
		if (functionId == eventId) {
			// Stored in the shared field so the Runnable reads the result captured for this reply.
			queryResult = new TradeQueryResult(event.getMessageBody());
			queryResult.setFunctionId(functionId);
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// updateData replaces the list with the cumulative result, so an empty reply
					// hides the button and shows the empty-result toast.
					titleListView.updateData(queryResult, 0);
					if (queryResult.getRowCount() == 0) {
						// 如果结果为空，隐藏“更多信息”按钮
						if (loadMoreButton != null) {
							loadMoreButton.setVisibility(View.GONE);
						}
						Toast.makeText(
								PASApplication.getInstance2(),
								getResources().getString(
										R.string.entrust_query_empty_result),
								Toast.LENGTH_SHORT).show();
					} else {
						if (loadMoreButton != null) {
							// For example 40 rows after one load-more keep the button visible,
							// while 37 rows hide it.
							if (queryResult.getRowCount() % PAGE_SIZE == 0) {
								loadMoreButton.setVisibility(View.VISIBLE);
							} else {
								loadMoreButton.setVisibility(View.GONE);
							}
						}
					}
				}
			});
		}
	}

	protected void fillPagingParams(TradeQuery tablepacket) {
		tablepacket.setInfoByParam("request_num", String.valueOf(requestNum));
		// An empty position string with a growing count makes every request start at the first
		// record rather than continuing from the last one.
		tablepacket.setInfoByParam("position_str", "");
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.load_more_info_btn:
			requestNum += PAGE_SIZE;
			requestQuery();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		requestNum = PAGE_SIZE;
	}

}
