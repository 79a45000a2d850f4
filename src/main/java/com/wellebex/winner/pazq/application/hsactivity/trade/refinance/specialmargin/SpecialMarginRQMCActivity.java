/*
 * Securities-lending sell entry screen; every request it builds carries special flag "1". Setup
 * fixes the buy/sell type at "2", keeps the market view in marketEntrustView and limits the
 * entrust-property spinner to a single limit-price entry. A price change sends a
 * MarginSloSellableQuery; its 703 reply comes back through handleOtherEvent to showSellableAmount,
 * which fills in the sellable amount. refreshData requests the convention-contract list. doSubmit
 * builds a MarginEntrustPacket with entrust type "7" and side "2" and hands it to
 * showConfirmDialog, and getEntrustContractNo reads the entrust number back from the order reply.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.refinance.specialmargin;

import android.os.Bundle;
import android.widget.ArrayAdapter;

import com.wellebex.sdk.core.packet.trade.margin.MarginEntrustPacket;
import com.wellebex.sdk.common.business.trade.margin.MarginSloSellableQuery;
import com.wellebex.sdk.common.business.packet.trade.refinance.RefinanceConventionContractQuery;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.activity.HsSellEntrustActivity;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.HsTradeMarketEntrustView;
import com.wellebex.winner.pazq.common.constant.EntrustPropConstants;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.StringUtils;

import java.util.ArrayList;

public class SpecialMarginRQMCActivity extends HsSellEntrustActivity  {

	/**
	 * The same object as entrustView, cast to HsTradeMarketEntrustView and set in
	 * onWellebexCreate; it is null before then.
	 */
	HsTradeMarketEntrustView marketEntrustView;
	
	@Override
	public void onWellebexCreate(Bundle bundle) {

		setContentView(com.wellebex.winner.pazq.R.layout.trade_stock_marketbuy_activity);
		super.onWellebexCreate(bundle);
		// Matches the EntrustBs "2" that doSubmit puts on every order.
		setEntrustBsType("2");
		quoteRequestCode = 9019;
		priceEditorEnabledFlag = true;

		marketEntrustView = (HsTradeMarketEntrustView)entrustView;
		marketEntrustView.setAddProp(true);
		marketEntrustView.setAutoSetProp(false);
		// Must come after super.onWellebexCreate, which sets entrustView.
		marketEntrustView.setPriceRowVisibility(0);
		priceChangedRequestCode = 704;

		// 限定委托属性下拉框
		setupEntrustPropSpinner();
	}

	/**
	 * The spinner holds exactly one entry, the limit-price name, so that is the only property the
	 * user can pick here.
	 */
	private void setupEntrustPropSpinner() {
		ArrayList<CharSequence> propList = new ArrayList<CharSequence>();
		propList.add(EntrustPropConstants.LIMIT_PRICE_NAME);

		ArrayAdapter<CharSequence> propAdapter = new ArrayAdapter<CharSequence>(this, com.wellebex.winner.pazq.R.layout.trade_mktbuy_item, propList);
		propAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		marketEntrustView.setEntrustPropAdapter(propAdapter);
	}

	/**
	 * 获取定制的标题
	 */
	@Override
	public CharSequence getCustomeTitle(){	return "融券卖出" ; };

	/**
	 * 输入框内容改变回调，用户可实现此接口自行判别是否需要进行自动刷新
	 */
	@Override
	protected void onPriceUpdated(String price){
		// An empty price clears the sellable amount without sending a request; otherwise the reply
		// arrives as function 703.
		if(StringUtils.isEmpty(price)){
			entrustView.setEnableAmount("");
		}else{
			MarginSloSellableQuery ret = new MarginSloSellableQuery();
			ret.setExchangeType(entrustView.getExchangeType());
			ret.setStockCode(entrustView.getCode());
			ret.setEntrustProp(entrustView.getEntrustProp());
			ret.setStockAccount(entrustView.getStockAccount());
			// The price sent is read from the view, not from the price argument, and is attached
			// only if numeric; a non-numeric entry still sends the query, just without a price.
			if(StringUtils.isNumeric(marketEntrustView.getPrice())){
				ret.setEntrustPrice(marketEntrustView.getPrice());
			}
			ret.setSpecialFlag("1");

			TradeRequestSender.sendRequest(ret, responseHandler);
		}
	}


	/**
	 * 获取刷新列表
	 */
	@Override
	protected void refreshData(){
		RefinanceConventionContractQuery req = new RefinanceConventionContractQuery();
		TradeRequestSender.sendRequest(req, responseHandler, true);
	}

	@Override
	protected void doSubmit() {
		if (validateInput()) {
			MarginEntrustPacket bizPacket = new MarginEntrustPacket();
			bizPacket.setStockAccount(entrustView.getStockAccount());
			bizPacket.setStockCode(entrustView.getCode());
			bizPacket.setExchangeType(entrustView.getExchangeType());
			bizPacket.setEntrustAmount(entrustView.getAmount());
			bizPacket.setEntrustType("7");
			bizPacket.setEntrustBs("2");
			// A selected name equal to the limit-price name sends the typed price; any other name
			// sends price "1".
			if(EntrustPropConstants.LIMIT_PRICE_NAME.equals(((HsTradeMarketEntrustView) entrustView).getEntrustPropName())){
				bizPacket.setEntrustPrice(entrustView.getPrice());
			}else{
				bizPacket.setEntrustPrice("1");
			}
			bizPacket.setEntrustProp(entrustView.getEntrustProp());
			bizPacket.setSpecialFlag("1");

			// The packet is handed to showConfirmDialog rather than sent from this method.
			showConfirmDialog(bizPacket);
		}
	}

	@Override
	protected String getEntrustContractNo(NetworkEvent objEvent) {
		// Parses the reply body as a MarginEntrustPacket only to read its entrust number.
		MarginEntrustPacket bizPacket = new MarginEntrustPacket(objEvent.getMessageBody());
		return bizPacket.getEntrustNo();
	}
	
	/**
	 * 显示可卖金额
	 */
	private void showSellableAmount(MarginSloSellableQuery bizPacket){
		if (bizPacket == null)
			return;

		int rowCount = bizPacket.getRowCount();
		// Zero rows shows a sellable amount of "0"; otherwise only row 0 is read, so for a two-row
		// reply the second row is ignored.
		if (rowCount <= 0)
			entrustView.setEnableAmount("0");
		else {
			bizPacket.setIndex(0);
			entrustView.setEnableAmount(bizPacket.getEnableAmount());
		}
	}

	@Override
	protected boolean handleOtherEvent(NetworkEvent message) {
		// Only function 703 is handled here; any other ID returns false, and unlike the
		// financing-buy screen this one does not call super.
		boolean handled = false;
		switch (message.getFunctionId()) {
		case 703:
			MarginSloSellableQuery bizPacket = new MarginSloSellableQuery(message.getMessageBody());
			showSellableAmount(bizPacket);
			handled = true;
			break;
		default:
			break;
		}
		return handled;
	}
}
