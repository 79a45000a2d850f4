/*
 * Margin financing buy entry screen; every request it builds carries special flag "1". Setup loads
 * entrust properties for "1" and keeps the market view in marketEntrustView. A price or property
 * change runs onPriceUpdated, which sends a MarginBuyablePacket; its 702 reply is handled in
 * handleOtherEvent and shown by showBuyable, and other replies go to the superclass. refreshData
 * requests the collateral-security list. doSubmit builds a MarginEntrustPacket with entrust type
 * "6" and side "1" and passes it to showConfirmDialog.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.refinance.specialmargin;

import android.os.Bundle;

import com.wellebex.sdk.common.business.packet.margin.FinSecuAssureInfoQuery;
import com.wellebex.sdk.comm.packet.biz.margin.MarginBuyablePacket;
import com.wellebex.sdk.core.packet.trade.margin.MarginEntrustPacket;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.activity.HsBuyEntrustActivity;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.HsTradeMarketEntrustView;
import com.wellebex.winner.pazq.common.constant.EntrustPropConstants;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.StringUtils;

/**
 * 融资买入
 */
public class SpecialMarginRZMRActivity extends HsBuyEntrustActivity {

	/**
	 * entrustView cast to HsTradeMarketEntrustView; it is null until onWellebexCreate has run.
	 */
	HsTradeMarketEntrustView marketEntrustView;

	@Override
	public void onWellebexCreate(Bundle bundle) {
		setContentView(com.wellebex.winner.pazq.R.layout.trade_stock_marketbuy_activity);
		super.onWellebexCreate(bundle);

		quoteRequestCode = 715;
		priceEditorEnabledFlag = false;
		marketEntrustView = (HsTradeMarketEntrustView) entrustView;
		marketEntrustView.setAddProp(true);
		marketEntrustView.loadEntrustProps("1");
		marketEntrustView.setPriceRowVisibility(0);
		priceChangedRequestCode = 704;
	}

	/**
	 * 获取定制的标题
	 */
	@Override
	public CharSequence getCustomeTitle() {
		return "融资买入";
	}

	/*
	 * 获取可买数量
	 */
	@Override
	protected void onPriceUpdated(String inPrice) {
		// With no stock selected nothing is sent; the stock code in the query is taken from stock,
		// not from entrustView.
		if (stock == null)
			return;
		String market = entrustView.getStockAccount();
		// A missing stock account only shows a toast and sends no query.
		if (market == null || market.length() <= 0)
			showToast("股东代码不存在!");
		else {
			String entrustProp = entrustView.getEntrustProp();
			String price = inPrice;
			// An empty or limit-price property is normalised to LIMIT_PRICE_PROP, and an empty or
			// non-numeric price then stops the query. Any other property sends price "1" whatever
			// was typed; for example, a typed 12.50 under a non-limit property is sent as "1".
			if (StringUtils.isEmpty(entrustProp) || EntrustPropConstants.LIMIT_PRICE_PROP.equals(entrustProp)) {
				// 限价
				entrustProp = EntrustPropConstants.LIMIT_PRICE_PROP.toString();
				if (StringUtils.isEmpty(price) || !StringUtils.isNumeric(price))
					return;
			} else {
				// 非限价，可买计算时限价传1.00一下
				price = "1";
			}

			MarginBuyablePacket ret = new MarginBuyablePacket();
			ret.setStockAccount(market);
			ret.setExchangeType(entrustView.getExchangeType());
			ret.setStockCode(stock.getCode());
			ret.setEntrustPrice(price);
			ret.setEntrustProp(entrustProp);
			ret.setEntrustType("6");
			ret.setSpecialFlag("1");

			TradeRequestSender.sendRequest(ret, responseHandler);
		}
	}
	
	@Override
	protected boolean handleOtherEvent(NetworkEvent message) {
		// A null event is reported as not handled.
		if (message == null)
			return false;
		
		//　可买
		if (702 == message.getFunctionId()) {
			MarginBuyablePacket tp = new MarginBuyablePacket(message.getMessageBody());
			showBuyable(tp);
			return true;
		} else
			return super.handleOtherEvent(message);
	}

	private void showBuyable(MarginBuyablePacket bizPacket) {
		// An empty or "0" error number counts as success and sets the buyable amount. Any other
		// code shows errorInfo when present and leaves the amount unchanged.
		if (StringUtils.isEmpty(bizPacket.getErrorNo()) || "0".equals(bizPacket.getErrorNo())) {
			entrustView.setEnableAmount(bizPacket.getEnableAmount());
		} else {
			if (!StringUtils.isEmpty(bizPacket.getErrorInfo()))
				showToast(bizPacket.getErrorInfo());
		}
	}

	/**
	 * 获取刷新列表
	 */
	@Override
	protected void refreshData() {
		FinSecuAssureInfoQuery req = new FinSecuAssureInfoQuery();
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
			bizPacket.setEntrustType("6");
			bizPacket.setEntrustBs("1");
			// A limit-price name sends the typed price; any other name sends "1", the same rule
			// onPriceUpdated applies.
			if (EntrustPropConstants.LIMIT_PRICE_NAME.equals(((HsTradeMarketEntrustView) entrustView).getEntrustPropName())) {
				bizPacket.setEntrustPrice(entrustView.getPrice());
			} else {
				bizPacket.setEntrustPrice("1");
			}
			bizPacket.setEntrustProp(((HsTradeMarketEntrustView) entrustView).getEntrustProp());
			bizPacket.setSpecialFlag("1");

			showConfirmDialog(bizPacket);
		}
	}

	@Override
	protected String getEntrustContractNo(NetworkEvent objEvent) {
		MarginEntrustPacket bizPacket = new MarginEntrustPacket(objEvent.getMessageBody());
		return bizPacket.getEntrustNo();
	}
	
	/**
	 * 委托属性改变回调函数
	 */
	@Override
	public void onEntrustPropChanged(String selectedProp){
		// Passing null makes onPriceUpdated stop early under a limit-price property, because the
		// price is empty, but under any other property it queries with price "1". Switching
		// property therefore refreshes the buyable amount only for non-limit properties.
		onPriceUpdated((String)null);
	}
}
