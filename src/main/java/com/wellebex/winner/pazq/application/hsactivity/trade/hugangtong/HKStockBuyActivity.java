package com.wellebex.winner.pazq.application.hsactivity.trade.hugangtong;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;

import com.wellebex.sdk.comm.protocol.packet.quote.QuoteRealTimePacket;
import com.wellebex.sdk.common.model.packet.quote.SimpleInfoPacket;
import com.wellebex.sdk.common.model.packet.trade.ResponseParser;
import com.wellebex.sdk.common.model.packet.trade.hk.AboutCanBuyPacket;
import com.wellebex.sdk.common.business.packet.quote.realtime.HkCasAutoPacket;
import com.wellebex.sdk.common.model.packet.trade.hk.HkEntrustConfirmPacket;
import com.wellebex.sdk.common.model.packet.trade.hk.HkPositionQueryPacket;
import com.wellebex.sdk.common.model.packet.trade.hk.HkSpreadQueryPacket;
import com.wellebex.sdk.common.business.packet.quote.realtime.HkVcmAutoPacket;
import com.wellebex.sdk.comm.packet.biz.trade.stock.BuyablePacket;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.activity.HsBuyEntrustActivity;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.PATradeHKEntrustView;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.StringUtils;
import com.wellebex.winner.pazq.util.AccountUtils;

@SuppressLint("SimpleDateFormat")
public class HKStockBuyActivity extends HsBuyEntrustActivity{

