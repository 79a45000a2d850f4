/*
 * Runs the sell side of a quick-trade entrust form. An empty price box is filled from quotes, with
 * the buy price preferred. The sellable amount is requested through TradeRequestSender, and the
 * reply with function id 300 sets the amount from its first row. Changing the stock account
 * queries again only when the price is positive and the code has the configured length.
 */
package com.wellebex.winner.pazq.pingan.view.trade;

import android.app.Activity;
import android.content.Context;

import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.armo.sdk.packet.trade.query.TradeQueryPacket;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.model.StockInfo;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.StringUtils;

public class PAFastTradeSellEntrustView extends PAFastTradeEntrustView {

	private Activity mActivity;

	public PAFastTradeSellEntrustView(android.app.Activity activity, StockInfo info, float price) {
		super(activity, info, price);
	}

	@Override
	protected void init(Context context) {
		super.init(context);
		mEntrustBsName = "委托卖出";
		mActivity = getActivity();
	}

	@Override
	protected void onPriceReceived(String buyPrice, String sellPrice, String newPrice,
			String openPrice, String prePrice) {
		super.onPriceReceived(buyPrice, sellPrice, newPrice, openPrice, prePrice);
		String sPrice = mTradeNormalEntrustView.getPrice();
		if (StringUtils.isEmpty(sPrice)) {
			float fBuy = 0f;
			float fNew = 0f;
			float fOpen = 0f;
			float fPre = 0f;
			try {
				fBuy = parsePrice(buyPrice);
				fNew = parsePrice(newPrice);
				fOpen = parsePrice(openPrice);
				fPre = parsePrice(prePrice);
				// Same fill rules as the buy side, but the buy price is tried first. A quote
				// that fails to parse is skipped.
				if (!StringUtils.isEmpty(buyPrice) && fBuy > 0.00001) {
					mTradeNormalEntrustView.setPriceAndFocusAmount(buyPrice);
				} else if (!StringUtils.isEmpty(newPrice)
						&& fNew > 0.00001) {
					mTradeNormalEntrustView.setPriceAndFocusAmount(newPrice);
				} else if (!StringUtils.isEmpty(openPrice)
						&& fOpen > 0.00001) {
					mTradeNormalEntrustView.setPriceAndFocusAmount(openPrice);
				} else if (!StringUtils.isEmpty(prePrice)
						&& fPre > 0.00001) {
					mTradeNormalEntrustView.setPriceAndFocusAmount(prePrice);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	


	/**
	 * Null or non-numeric text gives 0, e.g. "abc" gives 0 and "9.8" gives 9.8; such a quote then
	 * fails the 0.00001 test.
	 */
	private static float parsePrice(String price) {
		try {
			return Float.parseFloat(price);
		} catch (Exception e) {
			return 0f;
		}
	}

	@Override
	protected void queryEnableAmount(String sNowPrice) {
		// The price argument is ignored; the query uses code, account and entrust prop, with a
		// null first argument.
		TradeRequestSender.querySellableAmount(null,
				mTradeNormalEntrustView.getCode(),
				mTradeNormalEntrustView.getStockAccount(),
				mTradeNormalEntrustView.getEntrustProp(), mHandler);
	}

	protected void setSellableAmount(TradeQueryPacket response) {
		// No rows or a non-zero error sets the amount to "0", so a stale amount is not shown. A
		// null reply leaves the field unchanged.
		if (response != null) {
			String errorType = response.getErrorNo();
			if (response.getRowCount() > 0
					&& (StringUtils.isEmpty(errorType) || "0"
							.equals(errorType))) {
				response.setIndex(0);
				mTradeNormalEntrustView.setEnableAmount(response.getInfoByParam("enable_amount"));
			} else {
				mTradeNormalEntrustView.setEnableAmount("0");
			}
		}

	}

	@Override
	protected boolean handleResponseData(NetworkEvent data) {
		boolean isHandled = false;
		// Only the sellable-amount reply is consumed; every other function id returns false.
		if (300 == data.getFunctionId()) {
			TradeQueryPacket packet = new TradeQueryPacket(
					data.getMessageBody());
			setSellableAmount(packet);
			isHandled = true;
		}

		return isHandled;
	}

	@Override
	protected void OnStockAccountChanged(String accountNum) {
		super.OnStockAccountChanged(accountNum);
		// An empty, unparsable or non-positive price skips the query, e.g. "" throws and returns,
		// "0" fails the 0.00001 test.
		String price = mTradeNormalEntrustView.getPrice();
		try {
			if (0.00001 > Float.parseFloat(price)) {
				return;
			}
		} catch (Exception e) {
			return;
		}
		canQueryAmount();
	}

	protected void canQueryAmount() {
		// 代码长度满足要求时才查询可卖数量
		int base = PASApplication.getInstance2().getConfigManager().getBoolean("short_code") ? 5
				: 6;
		if (mTradeNormalEntrustView.getCode().length() == base) {
			queryEnableAmount(mTradeNormalEntrustView.getPrice());
		}
	}

}
