/*
 * Places Hong Kong Connect odd-lot buy orders. On creation it requests the spread table, which
 * dispatchEvent stores when the reply arrives. Each price update then sends a buyable-amount
 * request and redraws the spread from that table. doSubmit sends an entrust-confirm packet flagged
 * as odd lot, and onEntrustResponse shows the outcome and re-queries positions. Replies come
 * through the inherited responseHandler and are routed by function id in dispatchEvent.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.hugangtong;

import android.content.DialogInterface;
import android.os.Bundle;

import com.wellebex.sdk.comm.protocol.packet.quote.QuoteRealTimePacket;
import com.wellebex.sdk.comm.packet.data.quote.QuoteSimpleStockInfoPacket;
import com.wellebex.sdk.common.business.packet.trade.bank.EntrustResultPacket;
import com.wellebex.sdk.common.model.packet.trade.hk.AboutCanBuyPacket;
import com.wellebex.sdk.common.model.packet.trade.hk.HkEntrustConfirmPacket;
import com.wellebex.sdk.common.model.packet.trade.hk.HkPositionQueryPacket;
import com.wellebex.sdk.common.model.packet.trade.hk.HkSpreadQueryPacket;
import com.wellebex.sdk.comm.packet.biz.trade.stock.BuyablePacket;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.activity.HsBuyEntrustActivity;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.TradeHKEntrustView;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.AccountUtils;
import com.wellebex.winner.pazq.util.StringUtils;

/**
 * 港股通零股买入
 */
public class HKFractionBuyActivity extends HsBuyEntrustActivity{

	/**
	 * 港股价差信息
	 */
	private HkSpreadQueryPacket spreadPacket;

	
	@Override
	public void onWellebexCreate(Bundle bundle) {
		
		setContentView(R.layout.trade_stock_hk_buy_layout);
		super.onWellebexCreate(bundle);
		// The two price slots are relabelled here; updateSimpleStockInfo fills them with the
		// quote's upper limit and the previous close.
		fivePriceView.setUppLowWenzi("现价", "昨收价");

        ((TradeHKEntrustView)entrustView).hideHandCountRow();

        // Market type "2" is sent as is; dispatchEvent stores the reply in spreadPacket.
        HkSpreadQueryPacket mHkSpreadQueryPacket = new HkSpreadQueryPacket();
        mHkSpreadQueryPacket.setMarketType("2");
        TradeRequestSender.sendRequest(mHkSpreadQueryPacket, responseHandler);

	}
	
	@Override
	protected void refreshData() {
		// The code is stored in the inherited quoteRequestCode before sending. The query uses the
		// account currently selected in the entrust view.
		quoteRequestCode = 7766;
		HkPositionQueryPacket mHkPositionQueryPacket = new HkPositionQueryPacket();
		mHkPositionQueryPacket.setExchangeType("G");
		mHkPositionQueryPacket.setStockAccount(entrustView.getStockAccount());
		TradeRequestSender.sendRequest(mHkPositionQueryPacket,
				responseHandler, true);
	}

	@Override
	protected void doSubmit() {
		if (!validateInput()) {
			return;
		}
		boolean isExit = false;
		if(PASApplication.getInstance2().getConfigManager().isFunctionEnabled("1-27")){
			if("Z".equals(stockPlate)||"S".equals(stockPlate))
				isExit = true;
		}
		// The inherited priceChangedRequestCode is set before the confirm packet is built and sent
		// through sendTablePacket.
		priceChangedRequestCode = 7764;
		HkEntrustConfirmPacket mHkEntrustConfirmPacket = new HkEntrustConfirmPacket();
		mHkEntrustConfirmPacket.setExchangeType(entrustView.getExchangeType());
		mHkEntrustConfirmPacket.setStockCode(entrustView.getCode());
		mHkEntrustConfirmPacket.setEntrustAmount(entrustView.getAmount());
		mHkEntrustConfirmPacket.setEntrustPrice(entrustView.getPrice());
        // Direction "1" and odd_flag "1" are fixed for every order from this screen; the other
        // fields come from the entrust view as entered.
        mHkEntrustConfirmPacket.setEntrustBs("1");
        mHkEntrustConfirmPacket.setStockAccount(entrustView.getStockAccount());
        mHkEntrustConfirmPacket.setEntrustProp(entrustView.getEntrustProp());
		mHkEntrustConfirmPacket.setInfoByParam("odd_flag", "1");
		this.sendTablePacket(mHkEntrustConfirmPacket);

	}

