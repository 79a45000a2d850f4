/*
 * Runs market sell orders through a SellEntrustHelper instead of a packet built here. Each price
 * update asks the helper for the sellable amount, doSubmit stores the amount in the helper and
 * opens the confirm dialog with no packet, and sendTablePacket performs the sale with the view's
 * current values. Replies with function id 300 are parsed here and passed to handleEnableAmount. A
 * selected holding's market code stays in the helper as a forced seat number until clearData
 * resets it.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.stock;

import android.os.Bundle;
import android.view.View;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.comm.data.packet.trade.stock.EntrustConfirmPacket;
import com.wellebex.armo.sdk.packet.trade.query.TradeQueryPacket;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.activity.SellEntrustActivity;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.types.SellEntrustHelper;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.TradeMarketEntrustView;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.TradeNormalEntrustView;
import com.wellebex.winner.pazq.model.StockInfo;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.AccountUtils;
import com.wellebex.winner.pazq.util.StringUtils;

/**
 * 股票市价卖出
 */
public class StockMarketSellActivity extends SellEntrustActivity {

	/**
	 * When the helper reports a reply, it closes the progress dialog, queries holdings again and
	 * clears the entered code.
	 */
	SellEntrustHelper sellHelper = new SellEntrustHelper(this) {

		@Override
		protected void receiveMsg(int funID) {
			StockMarketSellActivity.this.dismissProgressDialog();

			StockMarketSellActivity.this.refreshData();
			StockMarketSellActivity.this.clearData(true);
		}
	};

	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		setContentView(R.layout.pazq_trade_stock_market_sell_activity);
		super.onWellebexCreate(savedInstanceState);

		// Set after the base setup, together with the OK button text, market mode and the cleared
		// price editor flag.
		setEntrustBsType("2");
		setOkButton(1, "市价卖出");
		setMarketType(true);
		priceEditorEnabledFlag = false;
	}

	@Override
	public CharSequence getCustomeTitle() {
		return "市价卖出";
	}

	@Override
	protected void onStockChanged(StockInfo stockInfo) {
		super.onStockChanged(stockInfo);
		StringUtils.applyExchangeType(entrustView.getExchangeType(), this,false);
	}

	@Override
	protected void onPriceUpdated(String price) {
		// Each price change triggers a sellable query; the cast requires entrustView to be a
		// TradeNormalEntrustView.
		sellHelper.querySellable(responseHandler, (TradeNormalEntrustView) entrustView, entrustView.getCode(), entrustView.getStockAccount(), entrustView
				.getExchangeType(), entrustView.getEntrustProp(), price);
	}
	
	@Override
	protected void refreshData() {
		TradeRequestSender.queryHoldings(responseHandler, null, AccountUtils.isMarginAccount());
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.switch_stock_account_view:
			showAccountPopup();
			break;

		default:
			break;
		}
	}

	@Override
	protected void doSubmit() {
		if (validateInput()) {
			sellHelper.initAmount(entrustView.getAmount());
			// The dialog gets no packet; the order is placed later in sendTablePacket.
			showConfirmDialog((BizPacket) null);
		}
	}

	@Override
	protected void sendTablePacket(BizPacket packet) {
		showProgressDialog();
		// The packet argument is not used; the sale is built from the view's current values, with
		// the entrust prop read through a TradeMarketEntrustView cast.
		sellHelper.doSell(((TradeMarketEntrustView) entrustView).getEntrustProp(), entrustView.getExchangeType(), entrustView.getCode(), entrustView
				.getAmount(), entrustView.getPrice(), entrustView.getStockAccount());
		// A successful sale clears the entered code.
		sellHelper.setSuccessListener(new SellEntrustHelper.SellSuccessListener() {

			@Override
			public void success() {
				StockMarketSellActivity.this.clearData(true);

			}
		});
	}

	@Override
	protected String getEntrustContractNo(NetworkEvent msg) {
		String ctrNo;
		if (AccountUtils.isMarginAccount()) {// 如果为信用账户
			EntrustConfirmPacket entrustCfmPacket = new EntrustConfirmPacket(msg.getMessageBody());
			ctrNo = entrustCfmPacket.getEntrustNo();
		} else {
			EntrustConfirmPacket entrustCfmPacket = new EntrustConfirmPacket(msg.getMessageBody());
			ctrNo = entrustCfmPacket.getEntrustNo();
		}

		return ctrNo;
	}

	@Override
	protected boolean handleOtherEvent(NetworkEvent event) {
		// Only function id 300 is handled here and reported consumed; any other event goes to the
		// base handler and reports false.
		if (300 == event.getFunctionId()) {
			TradeQueryPacket tp = new TradeQueryPacket(event.getMessageBody());
			handleEnableAmount(tp);
			return true;
		}
		super.handleOtherEvent(event);
		return false;
	}

	@Override
	protected void clearData(boolean onlyClearCode) {
		super.clearData(onlyClearCode);

		// Clearing drops the forced seat number, so the next sale does not reuse a previous
		// holding's market code.
		sellHelper.setForceSeatNo(null);
	}

	@Override
	protected void onHoldingSelected(String stockCode, String stockAccount, String marketCode) {
		super.onHoldingSelected(stockCode, stockAccount, marketCode);

		sellHelper.setForceSeatNo(marketCode);
	}

	
    @Override
    protected boolean hasCustomTitleBar() {
        super.hasCustomTitleBar();
        if (mineMenuButton != null) {
            mineMenuButton.setVisibility(View.GONE);
        }
        return true;
    }
}
