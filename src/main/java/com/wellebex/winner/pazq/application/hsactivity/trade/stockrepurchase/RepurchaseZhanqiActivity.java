/*
 * Lists the user's repurchase contracts with an extension button on each row; pressing it opens
 * RepurchaseZhanqiEntrustPage for that contract. refreshView sends a contract query, and the row
 * listener copies the chosen row's contract id, exchange type and real_date_back into the intent
 * extras that page reads when it starts.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.stockrepurchase;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.wellebex.sdk.common.biz.packet.trade.repurchase.ContractQueryPacket;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.SixInfoButtonViewBsName;
import com.wellebex.winner.pazq.application.hsactivity.trade.stock.TradeListActivity;
import com.wellebex.winner.pazq.request.TradeRequestSender;

/**
 * 展期列表
 */
public class RepurchaseZhanqiActivity extends TradeListActivity<SixInfoButtonViewBsName> {
	private View.OnClickListener itemClickListener;
	private int selectedIndex;

	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		queryFunctionId = 7786;
		emptyMessage = "";
		setContentView(com.wellebex.winner.pazq.R.layout.trade_withdraw_activity);
		super.onWellebexCreate(savedInstanceState);
		extraText = "1-21-4-5";
		useButtonAdapter = true;
	}

	@Override
	protected boolean refreshView() {
		showProgressDialog();
		ContractQueryPacket tradeQuery = new ContractQueryPacket();
		tradeQuery.setQueryType("34");
		tradeQuery.setStartDate("");
		tradeQuery.setEndDate("");
		TradeRequestSender.sendRequest(tradeQuery, networkCallback, true);
		return true;
	}

	@Override
	public CharSequence getCustomeTitle() {
		return "";
	}

	@Override
	public String getButtonName() {
		return "展期";
	}

	/**
	 * Created on first request and the same instance is returned for every row; the view tag
	 * carries the row index, which positions queryResult before its fields are read.
	 */
	@Override
	public View.OnClickListener getListener() {
		if (itemClickListener == null) {
			itemClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					selectedIndex = (Integer) v.getTag();
					queryResult.setIndex(selectedIndex);
					Intent intent = new Intent();
					intent.setClass(RepurchaseZhanqiActivity.this, RepurchaseZhanqiEntrustPage.class);
					intent.putExtra("contract_id", queryResult.getInfoByParam("contract_id"));
					intent.putExtra("exchange_type", queryResult.getInfoByParam("exchange_type"));
					// Sent under the key "date", which the entrust page shows as both the original
					// and the initial new repurchase date.
					intent.putExtra("date", queryResult.getInfoByParam("real_date_back"));
					startActivity(intent);
				}
			};
		}
		return itemClickListener;
	}

}
