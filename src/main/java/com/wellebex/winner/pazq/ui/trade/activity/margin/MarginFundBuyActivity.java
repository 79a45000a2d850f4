/*
 * Financing-buy order screen built on MarginEntrustActivity: it turns off market-price entry, puts
 * entrustWidget in financing mode and sets entrust type 0. A non-empty price triggers an
 * available-amount query, and 702 replies write the returned amount into the widget. getBuyPacket
 * builds the order from the widget's fields, and onSubmit logs a tracker event after the base
 * submit.
 */
package com.wellebex.winner.pazq.ui.trade.activity.margin;

import android.os.Bundle;

import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.armo.sdk.common.packet.TradeQuery;
import com.wellebex.armo.sdk.model.trade.request.MarginEnableAmountQuery;
import com.wellebex.sdk.core.packet.trade.margin.MarginEntrustPacket;
import com.wellebex.winner.pazq.business.TradeRequests;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.common.util.StringUtil;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;

public class MarginFundBuyActivity extends MarginEntrustActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setIsMarketPriceEntrust(false);
		entrustWidget.setFinancingMode(true);
		setEntrustType(0);// 融资买入业务
	}
	
	@Override
	public void setTitleView(PATitleView title) {
		title.setTitleVisible(false);
	}
	
	@Override
	public void queryAvailableAmount(String price) {
		// An empty price clears the shown amount and sends no query.
		if (StringUtil.isEmpty(price)) {
			entrustWidget.setEnableAmount("");
		}
		else {
			if (stock != null) {
				// The request reads the price from the widget, not from the price argument, and is
				// sent only while the inherited stock is set.
				TradeRequests.queryMarginEnableAmount(entrustWidget.getCode(), entrustWidget.getStockAccount(), entrustWidget.getPrice(), entrustWidget.getEntrustProp(), entrustWidget.getExchangeType(), this);
			}
		}
	}
	
	@Override
	public void onNetworkEvent(NetworkEvent event) {
		// The base class handles the event first; this override adds only the 702 reply.
		super.onNetworkEvent(event);
		int eventType = event.getFunctionId();
		switch (eventType) {
		case 702:
			MarginEnableAmountQuery tablePacket = new MarginEnableAmountQuery(event.getMessageBody());
			updateEnableAmount(tablePacket);
			break;
		
		}
	}
	
	private void updateEnableAmount(MarginEnableAmountQuery tablePacket) {
		if (tablePacket != null) {
			entrustWidget.setEnableAmount(tablePacket.getEnableAmount());
		}
	}

	@Override
	public TradeQuery getBuyPacket() {
		//融资买入
		MarginEntrustPacket buyPacket = new MarginEntrustPacket();
		buyPacket.setStockAccount(entrustWidget.getStockAccount());
		buyPacket.setStockCode(entrustWidget.getCode());
		buyPacket.setExchangeType(entrustWidget.getExchangeType());
		buyPacket.setEntrustAmount(entrustWidget.getAmount());
		// Fixed values "6" and "1" go into the entrust type and Bs fields; every other field comes
		// from entrustWidget.
		buyPacket.setEntrustType("6");
		buyPacket.setEntrustBs("1");
		buyPacket.setEntrustPrice(entrustWidget.getPrice());
		buyPacket.setEntrustProp(entrustWidget.getEntrustProp());
		return buyPacket;
	}
	
	@Override
	public void onSubmit() {
		super.onSubmit();
		EventTracker.onEvent(this, "financingbuy_button", "lrtrade");
	}
}
