/*
 * Builds the buy-side fast trade panel for counter stocks. inflate attaches the buy layout and
 * sets entrust type code "2". submit validates the form, builds a confirm packet from the embedded
 * normal entrust view's fields and hands it to showAlterBeforeTradeSubmit. The packet class
 * depends on AccountUtils.isMarginAccount, and a config switch plus the stock plate decide whether
 * an extra flag is set on it. Responses are read back through getEntrustNo, and getWaringMessage
 * checks an entered price against the quote's limit prices.
 */
package com.wellebex.winner.pazq.pingan.view.trade;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.wellebex.sdk.core.comm.event.ResponseEvent;
import com.wellebex.sdk.core.packet.table.TablePacket;
import com.wellebex.sdk.common.business.packet.margin.MarginEntrustConfirmPacket;
import com.wellebex.sdk.comm.data.packet.trade.stock.EntrustConfirmPacket;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.model.StockInfo;
import com.wellebex.winner.pazq.util.AccountUtils;
import com.wellebex.winner.pazq.common.util.LogUtil;

/**
 * 柜台股票买入类
 */
public class PAStockFastTradeBuyEntrustView extends PAFastTradeBuyEntrustView {

	public PAStockFastTradeBuyEntrustView(Activity context, StockInfo statusInfo,
			float mUnitTradeSpace) {
		super(context, statusInfo, mUnitTradeSpace);
	}

	@Override
	protected void inflate(Context context) {
		// The buy layout is attached to this view first, and only then does the parent's inflate
		// run on it.
		inflate(context, R.layout.pazq_fast_trade_normal_entrust_buy_view, this);
		super.inflate(context);
		setEntrustBsType("2");
	}

	@Override
	protected void submit() {
		if (validate()) {
			// 设置标志位
			boolean isSignFlag = false;
			// isSignFlag is true only when function "1-27" is enabled and mStockPlate is "Z" or
			// "S". Any other plate, including null, leaves it false, because the comparisons are
			// written as "Z".equals(...).
			if(PASApplication.getInstance2().getConfigManager().isFunctionEnabled("1-27")){
				if("Z".equals(mStockPlate) || "S".equals(mStockPlate)){
					isSignFlag = true;
				}
			}
			// 生成业务包
			TablePacket pack = null;
			// Margin accounts get a MarginEntrustConfirmPacket, whose buy code goes through
			// setEntrustBs. Other accounts get an EntrustConfirmPacket, whose buy code goes
			// through setBsType. Both packets carry the same exchange type, code, amount, price,
			// account, buy code "1" and entrust prop "0".
			if(AccountUtils.isMarginAccount()){
				MarginEntrustConfirmPacket entrustCfmPacket = new MarginEntrustConfirmPacket();
				entrustCfmPacket.setExchangeType(mTradeNormalEntrustView.getExchangeType());
				entrustCfmPacket.setStockCode(mTradeNormalEntrustView.getCode());
				entrustCfmPacket.setEntrustAmount(mTradeNormalEntrustView.getAmount());
				entrustCfmPacket.setEntrustPrice(mTradeNormalEntrustView.getPrice());
				entrustCfmPacket.setEntrustBs("1");
				entrustCfmPacket.setEntrustProp("0");
				entrustCfmPacket.setStockAccount(mTradeNormalEntrustView.getStockAccount());
				if(isSignFlag){
					// On the margin path the flag is written with setExitFlag, while the normal
					// path uses setConfirmFlag.
					entrustCfmPacket.setExitFlag("1");
				}
				pack = entrustCfmPacket;
			}else{
				EntrustConfirmPacket entrustCfmPacket = new EntrustConfirmPacket();
				entrustCfmPacket.setExchangeType(mTradeNormalEntrustView.getExchangeType());
				entrustCfmPacket.setStockCode(mTradeNormalEntrustView.getCode());
				entrustCfmPacket.setEntrustAmount(mTradeNormalEntrustView.getAmount());
				entrustCfmPacket.setEntrustPrice(mTradeNormalEntrustView.getPrice());
				entrustCfmPacket.setBsType("1");
				entrustCfmPacket.setEntrustProp("0");
				entrustCfmPacket.setStockAccount(mTradeNormalEntrustView.getStockAccount());
				// 设置标志位
				if(isSignFlag){
					entrustCfmPacket.setConfirmFlag("1");
					Log.d("----dev----","setConfirmFlag");
				}
				pack = entrustCfmPacket;
				LogUtil.debug("----dev----",mTradeNormalEntrustView.getCode()+"|"+mTradeNormalEntrustView.getAmount()+"|"+mTradeNormalEntrustView.getPrice()+"|"
						+mTradeNormalEntrustView.getExchangeType()+"|"+mTradeNormalEntrustView.getStockAccount());
			}
			// Nothing is sent here: the packet goes to the pre-submit alert, which the parent
			// class handles.
			showAlterBeforeTradeSubmit(pack);
		}
	}
	
	@Override
	protected String getEntrustNo(com.wellebex.sdk.common.net.event.NetworkEvent response) {
		// The response body is wrapped as an EntrustConfirmPacket to read the entrust number,
		// whichever account kind submitted the order.
		EntrustConfirmPacket entrustCfmPacket = new EntrustConfirmPacket(response.getMessageBody());
		return entrustCfmPacket.getEntrustNo();
	}
	
	@Override
	protected boolean handleResponseData(com.wellebex.sdk.common.net.event.NetworkEvent response) {
		// The parent's response handling still runs, but this override returns false in every
		// case.
		if(!super.handleResponseData(response)){
		}
		return false;
	}

	protected String getWaringMessage(String price) {
		String message = "";
		if(quoteSimpleStockInfoPacket == null ||
				quoteSimpleStockInfoPacket.getUpLimitPrice() == 0 || quoteSimpleStockInfoPacket.getDownLimitPrice() == 0){
			;
		}else{
			// Float.valueOf throws NumberFormatException if price is not numeric; when the quote
			// is missing or either limit is 0, the method returns before this line and gives an
			// empty string. For example, with limits 10.50 and 9.50, price "11.00" gives the
			// above-limit message, "9.00" gives the below-limit message and "10.00" gives "".
			float inputPrice = Float.valueOf(price);
			float topPrice = quoteSimpleStockInfoPacket.getUpLimitPrice();
			float lowerPrice = quoteSimpleStockInfoPacket.getDownLimitPrice();

			if(inputPrice > topPrice){
				message = "委托价格高于涨停价，交易可能不会成功";
			}else if(inputPrice < lowerPrice){
				message = "委托价格低于跌停价，交易可能不会成功";
			}
		}
		return message;
	}
	
}
