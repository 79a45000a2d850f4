/*
 * Places board-lot buy orders for the Hong Kong connect market on top of the buy-entrust base
 * activity. On creation it asks once for the spread table. Each valid typed price sends an
 * AboutCanBuyPacket carrying that price, and a 7763 reply feeds stock info, lot size and the
 * buyable quantity back into the form. submitOk builds a buy order for confirmation, and
 * onEntrustResponse reports the result and refreshes holdings. CAS and VCM push packets for the
 * current stock update the reference-price view on the UI thread.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.hugangtong;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;

import com.wellebex.sdk.comm.protocol.packet.quote.QuoteRealTimePacket;
import com.wellebex.sdk.comm.packet.data.quote.QuoteSimpleStockInfoPacket;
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

/**
 * Unlike the sell screens, events this class does not claim are passed on to the parent's
 * handleOtherEvent.
 */
@SuppressLint("SimpleDateFormat")
public class HKStockBuyActivity extends HsBuyEntrustActivity{

	/**
	 * Null until a 7761 reply arrives while logged in; updateSpread may receive null before then.
	 */
	private HkSpreadQueryPacket spreadPacket;

	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		setContentView(R.layout.pa_trade_stock_hk_buy_layout);
		// isHk and the layout both come before the parent's create step, the same order the sell
		// screen uses.
		isHk();
		super.onWellebexCreate(savedInstanceState);
		fivePriceView.setUppLowWenzi("现价","昨收价");
		HkSpreadQueryPacket mHkSpreadQueryPacket = new HkSpreadQueryPacket();
		mHkSpreadQueryPacket.setQueryType("2");
		// The reply returns as function 7761 and is stored in handleOtherEvent.
		TradeRequestSender.sendRequest(mHkSpreadQueryPacket, responseHandler);
	}

	/**
	 * 刷新查询
	 */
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
	protected void doSubmit() {
		if (!validateInput()) {
			return;
		}
		((PATradeHKEntrustView)entrustView).confirmAndSubmit();
	}

	@Override
	public void submitOk() {
		boolean isExit = false;
		if (PASApplication.getInstance2().getConfigManager().isFunctionEnabled("1-27") && ("Z".equals(stockPlate)
				|| "S".equals(stockPlate))) {
			isExit = true;
		}
		// Code 7764 routes the order reply to onEntrustResponse.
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
		// "1" sends a buy, and no odd_flag is set, so this is a normal board-lot order.
		mHkEntrustConfirmPacket.setEntrustBs("1");
		mHkEntrustConfirmPacket.setStockAccount(entrustView.getStockAccount());
		mHkEntrustConfirmPacket.setEntrustProp(entrustView.getEntrustProp());
		// The order is shown in showConfirmDialog rather than sent directly.
		showConfirmDialog(mHkEntrustConfirmPacket);
	}


	@Override
	protected void onPriceUpdated(String price) {
		// Each guard returns before any request; a missing account also shows a toast.
		if (stock == null) {
			return;
		}
		String stockAccount = entrustView.getStockAccount();
		if (stockAccount == null || stockAccount.length() <= 0) {
			showToast("股东代码不存在!");
			return;
		}
		// Only text that isNumeric accepts reaches Double.parseDouble below.
		if (StringUtils.isEmpty(price) || !StringUtils.isNumeric(price))
			return;
		AboutCanBuyPacket mAboutCanBuyPacket = new AboutCanBuyPacket();
		mAboutCanBuyPacket.setExchangeType(entrustView.getExchangeType());
		mAboutCanBuyPacket.setStockAccount(stockAccount);
		mAboutCanBuyPacket.setStockCode(stock.getCode());
		// The typed price goes into the query, which the sell screens' CodeInConfirmPacket does
		// not carry.
		mAboutCanBuyPacket.setEntrustPrice(price);
		mAboutCanBuyPacket.setEntrustProp(entrustView.getEntrustProp());
		TradeRequestSender.sendRequest(mAboutCanBuyPacket, responseHandler);
		((PATradeHKEntrustView) entrustView).updateSpread(spreadPacket, Double.parseDouble(price));
	}

	@Override
	protected boolean handleOtherEvent(NetworkEvent event) {
		boolean isHandled = false;
		// A 7763 reply while logged in is parsed for stock info first, then for the buyable
		// result, and is reported as handled.
		if (7763 == event.getFunctionId() && AccountUtils.isLoggedIn()) {
			BuyablePacket buyablePacket = new BuyablePacket(event.getMessageBody());
			parseStockInfo(buyablePacket);
			handleBuyableResult(buyablePacket);
			isHandled = true;
		} else {
			// A 7761 spread table is stored, yet the return value still comes from the parent,
			// which also sees this event.
			if(7761 ==event.getFunctionId() && AccountUtils.isLoggedIn()){
				spreadPacket = new HkSpreadQueryPacket(event.getMessageBody());
			}
			isHandled = super.handleOtherEvent(event);
		}
		return isHandled;
	}

	@Override
	protected void handleBuyableResult(BuyablePacket buyablePacket) {
		// A null packet is skipped entirely; the lot size is shown before the parent handles the
		// rest.
		if (buyablePacket != null) {
			((PATradeHKEntrustView) entrustView).setLotSizeText(buyablePacket.getInfoByParam("amount_per_hand"));
			super.handleBuyableResult(buyablePacket);
		}
	}

	@Override
	protected void updateSimpleStockInfo(QuoteRealTimePacket realTimePacket,QuoteSimpleStockInfoPacket simplePacket) {
		// Unlike the sell screens, the parent runs first, and then the two labels are overwritten
		// with latest price and previous close.
		super.updateSimpleStockInfo(realTimePacket, simplePacket);
		if (realTimePacket != null) {
			fivePriceView.setUpperAndLowwer(realTimePacket.getNewPriceStr(), stock.getPrevClosePriceStr());
		}
	}

	@Override
	protected void onEntrustResponse(NetworkEvent event) {
		dismissProgressDialog();
		ResponseParser entrustCfmPacket = new ResponseParser(event.getMessageBody());
		String msg = "";
		// An empty or "0" error number is success; reset clears the form, and any entrust number
		// is added to the message.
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
		// The callback runs for both outcomes, so onEntrustSuccess and refreshData follow a
		// failure as well.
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
		// A push is dropped when it is null, carries no data, or arrives with no stock selected.
		if (mHkBreakerCasAutoPushPacket != null && mHkBreakerCasAutoPushPacket.getAnsDataObj() != null) {
			if(stock==null) {
				return;
			}
			// The view update is posted to the UI thread, and stock is read again when it runs.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// stock is read again on the UI thread, so it is taken at run time
					// rather than when the push arrived.
					final boolean isOk = mHkBreakerCasAutoPushPacket.matchesCode(stock.getCodeInfo());
					if (isOk) {
						// cas is updated only when the push matches the current code and yields
						// data, and then the reference-price view is redrawn.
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
		// Follows the CAS handler, but stores VCM data through setVcmData before redrawing the
		// same view.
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
