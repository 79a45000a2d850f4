/*
 * Shows a paged list of margin credit stock records under function id 716, with the date picker
 * hidden. Each query sends request_num with an empty position_str, so "load more" asks again for a
 * larger count instead of a next page: 20, then 40, then 60. A query runs on every resume and on
 * each load-more tap. Replies with a matching function id refresh titleListView and decide whether
 * the load-more button stays visible.
 */
package com.wellebex.winner.pazq.ui.trade.activity.margin;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.armo.sdk.common.packet.TradeQuery;
import com.wellebex.armo.sdk.model.trade.request.MarginCreditStockQuery;
import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.business.TradeRequests;
import com.wellebex.winner.pazq.common.util.LoadingUtil;

public class MarginCreditStockQueryActivity extends MarginQueryBaseActivity {
	
	private TextView loadMoreButton;
	
	private final int pageSize = 20;
	/**
	 * Number of rows to request; it starts at pageSize and grows by pageSize with each load-more
	 * tap.
	 */
	private int requestNum = pageSize;
	  
	@Override
	public void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		requestNum = pageSize;
		dateSelectWidget.setVisibility(View.GONE);
		functionId = 716;
	}
	
	@Override
	public void setContentView(int layoutResID) {
		// The passed layout id is ignored; this screen always uses margin_credit_finance_query.
		super.setContentView(R.layout.margin_credit_finance_query);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		initWidgets();
	}
	
	@Override
	protected void initQueryViews() {
		super.initQueryViews();
		loadMoreButton = (TextView) findViewById(R.id.load_more_info_btn);
	}
	
	private void initWidgets() {
		LoadingUtil.showLoading(this);
		MarginCreditStockQuery tablePacket = new MarginCreditStockQuery();
		fillRequestParams(tablePacket);
		TradeRequests.sendRequest(tablePacket, this, true);
	}
	
	@Override
	public void onNetworkEvent(NetworkEvent event) {
		LoadingUtil.dismiss();
		int eventType = event.getFunctionId();
		// Replies for any other function id are ignored.
		if (functionId == eventType) {
			queryResult = new TradeQueryResult(event.getMessageBody());
			queryResult.setFunctionId(functionId);
			// The list and button updates are posted to the UI thread.
			this.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					titleListView.updateData(queryResult, 0);
					// An empty result hides load-more and shows a short toast built with the
					// application context.
					if (queryResult.getRowCount() == 0) {
						
						if (loadMoreButton != null) {
							loadMoreButton.setVisibility(View.GONE);
						}
						Toast.makeText(PASApplication.getInstance2(), getResources().getString(R.string.entrust_query_empty_result), Toast.LENGTH_SHORT).show();
					} else {
						// Example: after one tap requestNum is 40; a reply of 40 rows keeps the
						// button, and 35 rows hide it.
						if (loadMoreButton != null) {
							// 整页返回时可能还有更多数据
							if (queryResult.getRowCount() >= requestNum) {
								// A count that reaches the requested number keeps the button. A
								// smaller count hides it.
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
	
	protected void fillRequestParams(TradeQuery tablePacket) {
		tablePacket.setInfoByParam("request_num", String.valueOf(requestNum));
		tablePacket.setInfoByParam("position_str", "");
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.load_more_info_btn:
			// The next query starts from the beginning again and asks for 20 more rows.
			requestNum = requestNum + pageSize;
			initWidgets();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		
		super.onDestroy();
		requestNum = pageSize;
	}

}
