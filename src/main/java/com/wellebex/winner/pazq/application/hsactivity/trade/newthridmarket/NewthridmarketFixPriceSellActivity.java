/*
 * Fixed-price sell screen built on SellEntrustActivity. It sets the layout, tip and request codes
 * before the parent's create, then sets bs type "2", applies entrust prop "b", clears the
 * holding-row click listener, hides the limits and wires reset. Submit sends a
 * ThirdMarketEntrustPacket with bs "2", refresh queries quotes, and price edits send nothing.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.newthridmarket;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.wellebex.sdk.comm.packet.biz.trade.thirdmarket.ThirdMarketEntrustPacket;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.activity.SellEntrustActivity;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.TradeQueryListView;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.TradeSpecialPropEntrustView;
import com.wellebex.winner.pazq.model.StockInfo;
import com.wellebex.winner.pazq.request.TradeRequestSender;

public class NewthridmarketFixPriceSellActivity extends SellEntrustActivity {
	/**
	 * Shared by the view setup and doSubmit, so both use the same prop.
	 */
	public static String ENTRUST_PROP = "b";
	private Button resetButton;

	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		this.setContentView(com.wellebex.winner.pazq.R.layout.trade_special_prop_entrust_activity);

		this.priceInputTip = "定价卖出";
		this.priceChangedRequestCode = 332;
		this.quoteRequestCode = 393;

		super.onWellebexCreate(savedInstanceState);

		// Direction "2" matches the bs value that doSubmit sends.
		this.setEntrustBsType("2");
		((TradeSpecialPropEntrustView) this.entrustView).setProp(ENTRUST_PROP);
		this.holdingListView.setItemClickListener((TradeQueryListView.ItemClickListener) null);

		fivePriceView.hideUpperAndLowwer();
		
		resetButton = (Button) findViewById(com.wellebex.winner.pazq.R.id.reset);
		resetButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reset();
			}
		});
	}

	@Override
	protected void refreshData() {
		TradeRequestSender.queryThirdMarketQuotes("", "", responseHandler, true);
	}

	@Override
	protected String getEntrustContractNo(NetworkEvent event) {
		// The reply body is parsed as an entrust packet to read the contract number.
		ThirdMarketEntrustPacket packet = new ThirdMarketEntrustPacket(event.getMessageBody());
		return packet.getEntrustNo();
	}

	@Override
	protected void doSubmit() {
		// Nothing is sent while the price editor is disabled or validation fails.
		if (this.priceEditorEnabledFlag && this.validateInput()) {
			ThirdMarketEntrustPacket packet = new ThirdMarketEntrustPacket();
			packet.setExchangeType(entrustView.getExchangeType());
			packet.setStockCode(entrustView.getCode());
			packet.setEntrustAmount(entrustView.getAmount());
			packet.setEntrustPrice(entrustView.getPrice());
			packet.setEntrustBs("2");
			packet.setEntrustProp(ENTRUST_PROP);
			packet.setStockAccount(entrustView.getStockAccount());
			packet.setEntrustType("1");

			this.sendTablePacket(packet);
		}
	}

	@Override
	protected boolean handleOtherEvent(NetworkEvent event) {
		// The parent's handling still runs, but its result is dropped and false is returned.
		if (super.handleOtherEvent(event)) {

		}
		return false;
	}

	/**
	 * Empty override, so editing the price starts no request on this screen.
	 */
	@Override
	protected void onPriceEdited(String price) {

	}

	@Override
	protected void onStockChanged(StockInfo stockInfo) {
		// The parent handles the new stock first; then onPriceUpdated runs with a null price.
		super.onStockChanged(stockInfo);
		this.onPriceUpdated((String) null);
	}
}
