/*
 * Drives a plain buy entry screen that submits a MarginEntrustConfirmPacket with direction "1" and
 * prop "0"; the new-stock screen extends it. onWellebexCreate calls the overridable
 * showRiskStockNotice to set the layout before the base create, then sets request code 302.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.securitiesmargin;

import android.os.Bundle;

import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.sdk.common.business.packet.margin.MarginEntrustConfirmPacket;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.activity.HsBuyEntrustActivity;
import com.wellebex.winner.pazq.request.TradeRequestSender;

public class MarginStockBuyActivity extends HsBuyEntrustActivity {

	@Override
	public void onWellebexCreate(Bundle bundle) {
		// Subclasses override this hook to pick a different layout, and it must run before
		// super.onWellebexCreate.
		showRiskStockNotice();
		super.onWellebexCreate(bundle);
		priceChangedRequestCode = 302;
	}

	protected void showRiskStockNotice() {
		setContentView(R.layout.hs_trade_stock_buystock_activity);

	}

	@Override
	public CharSequence getCustomeTitle() {
		return "委托买入";
	}

	@Override
	protected void refreshData() {
		TradeRequestSender.queryHoldings(responseHandler, null, true);
	}

	@Override
	protected void doSubmit() {
		if (validateInput()) {
			boolean isExit = false;
			if (PASApplication.getInstance2().getConfigManager().isFunctionEnabled("1-27")) {
				if ("Z".equals(getEntrustBsType()) || "S".equals(getEntrustBsType())) {
					isExit = true;
				}
			}
			MarginEntrustConfirmPacket query = new MarginEntrustConfirmPacket();
			query.setExchangeType(entrustView.getExchangeType());
			query.setStockCode(entrustView.getCode());
			query.setEntrustAmount(entrustView.getAmount());
			query.setEntrustPrice(entrustView.getPrice());
			query.setEntrustBs("1");
			query.setStockAccount(entrustView.getStockAccount());
			query.setEntrustProp("0");
			if (isExit)
				query.setExitFlag("1");
			this.showConfirmDialog(query);
		}
	}

	@Override
	protected String getEntrustContractNo(NetworkEvent message) {
		MarginEntrustConfirmPacket packet = new MarginEntrustConfirmPacket(message.getMessageBody());
		return packet.getEntrustNo();
	}
}
