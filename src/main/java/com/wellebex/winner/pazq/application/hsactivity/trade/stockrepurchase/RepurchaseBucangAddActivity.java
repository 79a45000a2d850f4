/*
 * Picker for top-up share counts, opened by the top-up entry page with exchange_type and shizhi
 * extras. refreshData queries holdings for that exchange type, and createAdapter shows them with
 * the shizhi value. Before a selection is passed to the parent's submit, every filled quantity in
 * the shared RepurchaseNormalEntrustPage.editValues must be an integer.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.stockrepurchase;

import com.wellebex.sdk.common.packet.biz.trade.query.ExchangeQueryPacket;
import com.wellebex.winner.pazq.application.hsactivity.trade.stockrepurchase.item.MarketValueAdapter;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.StringUtils;

import java.util.Iterator;
import java.util.Map;

/**
 * 补仓添加
 */
public class RepurchaseBucangAddActivity extends
		RepurchaseNormalAddActivity {

	@Override
	protected String[] getListTitles() {
		return new String[] { "代码/名称", "库存/需补", "补充股数" };
	}

	@Override
	public CharSequence getCustomeTitle() {
		return "选择补仓";
	}

	@Override
	protected void submitSelection() {
		// Blank entries pass. A single value such as "12.5" rejects the whole selection with a
		// toast and skips super.submitSelection.
		if (RepurchaseNormalEntrustPage.editValues != null) {
			Iterator<Map.Entry<Integer, String>> iter = RepurchaseNormalEntrustPage.editValues
					.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry entry = (Map.Entry) iter.next();
				String val = (String) entry.getValue();
				// 已填写的数量必须为整数
				if (!StringUtils.isEmpty(val)
						&& !StringUtils.isInteger(val)) {
					StringUtils.showToast("股票数量输入错误，必须为整数");
					return;
				} 
			}
		}
		super.submitSelection();
	}

	@Override
	protected void refreshData() {
		showProgressDialog();
		requestId = 403;
		ExchangeQueryPacket tradeQuery = new ExchangeQueryPacket();
		tradeQuery.setPosition("");
		if (getIntent() != null) {
			tradeQuery.setExchangeType(getIntent().getStringExtra(
					"exchange_type"));
		}
		TradeRequestSender.sendRequest(tradeQuery, messageHandler, true);
	}

	@Override
	protected void createAdapter() {
		// Without an intent, the adapter is built without the shizhi value.
		if (getIntent() != null) {
			stockAdapter = new MarketValueAdapter(this, getIntent()
					.getStringExtra("shizhi"));
		} else {
			stockAdapter = new MarketValueAdapter(this);
		}
	}
}