	private HkSpreadQueryPacket spreadPacket;

	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		setContentView(R.layout.pa_trade_stock_hk_buy_layout);
		// isHk() is called before the parent setup so that setup runs with the Hong Kong settings.
		isHk();
		super.onWellebexCreate(savedInstanceState);
		fivePriceView.setUppLowWenzi("现价","昨收价");
		HkSpreadQueryPacket mHkSpreadQueryPacket = new HkSpreadQueryPacket();
		mHkSpreadQueryPacket.setQueryType("2");
		// Spread table is fetched once here and stored when the 7761 reply arrives.
		TradeRequestSender.sendRequest(mHkSpreadQueryPacket, tradeResultHandler);
	}

	/**
	 * 刷新查询
	 */
	@Override
	protected void refresh2(){
		positionQueryCode = 7766;
		HkPositionQueryPacket mHkPositionQueryPacket = new HkPositionQueryPacket();
		mHkPositionQueryPacket.setExchangeType("G");
		mHkPositionQueryPacket.setStockAccount(entrustView.getStockAccount());
		TradeRequestSender.sendRequest(mHkPositionQueryPacket, tradeResultHandler, true);
	}

	@Override
	protected void onSubmit() {
		if (!validateInput()) {
			return;
		}
		((PATradeHKEntrustView)entrustView).loadAccountAdapter();
	}

	@Override
	public void submitOk() {
		boolean isExit = false;
		// Config switch "1-27" with plate "Z" or "S" sets isExit, but nothing in this method reads
		// it afterwards.
		if (PASApplication.getInstance2().getConfigManager().isFunctionEnabled("1-27") && ("Z".equals(stockPlate)
				|| "S".equals(stockPlate))) {
			isExit = true;
		}
		entrustResultCode = 7764;
		HkEntrustConfirmPacket mHkEntrustConfirmPacket = new HkEntrustConfirmPacket();
		//市场代码
		mHkEntrustConfirmPacket.setExchangeType(entrustView.getExchangeType());
		//代码
		mHkEntrustConfirmPacket.setStockCode(entrustView.getCode());
		//数量
		mHkEntrustConfirmPacket.setEntrustAmount(entrustView.getAmount());
		//价格
		mHkEntrustConfirmPacket.setEntrustPrice(entrustView.getPrice());
		// "1" marks a buy; the sell screens send "2".
		mHkEntrustConfirmPacket.setEntrustBs("1");
		mHkEntrustConfirmPacket.setStockAccount(entrustView.getStockAccount());
		mHkEntrustConfirmPacket.setEntrustProp(entrustView.getEntrustProp());
		showConfirmDialog(mHkEntrustConfirmPacket);
	}


	@Override
	protected void entrustAtPrice(String price) {
		if (currentStock == null) {
			return;
		}
		String stockAccount = entrustView.getStockAccount();
		if (stockAccount == null || stockAccount.length() <= 0) {
			showToast("股东代码不存在!");
			return;
		}
		// A missing or non-numeric price stops here so the buyable query and Double.parseDouble
		// below only see numeric text.
		if (StringUtils.isEmpty(price) || !StringUtils.isNumeric(price))
			return;
		AboutCanBuyPacket mAboutCanBuyPacket = new AboutCanBuyPacket();
		mAboutCanBuyPacket.setExchangeType(entrustView.getExchangeType());
		mAboutCanBuyPacket.setStockAccount(stockAccount);
		mAboutCanBuyPacket.setStockCode(currentStock.getCode());
		// Unlike the sell lookup, the buyable query depends on the price, so it is resent whenever
		// the price changes.
		mAboutCanBuyPacket.setEntrustPrice(price);
		mAboutCanBuyPacket.setEntrustProp(entrustView.getEntrustProp());
		TradeRequestSender.sendRequest(mAboutCanBuyPacket, tradeResultHandler);
		((PATradeHKEntrustView) entrustView).updateSpread(spreadPacket, Double.parseDouble(price));
	}

	@Override
	protected boolean handleOtherEvent(NetworkEvent event) {
		boolean isHandled = false;
		// Buyable reply, handled only while logged in; delisting info is loaded before the amounts
		// are shown.
		if (7763 == event.getFunctionId() && AccountUtils.isLoggedIn()) {
			BuyablePacket buyablePacket = new BuyablePacket(event.getMessageBody());
			loadDelistInfo(buyablePacket);
			handleBuyableResult(buyablePacket);
			isHandled = true;
		} else {
			if(7761 ==event.getFunctionId() && AccountUtils.isLoggedIn()){
				spreadPacket = new HkSpreadQueryPacket(event.getMessageBody());
			}
			// Every other event, including the stored spread reply, is passed on to the parent
			// handler.
			isHandled = super.handleOtherEvent(event);
		}
		return isHandled;
	}

	@Override
	protected void handleBuyableResult(BuyablePacket buyablePacket) {
		// A null packet is ignored; otherwise the lot size is shown before the parent fills the
		// buyable amount.
		if (buyablePacket != null) {
			((PATradeHKEntrustView) entrustView).setLotSizeText(buyablePacket.getInfoByParam("amount_per_hand"));
			super.handleBuyableResult(buyablePacket);
		}
	}

	@Override
	protected void onSimpleInfoReceived(QuoteRealTimePacket realTimePacket,SimpleInfoPacket simplePacket) {
		// The parent handles the quote first; then the labels are set to latest price and previous
		// close.
		super.onSimpleInfoReceived(realTimePacket, simplePacket);
		fivePriceView.setUpperAndLowwer(realTimePacket.getNewPrice(),currentStock.getPreClosePrice());
	}

	@Override
	protected void handleEntrustResult(NetworkEvent event) {
		dismissProgressDialog();
		ResponseParser entrustCfmPacket = new ResponseParser(event.getMessageBody());
		String msg = "";
		// An empty or "0" error number is treated as success and clears the form.
		if (StringUtils.isEmpty(entrustCfmPacket.getErrorNo()) || "0".equals(entrustCfmPacket.getErrorNo())) {
			reset();
			msg = "委托提交成功！";
			String entrust_no = entrustCfmPacket.getInfoByParam("entrust_no");
			if (!StringUtils.isEmpty(entrust_no)) {
				msg += " 委托号：" + entrust_no;
			}
		} else {
			if (!StringUtils.isEmpty(entrustCfmPacket.getErrorInfo())) {
				msg = entrustCfmPacket.getErrorInfo();
			} else {
				msg = "委托失败！";
			}
		}
		StringUtils.showAlert(this, msg, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Called on dialog close for both outcomes, then positions are queried again.
				onEntrustSuccess();
				refresh2();
			}
		});
	}

	@Override
	public void ReceiveHkCasAuto(final HkCasAutoPacket mHkBreakerCasAutoPushPacket) {
		// A push with no data or no selected stock is dropped before any UI work is queued.
		if (mHkBreakerCasAutoPushPacket != null && mHkBreakerCasAutoPushPacket.getAnsDataObj() != null) {
			if(currentStock==null) {
				return;
			}
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// currentStock is read again on the UI thread, so it is taken at run time
					// rather than when the push arrived.
					final boolean isOk = mHkBreakerCasAutoPushPacket.containsStock(currentStock.getCodeInfo());
					if (isOk) {
						// The view is updated only when the push lists the current stock and holds
						// info for it.
						cas = mHkBreakerCasAutoPushPacket.getCasInfo(currentStock.getCodeInfo());
						if (cas != null) {
							tradeHKEntrustView.setCasInfo(cas);
							tradeHKEntrustView.setStock(currentStock);
						}
					}
				}
			});
		}
	}

	@Override
	public void ReceiveHkVcmAuto(final HkVcmAutoPacket mHkBreakerVcmAutoPushPacket) {
		if (mHkBreakerVcmAutoPushPacket != null && mHkBreakerVcmAutoPushPacket.getAnsDataObj() != null) {
			if(currentStock==null) {
				return;
			}
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Same pattern as the CAS push: check, fetch for the current stock, then
					// refresh the view on the UI thread.
					final boolean isOk = mHkBreakerVcmAutoPushPacket.containsStock(currentStock.getCodeInfo());
					if (isOk) {
						vcm = mHkBreakerVcmAutoPushPacket.getVcmInfo(currentStock.getCodeInfo());
						if (vcm != null) {
							tradeHKEntrustView.setVcmInfo(vcm);
							tradeHKEntrustView.setStock(currentStock);
						}
					}
				}
			});
		}
	}
}