	@Override
	protected void onPriceUpdated(String price) {
		
		// A buyable-amount request needs a selected stock, a non-empty shareholder account and a
		// non-empty numeric price. Without an account a toast is shown; an empty or non-numeric
		// price does nothing.
		if (stock != null) {

			String stockAccount = entrustView.getStockAccount();
			if (stockAccount != null && stockAccount.length() > 0) {

				if (!StringUtils.isEmpty((CharSequence)price) && StringUtils.isNumeric(price)) {

					AboutCanBuyPacket mAboutCanBuyPacket = new AboutCanBuyPacket();
					mAboutCanBuyPacket.setExchangeType(entrustView.getExchangeType());
					mAboutCanBuyPacket.setStockAccount(stockAccount);
					mAboutCanBuyPacket.setStockCode(stock.getCode());
					mAboutCanBuyPacket.setPrice(price);
					mAboutCanBuyPacket.setEntrustProp(entrustView.getEntrustProp());
					// Double.parseDouble runs only after the numeric check. spreadPacket is
					// whatever the spread reply last stored, and it is still null if that reply
					// has not arrived.
					TradeRequestSender.sendRequest(mAboutCanBuyPacket, responseHandler);
					((TradeHKEntrustView)entrustView).updateSpread(spreadPacket,Double.parseDouble(price));

				}
			} else {
				showToast("股东代码不存在!");
			}
		}
	}


	@Override
	protected boolean dispatchEvent(NetworkEvent networkEvent) {

		boolean isHandle = false;
		// Function 7763 replies are consumed here only while logged in. They fill the stock info
		// and buyable result and are not passed to the base class.
		if (7763 == networkEvent.getFunctionId() && AccountUtils.isLoggedIn()) {

			BuyablePacket buyablePacket = new BuyablePacket(networkEvent.getMessageBody());
			parseStockInfo(buyablePacket);
			handleBuyableResult(buyablePacket);
			isHandle = true;
		} else {
			// 7761 replies are cached as the spread table but still forwarded to super, as is
			// every other reply.
			if (7761 == networkEvent.getFunctionId() && AccountUtils.isLoggedIn()) {
				spreadPacket = new HkSpreadQueryPacket(
						networkEvent.getMessageBody());
			}
			isHandle = super.dispatchEvent(networkEvent);
		}

		return isHandle;
	}

	@Override
	protected void updateSimpleStockInfo(QuoteRealTimePacket quotePacket,
			QuoteSimpleStockInfoPacket simplePacket) {
		super.updateSimpleStockInfo(quotePacket, simplePacket);
		// The price slots are refreshed only when a quote packet is present, after the base class
		// has updated the rest.
		if (quotePacket != null) {
			fivePriceView.setUpperAndLowwer(String.valueOf(quotePacket.getUpLimitPrice()), stock.getPrevClosePriceStr());
		}
	}

	@Override
	protected void onEntrustResponse(NetworkEvent networkEvent) {
		dismissProgressDialog();
			EntrustResultPacket entrustCfmPacket = new EntrustResultPacket(networkEvent.getMessageBody());
			String msg;
			// Success means the error number is empty or "0"; the entrust number, when present, is
			// appended to the message.
			final boolean success = StringUtils.isEmpty((CharSequence)entrustCfmPacket.getErrorNum()) || "0".equals(entrustCfmPacket.getErrorNum());
			if (success) {
				msg = "委托提交成功！";
				String entrust_no = entrustCfmPacket.getInfoByParam("entrust_no");
				if (!StringUtils.isEmpty((CharSequence)entrust_no)) {
					msg += " 委托号：" + entrust_no;
				}
			} else {
				// On failure the server's error text is preferred over the generic message.
				if (!StringUtils.isEmpty((CharSequence)entrustCfmPacket.getErrorInfo())) {
					msg = entrustCfmPacket.getErrorInfo();
				} else {
					msg = "委托失败！";
				}
			}

		StringUtils.showAlert(this,msg,new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				// When the alert's button is pressed, a success also runs onEntrustSuccess;
				// positions are re-queried in both cases.
				if (success) {
					onEntrustSuccess();
				}
				HKFractionBuyActivity.this.refreshData();
			}
		});

	}



}
