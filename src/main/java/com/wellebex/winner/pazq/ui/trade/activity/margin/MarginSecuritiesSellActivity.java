/*
 * Entrust screen built on MarginEntrustActivity with the title hidden and market-price entrust
 * off. When a price is entered, queryAvailableAmount asks the server for an available amount. A
 * reply with f() 703 is wrapped in x, and its m() value fills the widget's available-amount field.
 * submitEntrust shows the loading indicator and sends the widget's code, account, price, amount,
 * prop and exchange type. onSubmit adds an analytics event after the base submit.
 */
package com.wellebex.winner.pazq.ui.trade.activity.margin;

import com.wellebex.armo.sdk.a.a.b.x;
import com.wellebex.armo.sdk.interfaces.c.a;
import com.wellebex.winner.pazq.business.TradeRequests;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.common.util.LoadingUtil;
import com.wellebex.winner.pazq.common.util.StringUtil;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;

public class MarginSecuritiesSellActivity extends MarginEntrustActivity {

	@Override
	public void setTitleView(PATitleView titleView) {
		titleView.setTitleVisible(false);
	}

	@Override
	protected void initEntrustMode() {
		// Market-price entrust is switched off before the inputs are cleared and entrust type 1 is
		// set.
		setIsMarketPriceEntrust(false);
		entrustWidget.clearInputs(false);
		setEntrustType(1);
	}

	@Override
	public void queryAvailableAmount(String price) {
		// An empty price clears the available amount without a request. A non-empty price sends
		// nothing while stock is null. The request reads the price from the widget, not from this
		// parameter.
		if (StringUtil.isEmpty(price)) {
			entrustWidget.setEnableAmount("");
		} else if (stock != null) {
			TradeRequests.queryEnableAmount(entrustWidget.getCode(),
					entrustWidget.getStockAccount(), entrustWidget.getPrice(),
					entrustWidget.getEntrustProp(),
					entrustWidget.getExchangeType(), this);

		}
	}

	@Override
	public void submitEntrust() {
		LoadingUtil.showLoading(this);
		TradeRequests.sendEntrust(entrustWidget.getCode(),
				entrustWidget.getStockAccount(), entrustWidget.getPrice(),
				entrustWidget.getAmount(), entrustWidget.getEntrustProp(),
				entrustWidget.getExchangeType(), this);
	}

	@Override
	public void onNetworkEvent(com.wellebex.sdk.common.net.event.NetworkEvent event) {
		// The base class handles every event first, then the loading indicator is dismissed
		// whatever the id.
		super.onNetworkEvent(event);
		LoadingUtil.dismiss();

		switch (event.f()) {
		case 703: {
			x tablePacket = new x(event.g());
			updateEnableAmount(tablePacket);
			break;
		}
		default:
			break;
		}
	}

	private void updateEnableAmount(x tablePacket) {
		if (tablePacket != null) {
			// Nothing changes when the packet is null.
			entrustWidget.setEnableAmount(tablePacket.m());
		}
	}

	@Override
	public void onSubmit() {
		super.onSubmit();
		// Recorded after super.onSubmit, under the "lrtrade" category.
		EventTracker.onEvent(this, "shortsell_button",
				"lrtrade");
	}
}
