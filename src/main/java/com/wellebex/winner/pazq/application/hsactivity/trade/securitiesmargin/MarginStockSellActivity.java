/*
 * A sell-order screen for a credit account, built on the shared sell-entrust screen. A
 * SellEntrustHelper subclass does the two network steps: the sellable-quantity query on each price
 * change, and the sell request itself. doSubmit checks the input, gives the amount to the helper
 * and opens the confirm dialog without a packet. sendTablePacket then reads the entry view's
 * fields, sends the sell and wipes the form. When the helper's reply arrives, receiveMsg closes
 * the progress dialog, re-queries holdings and re-enables the OK button. A seat number taken from
 * a chosen holding is kept on the helper until the form is cleared.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.securitiesmargin;

import android.os.Bundle;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.common.business.packet.margin.MarginEntrustConfirmPacket;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.activity.HsSellEntrustActivity;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.types.SellEntrustHelper;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.HsTradeNormalEntrustView;
import com.wellebex.winner.pazq.request.TradeRequestSender;

/**
 * <p>Description:信用账户卖</p>
 */
public class MarginStockSellActivity extends HsSellEntrustActivity {
	/**
	 * The helper owns the sellable query and the sell request. receiveMsg undoes the busy state
	 * that sendTablePacket set: it closes the progress dialog, reloads holdings through
	 * refreshData and turns the OK button back on.
	 */
	SellEntrustHelper sellHelper = new SellEntrustHelper(this) {
		@Override
		protected void receiveMsg(int funID) {
			MarginStockSellActivity.this.dismissProgressDialog();
			MarginStockSellActivity.this.refreshData();
			MarginStockSellActivity.this.setOkButtonEnabled(true);
		}
	};

	@Override
	public void onWellebexCreate(Bundle bundle) {
		setContentView(com.wellebex.winner.pazq.R.layout.hs_trade_stock_sellstock_activity);
		super.onWellebexCreate(bundle);
		// The bs type and the request code are assigned after the base setup call, so these values
		// replace anything that call may have set.
		setEntrustBsType("2");
		priceChangedRequestCode = 302;
	}

	@Override
	public CharSequence getCustomeTitle() {
		return "委托卖出";
	}

	@Override
	protected void onPriceUpdated(String price) {//卖价格
		// The entry view is cast to HsTradeNormalEntrustView, so a layout that supplies another
		// view type throws ClassCastException here. The new price is sent together with the view's
		// code, account, exchange and entrust property, and the reply comes back on
		// responseHandler.
		sellHelper.querySellable(responseHandler, (HsTradeNormalEntrustView) entrustView,
				entrustView.getCode(),
				entrustView.getStockAccount(),
				entrustView.getExchangeType(),
				entrustView.getEntrustProp(),
				price);
	}

	@Override
	protected void refreshData() {
		TradeRequestSender.queryHoldings(responseHandler, null, true);
	}

	@Override
	protected void clearData(boolean clearCodeEdit) {
		super.clearData(clearCodeEdit);
		// Drops the seat number of a previously tapped holding, so a later sell on a cleared form
		// does not reuse it.
		sellHelper.setForceSeatNo(null);
	}

	/*
	 * 设置席位号
	 */
	@Override
	protected void onHoldingSelected(String stockCode, String stockAccount, String seatNo) {
		super.onHoldingSelected(stockCode, stockAccount, seatNo);
		// The seat of the tapped holding is forced on the helper and is used by the next doSell.
		sellHelper.setForceSeatNo(seatNo);
	}

	@Override
	protected void doSubmit() {
		if (validateInput()) {
			// The amount is given to the helper before the dialog opens, so an isMutiply check
			// made while the confirm text is built sees the current amount.
			sellHelper.initAmount(entrustView.getAmount());
			showConfirmDialog(null);
		}
	}

	/*
	 * 发送委托报文 
	 */
	@Override
	protected void sendTablePacket(BizPacket packetEx) {
		showProgressDialog();
		// The packetEx argument is not used; every sell field is read from the entry view. These
		// reads happen before clearData(true) below wipes the form and resets the forced seat.
		sellHelper.doSell(entrustView.getExchangeType(),
				entrustView.getCode(),
				entrustView.getAmount(),
				entrustView.getPrice(),
				entrustView.getStockAccount());
		clearData(true);
	}

	/*
	 * 获得委托编号
	 */
	@Override
	protected String getEntrustContractNo(NetworkEvent obj) {
		// Parses the reply body as a margin confirm packet to read the entrust number.
		MarginEntrustConfirmPacket packet = new MarginEntrustConfirmPacket(obj.getMessageBody());
		return packet.getEntrustNo();
	}

	protected String buildConfirmMessage() {
		String msg = entrustView.getSubmitConfirmMessage();
		// When the helper reports several entrusts, a CRLF line with the trade_more_entrust text
		// is appended to the view's confirm message.
		if (sellHelper.isMutiply()) {
			msg += ("\r\n" + getString(com.wellebex.winner.pazq.R.string.trade_more_entrust));
		}
		return msg;
	}
}
