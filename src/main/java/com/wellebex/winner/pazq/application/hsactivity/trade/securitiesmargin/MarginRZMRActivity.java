/*
 * Drives a margin buy entry screen that submits a MarginEntrustPacket with entrust type "6" and
 * direction "1". Price updates and prop changes send a MarginBuyablePacket for the selected stock.
 * Its reply, matched by function id 702, fills the enable amount or toasts the error text, and
 * every other event goes to the base handler.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.securitiesmargin;

import android.os.Bundle;
import android.view.View;

import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.sdk.comm.packet.biz.margin.MarginBuyablePacket;
import com.wellebex.sdk.core.packet.trade.margin.MarginEntrustPacket;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.activity.HsBuyEntrustActivity;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.HsTradeMarketEntrustView;
import com.wellebex.winner.pazq.common.constant.EntrustPropConstants;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.StringUtils;

// 融资买入
public class MarginRZMRActivity extends HsBuyEntrustActivity {

	/**
	 * entrustView cast to its market entrust type after the base create.
	 */
	HsTradeMarketEntrustView marketEntrustView;

	@Override
	public void onWellebexCreate(Bundle bundle) {
		setContentView(R.layout.hs_trade_stock_marginbuy_activity);
		super.onWellebexCreate(bundle);
		priceEditorEnabledFlag = false;
		marketEntrustView = (HsTradeMarketEntrustView) entrustView;
		marketEntrustView.setAddProp(true);
		marketEntrustView.loadEntrustProps("1");
		marketEntrustView.setPriceRowVisibility(View.VISIBLE);
		priceChangedRequestCode = 704;
	}

	@Override
	public CharSequence getCustomeTitle() {
		return "融资买入";
	}

	@Override
	protected void onPriceUpdated(String price) {
		if (stock != null) {
			String stockAccount = entrustView.getStockAccount();
			if (stockAccount != null && stockAccount.length() > 0) {
				String entrustPropCode = entrustView.getEntrustProp();

				if ((StringUtils.isEmpty(entrustPropCode) || EntrustPropConstants.LIMIT_PRICE_PROP.equals(entrustPropCode))) {
					// 需要有效报价，否则不查询
					if (StringUtils.isEmpty(price) || !StringUtils.isNumber(price)) {
						return;
					}
					entrustPropCode = EntrustPropConstants.LIMIT_PRICE_PROP.toString();
				} else {// 否则不需要报价，直接使用1
					price = "1";
				}
				MarginBuyablePacket packet = new MarginBuyablePacket();
				packet.setStockAccount(stockAccount);
				packet.setExchangeType(entrustView.getExchangeType());
				packet.setStockCode(stock.getCode());
				packet.setEntrustPrice(price);
				packet.setEntrustProp(entrustPropCode);
				packet.setEntrustType("6");
				TradeRequestSender.sendRequest(packet, responseHandler);
			} else {
				showToast("股东代码不存在!");
			}
		}
	}

	@Override
	protected boolean handleOtherEvent(NetworkEvent message) {
		// A null message is reported as unhandled and never reaches the base handler.
		if (message == null) {
			return false;
		}

		boolean ret = false;
		// Only function id 702 is handled here; every other message is delegated.
		if (702 == message.getFunctionId()) {
			MarginBuyablePacket packet = new MarginBuyablePacket(message.getMessageBody());
			applyBuyableAmount(packet);
			ret = true;
		} else {
			ret = super.handleOtherEvent(message);
		}
		return ret;
	}

	private void applyBuyableAmount(MarginBuyablePacket packet) {
		// The enable amount is applied only when the error number is empty or "0"; otherwise a
		// non-empty error text is toasted.
		if (StringUtils.isEmpty(packet.getErrorNo()) || "0".equals(packet.getErrorNo())) {
			this.entrustView.setEnableAmount(packet.getEnableAmount());
		} else if (!StringUtils.isEmpty(packet.getErrorInfo())) {
			showToast(packet.getErrorInfo());
		}
	}

	@Override
	public void onEntrustPropChanged(String entrustPropCode) {
		onPriceUpdated(null);
	}

	@Override
	protected void refreshData() {
		TradeRequestSender.queryHoldings(responseHandler, null, true);
	}

	@Override
	protected void doSubmit() {
		if (validateInput()) {
			MarginEntrustPacket query = new MarginEntrustPacket();
			query.setStockAccount(entrustView.getStockAccount());
			query.setStockCode(entrustView.getCode());
			query.setExchangeType(entrustView.getExchangeType());
			query.setEntrustAmount(entrustView.getAmount());
			query.setEntrustType("6");
			query.setEntrustBs("1");
			if (EntrustPropConstants.LIMIT_PRICE_NAME.equals(((HsTradeMarketEntrustView) entrustView).getEntrustPropName())) {
				query.setEntrustPrice(entrustView.getPrice());
			} else {
				query.setEntrustPrice("1");
			}
			query.setEntrustProp(((HsTradeMarketEntrustView) entrustView).getEntrustProp());
			showConfirmDialog(query);
		}
	}

	@Override
	protected String getEntrustContractNo(NetworkEvent message) {
		MarginEntrustPacket packet = new MarginEntrustPacket(message.getMessageBody());
		return packet.getEntrustNo();
	}
}
