/*
 * Sell-entrust screen variant that swaps the base sellable-amount query for one routed through a
 * SellEntrustHelper, and re-queries holdings as its data refresh. A price change sends the
 * helper's query with the current code, account, exchange type, entrust property and price.
 * Picking a holding pins the helper to that holding's seat number, and clearing the form unpins
 * it. Submitting builds a confirm packet from the entrust view, hands the amount to the helper and
 * shows the confirm dialog; the confirmed packet is sent after the form is cleared, and the
 * response's entrust number becomes the contract number.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.base.activity;

import android.os.Bundle;

import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.types.SellEntrustHelper;
import com.wellebex.sdk.comm.data.packet.trade.stock.EntrustConfirmPacket;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.TradeNormalEntrustView;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.AccountUtils;

/**
 * 借卖委托
 */
public class LendSellEntrustActivity extends SellEntrustActivity {

	SellEntrustHelper sellableQueryHelper = new SellEntrustHelper(this) {

		// When the helper reports back, this closes the progress dialog opened by sendTablePacket,
		// queries holdings again and re-enables the OK button.
		@Override
		protected void receiveMsg(int funcion) {
			LendSellEntrustActivity.this.dismissProgressDialog();
			LendSellEntrustActivity.this.refreshData();
			LendSellEntrustActivity.this.setOkButtonEnabled(true);
		}
	};

	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		setContentView(R.layout.trade_stock_buystock_activity);
		// Must be set before super.onWellebexCreate so the base setup already sees the sell
		// direction.
		setEntrustBsType("2");
		super.onWellebexCreate(savedInstanceState);
	}

	public CharSequence getCustomeTitle() {
		return "借卖委托";
	}

	@Override
	protected void refreshData() {
		TradeRequestSender.queryHoldings(responseHandler, null,
				AccountUtils.getCurrentAccount());
	}

	@Override
	protected void onPriceUpdated(String price) {
		sellableQueryHelper.querySellable(responseHandler,
				(TradeNormalEntrustView) entrustView, entrustView.getCode(),
				entrustView.getStockAccount(), entrustView.getExchangeType(),
				entrustView.getEntrustProp(), price);
	};

	@Override
	protected void doSubmit() {
		if (validateInput()) {
			EntrustConfirmPacket pac = new EntrustConfirmPacket();
			pac.setExchangeType(entrustView.getExchangeType());
			pac.setStockCode(entrustView.getCode());
			pac.setEntrustAmount(entrustView.getAmount());
			pac.setEntrustPrice(entrustView.getPrice());
			pac.setStockAccount(entrustView.getStockAccount());
			pac.setEntrustType("0");
			BizPacket bizPacket = pac;
			// The helper receives the amount at confirm time, before sendTablePacket clears the
			// form.
			sellableQueryHelper.initAmount(entrustView.getAmount());
			showConfirmDialog(bizPacket);
		}
	}

	@Override
	protected void sendTablePacket(BizPacket tablePacket) {
		showProgressDialog();
		// Through the clearData override below, this also drops the forced seat number, so the
		// next sellable query is no longer tied to the last selected holding.
		clearData(true);
		TradeRequestSender.sendRequest(tablePacket, responseHandler);
	}

	protected void clearData(boolean clearAll) {
		super.clearData(clearAll);
		sellableQueryHelper.setForceSeatNo(null);
	}

	@Override
	protected void onHoldingSelected(String stockCode, String stockAccount,
			String seatNo) {
		super.onHoldingSelected(stockCode, stockAccount,
				seatNo);
		sellableQueryHelper.setForceSeatNo(seatNo);
	}

	@Override
	protected String getEntrustContractNo(NetworkEvent event) {
		EntrustConfirmPacket entrustConfirmPac = new EntrustConfirmPacket(event.getMessageBody());
		return entrustConfirmPac.getEntrustNo();
	}
}
