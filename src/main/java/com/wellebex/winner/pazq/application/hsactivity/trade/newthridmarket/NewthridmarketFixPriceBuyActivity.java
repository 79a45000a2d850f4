/*
 * Fixed-price buy screen built on BuyEntrustActivity. It sets the layout, tip and request codes
 * before the parent's create, then fixes entrust prop "b", clears the holding-row click listener,
 * hides the upper and lower limits and wires reset. Submit sends a ThirdMarketEntrustPacket with
 * bs "1". Each non-empty price update sends a BuyablePacket request, and refresh queries quotes.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.newthridmarket;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.wellebex.sdk.comm.packet.biz.trade.stock.BuyablePacket;
import com.wellebex.sdk.comm.packet.biz.trade.thirdmarket.ThirdMarketEntrustPacket;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.activity.BuyEntrustActivity;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.TradeQueryListView;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.TradeSpecialPropEntrustView;
import com.wellebex.winner.pazq.request.TradeRequestSender;

public class NewthridmarketFixPriceBuyActivity extends BuyEntrustActivity {
	private Button resetButton;
	/**
	 * Used for both the entrust view and the submitted packet; onPriceUpdated reads the prop from
	 * the view instead.
	 */
	protected String entrustProp = "b";
	
	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		this.setContentView(com.wellebex.winner.pazq.R.layout.trade_special_prop_entrust_activity);
		
		this.priceInputTip = "定价买入";
		// 332 is the request code for price changes and 393 is the one for quote queries. Both
		// must be set before super.onWellebexCreate, which uses them.
		this.priceChangedRequestCode = 332;
		this.quoteRequestCode = 393;
		
		super.onWellebexCreate(savedInstanceState);
		
		((TradeSpecialPropEntrustView) this.entrustView).setProp(entrustProp);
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
		// An empty code and type query all quotes; the last argument is true here but false on the
		// agreement-based screen.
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
			packet.setEntrustBs("1");
			packet.setEntrustProp(entrustProp);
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
	

	@Override
	protected void onPriceUpdated(String price) {
		// An empty price or a missing account stops the request; only the account case shows a
		// toast.
		if (price == null || price.length() == 0) {
			return;
		}
		String stockAccount = entrustView.getStockAccount();
		if (stockAccount == null || stockAccount.length() <= 0) {
			this.showToast("股东代码不存在!");
			return;
		}

		// This local hides the field, so the BuyablePacket uses the view's current prop rather
		// than entrustProp.
		String entrustProp = entrustView.getEntrustProp();

		BuyablePacket packet = new BuyablePacket();
		packet.setStockAccount(stockAccount);
		packet.setExchangeType(entrustView.getExchangeType());
		packet.setStockCode(stock.getCode());
		packet.setEntrustPrice(price);
		packet.setEntrustProp(entrustProp);
		packet.setEntrustBs("1");
		TradeRequestSender.sendRequest(packet, responseHandler);
	}
}
