/*
 * Lists contracts that can be topped up, each row carrying a "补仓" button. refreshView requests
 * contracts with bizType "32" through networkCallback. A row's button opens
 * RepurchaseBuCangEntrustPage with that row's contract_id.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.stockrepurchase;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.wellebex.sdk.common.biz.packet.trade.repurchase.ContractQueryPacket;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.SixInfoButtonViewBsName;
import com.wellebex.winner.pazq.application.hsactivity.trade.stock.TradeListActivity;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.request.TradeRequestSender;

/**
 * 补仓
 *
 */
public class RepurchaseBucangActivity extends
		TradeListActivity<SixInfoButtonViewBsName> {
	
	/**
	 * The listener is built lazily and shared by every row's button.
	 */
	private View.OnClickListener itemClickListener;
	

	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		// 基本委托信息
		queryFunctionId = 7786;
		emptyMessage = "";

		// 加载布局
		setContentView(R.layout.trade_withdraw_activity);

		super.onWellebexCreate(savedInstanceState);
		extraText = "1-21-4-5";
		useButtonAdapter = true;
	}

	@Override
	protected boolean refreshView() {
		showProgressDialog();
		ContractQueryPacket tradeQuery = new ContractQueryPacket();
		tradeQuery.setBizType("32");
		tradeQuery.setPosition("");
		tradeQuery.setLastKey("");

		TradeRequestSender.sendRequest(tradeQuery, networkCallback, true, "01");
		return true;
	}
	
	@Override
	public CharSequence getCustomeTitle() {
		return "";
	}

	@Override
	public String getButtonName() {
		return "补仓";
	}
	
	@Override
	public View.OnClickListener getListener() {
		if (itemClickListener == null) {
			itemClickListener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The tag holds the row index, and moving queryResult to it makes contract_id
					// come from the tapped row.
					int withDrawIndex = (Integer) v.getTag();
					queryResult.setIndex(withDrawIndex);

					Intent intent = new Intent();
					intent.putExtra("contract_id",queryResult.getInfoByParam("contract_id"));
					intent.setClass(RepurchaseBucangActivity.this,RepurchaseBuCangEntrustPage.class);
					PageNavigator.openPage(RepurchaseBucangActivity.this, intent);
				}
			};
		}
		return itemClickListener;
	}

}
