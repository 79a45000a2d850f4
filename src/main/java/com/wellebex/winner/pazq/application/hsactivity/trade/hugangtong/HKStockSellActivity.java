/*
 * Places board-lot sell orders for the Hong Kong connect market on top of the sell-entrust base
 * activity. Creation marks the sell side and asks once for the spread table. Each valid typed
 * price sends a CodeInConfirmPacket with odd_flag "0" and refreshes the spread shown. Replies
 * arrive in handleOtherEvent: 7762 fills the sellable amount and lot size, and 7761 stores the
 * spread table. submitOk builds the sell order for confirmation, onEntrustResponse reports the
 * result and refreshes holdings, and CAS and VCM pushes update the reference-price view on the UI
 * thread.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.hugangtong;

import android.content.DialogInterface;
import android.os.Bundle;

import com.wellebex.sdk.comm.protocol.packet.quote.QuoteRealTimePacket;
import com.wellebex.sdk.comm.packet.data.quote.QuoteSimpleStockInfoPacket;
import com.wellebex.sdk.common.model.packet.trade.ResponseParser;
import com.wellebex.sdk.common.model.packet.trade.hk.CodeInConfirmPacket;
import com.wellebex.sdk.common.business.packet.quote.realtime.HkCasAutoPacket;
import com.wellebex.sdk.common.model.packet.trade.hk.HkEntrustConfirmPacket;
import com.wellebex.sdk.common.model.packet.trade.hk.HkPositionQueryPacket;
import com.wellebex.sdk.common.model.packet.trade.hk.HkSpreadQueryPacket;
import com.wellebex.sdk.common.business.packet.quote.realtime.HkVcmAutoPacket;
import com.wellebex.armo.sdk.packet.trade.query.TradeQueryPacket;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.activity.HsSellEntrustActivity;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.PATradeHKEntrustView;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.StringUtils;
import com.wellebex.winner.pazq.util.AccountUtils;

public class HKStockSellActivity extends HsSellEntrustActivity{

	/**
	 * Null until a 7761 reply arrives while logged in, so updateSpread may receive null.
	 */
	private HkSpreadQueryPacket spreadPacket;
	
	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		setContentView(R.layout.pa_trade_stock_hk_buy_layout);
		// isHk and the layout are both set before the parent's create step runs.
		isHk();
		super.onWellebexCreate(savedInstanceState);
		// "2" is the sell code, matching setEntrustBs in submitOk.
		setEntrustBsType("2");
		fivePriceView.setUppLowWenzi("现价","昨收价");
		((PATradeHKEntrustView)entrustView).setBuyOrSell(false);
		HkSpreadQueryPacket mHkSpreadQueryPacket = new HkSpreadQueryPacket();
		mHkSpreadQueryPacket.setQueryType("2");
		TradeRequestSender.sendRequest(mHkSpreadQueryPacket, responseHandler);
	}
	
	@Override
	protected void doSubmit() {
		// Invalid input returns here, before confirmAndSubmit.
		if (!validateInput()) {
			return;
		}
		((PATradeHKEntrustView)entrustView).confirmAndSubmit();
	}
	
	@Override
	public void submitOk() {
		// Code 7764 routes the order reply to onEntrustResponse; this order carries no odd_flag.
		priceChangedRequestCode = 7764;
		HkEntrustConfirmPacket mHkEntrustConfirmPacket = new HkEntrustConfirmPacket();
		//市场代码
		mHkEntrustConfirmPacket.setExchangeType(entrustView.getExchangeType());
		//代码
		mHkEntrustConfirmPacket.setStockCode(entrustView.getCode());
		//数量
		mHkEntrustConfirmPacket.setEntrustAmount(entrustView.getAmount());
		//价格
		mHkEntrustConfirmPacket.setEntrustPrice(entrustView.getPrice());
		// "2" makes this a sell, and no odd_flag is set, unlike the odd-lot screen.
		mHkEntrustConfirmPacket.setEntrustBs("2");
		mHkEntrustConfirmPacket.setStockAccount(entrustView.getStockAccount());
		mHkEntrustConfirmPacket.setEntrustProp(entrustView.getEntrustProp());
		showConfirmDialog(mHkEntrustConfirmPacket);
	}
	
	@Override
	protected void refreshData(){
		// quoteRequestCode holds 7766 while the "G" holdings query for the current account is out.
		quoteRequestCode = 7766;
		HkPositionQueryPacket mHkPositionQueryPacket = new HkPositionQueryPacket();
		mHkPositionQueryPacket.setExchangeType("G");
		mHkPositionQueryPacket.setStockAccount(entrustView.getStockAccount());
		TradeRequestSender.sendRequest(mHkPositionQueryPacket, responseHandler, true);				
	}
	
	@Override
	protected void onPriceUpdated(String price) {
		// Guards return in order (stock, account with a toast, numeric price) before any request.
		if(stock == null){
			return;
		}
		String stockAccount = entrustView.getStockAccount();
		if(stockAccount == null || stockAccount.length() <= 0){
			showToast("股东代码不存在!");
			return;
		}
		if(StringUtils.isEmpty(price)||!StringUtils.isNumeric(price)){
			return;
		}
		CodeInConfirmPacket mCodeInConfirmPacket = new CodeInConfirmPacket();
		mCodeInConfirmPacket.setExchangeType(entrustView.getExchangeType());
		mCodeInConfirmPacket.setStockAccount(stockAccount);
		mCodeInConfirmPacket.setStockCode(stock.getCode());
		mCodeInConfirmPacket.setEntrustProp(entrustView.getEntrustProp());
		// "0" marks a board-lot query, where the odd-lot screen sends "1".
		mCodeInConfirmPacket.setInfoByParam("odd_flag", "0");
		TradeRequestSender.sendRequest(mCodeInConfirmPacket,responseHandler);
		((PATradeHKEntrustView)entrustView).updateSpread(spreadPacket,Double.parseDouble(price));
	}
	
	@Override
	protected boolean handleOtherEvent(NetworkEvent event) {
		boolean isHandled = false;
		// A 7762 reply sets the sellable amount and amount_per_hand lot size, and is the only case
		// reported as handled.
		if (7762 == event.getFunctionId()) {
			TradeQueryPacket tradeQuery = new TradeQueryPacket(event.getMessageBody());
			handleEnableAmount(tradeQuery);
			((PATradeHKEntrustView)entrustView).setLotSizeText(tradeQuery.getInfoByParam("amount_per_hand"));		
			isHandled = true;
		}else if(7761 ==event.getFunctionId() && AccountUtils.isLoggedIn()){
			spreadPacket = new HkSpreadQueryPacket(event.getMessageBody());
		}
		return isHandled;
	}

	@Override
	protected void refreshPriceIfCodeComplete() {
		// Only a five-character code triggers the price refresh; shorter input is ignored.
		if(entrustView.getCode().length()==5){
			onPriceUpdated(entrustView.getPrice());
		}
	}
	
	@Override
	protected void updateSimpleStockInfo(QuoteRealTimePacket realTimePacket,
			QuoteSimpleStockInfoPacket simplePacket) {
		// The parent is not called; only the latest price and previous close are shown.
		if (realTimePacket != null) {
			fivePriceView.setUpperAndLowwer(realTimePacket.getNewPriceStr(), stock.getPrevClosePriceStr());
		}
	}
	
	@Override
	protected void onEntrustResponse(NetworkEvent event) {
		dismissProgressDialog();
		ResponseParser entrustCfmPacket = new ResponseParser(event.getMessageBody());
		String msg = "";
		// An empty or "0" error number counts as success; otherwise the server text or a generic
		// failure is shown.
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
		// Both outcomes run onEntrustSuccess and refreshData once the alert is dismissed.
		StringUtils.showAlert(this, msg, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				onEntrustSuccess();
				refreshData();
			}
		});
	}

	@Override
	public void ReceiveHkCasAuto(final HkCasAutoPacket mHkBreakerCasAutoPushPacket) {
		// Dropped when null, without data, or with no stock; otherwise handled as on the buy
		// screen, matching the code on the UI thread.
		if (mHkBreakerCasAutoPushPacket != null && mHkBreakerCasAutoPushPacket.getAnsDataObj() != null) {
			if(stock==null) {
				return;
			}
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					final boolean isOk = mHkBreakerCasAutoPushPacket.matchesCode(stock.getCodeInfo());
					if (isOk) {
						cas = mHkBreakerCasAutoPushPacket.getCasInfo(stock.getCodeInfo());
						if (cas != null) {
							tradeHKEntrustView.setRefPriceData(cas);
							tradeHKEntrustView.updateRefPriceView(stock);
						}
					}
				}
			});
		}
	}

	@Override
	public void ReceiveHkVcmAuto(final HkVcmAutoPacket mHkBreakerVcmAutoPushPacket) {
		// Same flow as the CAS push, storing VCM data before redrawing the reference-price view.
		if (mHkBreakerVcmAutoPushPacket != null && mHkBreakerVcmAutoPushPacket.getAnsDataObj() != null) {
			if(stock==null) {
				return;
			}
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					final boolean isOk = mHkBreakerVcmAutoPushPacket.matchesCode(stock.getCodeInfo());
					if (isOk) {
						vcm = mHkBreakerVcmAutoPushPacket.getVcmInfo(stock.getCodeInfo());
						if (vcm != null) {
							tradeHKEntrustView.setVcmData(vcm);
							tradeHKEntrustView.updateRefPriceView(stock);
						}
					}
				}
			});
		}
	}
}
