/*
 * Lets the user pick repurchase contracts to return and type an amount for each, keeping a running
 * total. refreshData sends a contract query under request id 7786, and setupListView binds the
 * results to an edit adapter kept in the static returnEditAdapter. RepurchaseReturnEntrustPage
 * later reads that adapter to map edited positions back to contract rows. Typed amounts are shared
 * through the static RepurchaseNormalEntrustPage.editValues map, which is copied into the adapter
 * on setup and replaced on every edit.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.stockrepurchase;

import android.view.Gravity;
import android.view.View;

import com.wellebex.sdk.common.biz.packet.trade.repurchase.ContractQueryPacket;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.items.DetailPopup;
import com.wellebex.winner.pazq.application.hsactivity.trade.stockrepurchase.item.RepurchaseBaseAdapter;
import com.wellebex.winner.pazq.application.hsactivity.trade.stockrepurchase.item.RepurchaseEditAdapter;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.StringUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 归还添加合同页
 */
public class RepurchaseReturnAddActivity extends RepurchaseNormalAddActivity {
	/**
	 * Static so the entrust page can still resolve adapter positions after this activity has
	 * closed; it is replaced each time setupListView runs.
	 */
	public static RepurchaseEditAdapter returnEditAdapter;

	@Override
	protected String[] getListTitles() {
		return new String[] { "名称", "应还金额", "归还金额" };
	}

	@Override
	public CharSequence getCustomeTitle() {
		return "选择合同";
	}

	@Override
	protected void refreshData() {
		showProgressDialog();
		requestId = 7786;
		ContractQueryPacket hetongQuery = new ContractQueryPacket();
		hetongQuery.setStartDate("");
		hetongQuery.setEndDate("");
		hetongQuery.setQueryType("1");
		TradeRequestSender.sendRequest(hetongQuery, messageHandler, true);
	}

	@Override
	protected void setupListView() {
		createAdapter();
		// Amounts typed earlier are restored only when the shared map is non-null, so reopening
		// the page keeps the previous entries.
		returnEditAdapter = new RepurchaseEditAdapter(this, "date_back");
		if (RepurchaseNormalEntrustPage.editValues != null) {
			returnEditAdapter.setEditValues(RepurchaseNormalEntrustPage.editValues);
		}
		returnEditAdapter.setScrollView(scrollView);
		returnEditAdapter.setOnDetailClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The popup is built on the first click and reused afterwards; only its title and
				// data change per click.
				if (detailPopup == null) {
					detailPopup = new DetailPopup(RepurchaseReturnAddActivity.this);
					detailPopup.setFocusable(true); // 获取焦点

					detailPopup.setOutsideTouchable(false);
				}
				if (StringUtils.isEmpty(getCustomeTitle())) {
					detailPopup.setTitle(com.wellebex.winner.pazq.R.string.trade_query_detail_title);
				} else {
					detailPopup.setTitle(getCustomeTitle() + "详情");
				}
				// The view tag holds the adapter position; getDataIndex turns it into the row
				// index inside queryResult.
				detailPopup.setData(queryResult, returnEditAdapter.getDataIndex((Integer) v.getTag()));
				detailPopup.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);

			}
		});
		chooseListView.setAdapter(returnEditAdapter);
		returnEditAdapter.setOnEditValuesListener(new RepurchaseBaseAdapter.EditValuesListener() {

			@Override
			public void onEditValuesChanged(HashMap<Integer, String> values) {
				// The shared map is published before parsing, so the entrust page sees every
				// entry, including ones the total below skips.
				RepurchaseNormalEntrustPage.editValues = values;
				Iterator iter = values.entrySet().iterator();
				// The total is rebuilt from scratch on every edit. Blank entries are skipped and
				// zero or negative amounts add nothing; non-numeric entries are skipped, so later
				// rows are still counted.
				totalAmount = 0.0;
				while (iter.hasNext()) {
					Map.Entry<Integer, String> entry = (Map.Entry<Integer, String>) iter.next();
					int key = entry.getKey();
					String val = entry.getValue();
					if (StringUtils.isEmpty(val)) {
						continue;
					}

					if (!StringUtils.isNumeric(val)) {
						continue;
					}
					double amount = Double.parseDouble(val);
					if (amount > 0) {
						totalAmount += amount;
					}
				}
			}

		});
		returnEditAdapter.setData(queryResult, null);
		returnEditAdapter.notifyDataSetChanged();
	}

}
