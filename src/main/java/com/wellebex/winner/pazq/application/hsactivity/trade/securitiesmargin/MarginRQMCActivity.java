/*
 * Drives a margin sell entry screen limited to the limit-price prop, which submits a
 * MarginEntrustPacket with entrust type "7" and direction "2". The price editor stays enabled.
 * Each edited price sends a MarginSloSellableQuery, and its reply (event 703) fills the enable
 * amount from the first row, or with "0" when there are no rows. onPriceUpdated is empty, so only
 * edits trigger the sellable query.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.securitiesmargin;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;

import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.sdk.core.packet.trade.margin.MarginEntrustPacket;
import com.wellebex.sdk.common.business.trade.margin.MarginSloSellableQuery;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.activity.HsSellEntrustActivity;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.HsTradeMarketEntrustView;
import com.wellebex.winner.pazq.common.constant.EntrustPropConstants;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.StringUtils;

import java.util.ArrayList;

// 融券卖出
public class MarginRQMCActivity extends HsSellEntrustActivity {

	/**
	 * entrustView cast to its market entrust type once the base create has run.
	 */
	HsTradeMarketEntrustView marketEntrustView;

	@Override
	public void onWellebexCreate(Bundle bundle) {
		setContentView(R.layout.hs_trade_stock_marginbuy_activity);
		super.onWellebexCreate(bundle);
		setEntrustBsType("2");
		priceEditorEnabledFlag = true;

		marketEntrustView = (HsTradeMarketEntrustView) entrustView;
		marketEntrustView.setAddProp(true);
		marketEntrustView.setAutoSetProp(false);
		marketEntrustView.setPriceRowVisibility(View.VISIBLE);
		priceChangedRequestCode = 704;
		// Has to follow the cast above, since it writes into marketEntrustView.
		useLimitPriceOnly();
	}

	/**
	 * Replaces the prop choices with a one-item list holding the limit-price name. That is the
	 * name doSubmit checks before it sends the typed price.
	 */
	private void useLimitPriceOnly() {
		ArrayList<CharSequence> list = new ArrayList<CharSequence>();
		list.add(EntrustPropConstants.LIMIT_PRICE_NAME);
		ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(this, R.layout.spinner_item_mktbuy, list);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		marketEntrustView.setEntrustPropAdapter(adapter);
	}

	@Override
	public CharSequence getCustomeTitle() {
		return "融券卖出";
	}

	@Override
	protected void onPriceEdited(String price) {
		if (StringUtils.isEmpty(price)) {
			entrustView.setEnableAmount("");
		} else {
			MarginSloSellableQuery sellableQuery = new MarginSloSellableQuery();
			sellableQuery.setExchangeType(entrustView.getExchangeType());
			sellableQuery.setStockCode(entrustView.getCode());
			sellableQuery.setEntrustProp(entrustView.getEntrustProp());
			sellableQuery.setStockAccount(entrustView.getStockAccount());
			if (StringUtils.isNumber(marketEntrustView.getPrice())) {
				sellableQuery.setEntrustPrice(marketEntrustView.getPrice());
			}
			TradeRequestSender.sendRequest(sellableQuery, responseHandler);
		}
	}

	@Override
	protected void onPriceUpdated(String price) {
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
			query.setEntrustType("7");
			query.setEntrustBs("2");
			if (EntrustPropConstants.LIMIT_PRICE_NAME.equals(((HsTradeMarketEntrustView) entrustView).getEntrustPropName())) {
				query.setEntrustPrice(entrustView.getPrice());
			} else {
				query.setEntrustPrice("1");
			}
			query.setEntrustProp(entrustView.getEntrustProp());
			showConfirmDialog(query);
		}
	}

	@Override
	protected String getEntrustContractNo(NetworkEvent message) {
		MarginEntrustPacket packet = new MarginEntrustPacket(message.getMessageBody());
		return packet.getEntrustNo();
	}

	/**
	 * A null reply changes nothing, and zero or negative rows show "0". Otherwise only row 0's
	 * enable amount is shown.
	 */
	private void applySellableAmount(MarginSloSellableQuery sellablePacket) {
		if (sellablePacket == null) {
			return;
		}

		if (sellablePacket.getRowCount() <= 0) {
			entrustView.setEnableAmount("0");
		} else {
			sellablePacket.setIndex(0);
			entrustView.setEnableAmount(sellablePacket.getEnableAmount());
		}
	}

	@Override
	protected boolean handleOtherEvent(NetworkEvent message) {
		boolean ret = false;
		if (703 == message.getEventId()) {
			MarginSloSellableQuery sellablePacket = new MarginSloSellableQuery(message.getMessageBody());
			applySellableAmount(sellablePacket);
			ret = true;
		}
		return ret;
	}

}
