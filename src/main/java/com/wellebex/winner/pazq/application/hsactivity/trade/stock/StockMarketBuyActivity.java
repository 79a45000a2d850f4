/*
 * Builds market buy orders: the price editor flag is cleared and the price is the constant "1",
 * while the entrust prop is read from the TradeMarketEntrustView. doSubmit validates the input,
 * chooses a margin or plain confirm packet by account type and passes it to showConfirmDialog.
 * getEntrustContractNo reads the reply with the matching packet class.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.stock;

import android.os.Bundle;
import android.view.View;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.common.business.packet.margin.MarginEntrustConfirmPacket;
import com.wellebex.sdk.comm.data.packet.trade.stock.EntrustConfirmPacket;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.activity.BuyEntrustActivity;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.TradeMarketEntrustView;
import com.wellebex.winner.pazq.model.StockInfo;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.AccountUtils;
import com.wellebex.winner.pazq.util.StringUtils;

/**
 * 股票市价买入
 */
public class StockMarketBuyActivity extends BuyEntrustActivity {

	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		setContentView(R.layout.pazq_trade_stock_market_buy_activity);
		super.onWellebexCreate(savedInstanceState);
		// These run after the base setup: the OK button text is set, market mode is switched on
		// and the price editor flag is cleared.
		setOkButton(0, "市价买入");
		setMarketType(true);
		priceEditorEnabledFlag = false;
	}

	@Override
	public CharSequence getCustomeTitle() {
		return "市价买入";
	}

	@Override
	protected void onStockChanged(StockInfo stockInfo) {
		super.onStockChanged(stockInfo);
		// After the base class takes the new stock, settings for its exchange type are applied and
		// "1" is pushed through onPriceUpdated as the price.
		StringUtils.applyExchangeType(entrustView.getExchangeType(), this,false);
		onPriceUpdated("1");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.switch_stock_account_view:
			showAccountPopup();
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void refreshData() {
		TradeRequestSender.queryHoldings(responseHandler, null, AccountUtils.isMarginAccount());
	}
	
	@Override
	protected void doSubmit() {
		if (validateInput()) {
			boolean isExit = false;
			// Same exit rule as StockBuyActivity: function 1-27 enabled and stockPlate exactly "Z"
			// or "S".
			if (PASApplication.getInstance2().getConfigManager().isFunctionEnabled("1-27")) {
				if ("Z".equals(stockPlate) || "S".equals(stockPlate)) {
					isExit = true;
				}
			}
			BizPacket packet = null;
			if (AccountUtils.isMarginAccount()) {// 如果为信用账户
				MarginEntrustConfirmPacket mMarginEntrustConfirmPacket = new MarginEntrustConfirmPacket();
				mMarginEntrustConfirmPacket.setExchangeType(entrustView.getExchangeType());
				mMarginEntrustConfirmPacket.setStockCode(entrustView.getCode());
				mMarginEntrustConfirmPacket.setEntrustAmount(entrustView.getAmount());
				// The price is the constant "1" in both branches; the view's price is never read.
				mMarginEntrustConfirmPacket.setEntrustPrice("1");
				mMarginEntrustConfirmPacket.setEntrustBs("1");
				// The cast requires entrustView to be a TradeMarketEntrustView, otherwise a
				// ClassCastException is thrown.
				mMarginEntrustConfirmPacket.setEntrustProp(((TradeMarketEntrustView) entrustView).getEntrustProp());
				mMarginEntrustConfirmPacket.setStockAccount(entrustView.getStockAccount());
				packet = mMarginEntrustConfirmPacket;
				if (isExit) {
					mMarginEntrustConfirmPacket.setExitFlag("1");
				}
			} else {
				EntrustConfirmPacket entrustCfmPacket = new EntrustConfirmPacket();
				entrustCfmPacket.setExchangeType(entrustView.getExchangeType());
				entrustCfmPacket.setStockCode(entrustView.getCode());
				entrustCfmPacket.setEntrustAmount(entrustView.getAmount());
				entrustCfmPacket.setEntrustPrice("1");
				entrustCfmPacket.setEntrustBs("1");
				entrustCfmPacket.setEntrustProp(((TradeMarketEntrustView) entrustView).getEntrustProp());
				entrustCfmPacket.setStockAccount(entrustView.getStockAccount());
				packet = entrustCfmPacket;
				// riskCode is added only on the non-margin branch and only when function 1-21-4-27
				// is enabled.
				if (PASApplication.getInstance2().getConfigManager().isFunctionEnabled("1-21-4-27")) {//对应的风险码代码
					entrustCfmPacket.setRiskCode(riskCode);
				}
				if (isExit) {
					entrustCfmPacket.setExitFlag("1");
				}
			}

			showConfirmDialog(packet);
		}
	}

	@Override
	protected String getEntrustContractNo(NetworkEvent msg) {
		String ctrNo;
		// Margin replies are parsed with MarginEntrustConfirmPacket, others with
		// EntrustConfirmPacket, matching the packet doSubmit built.
		if (AccountUtils.isMarginAccount()) {// 如果为信用账户
			MarginEntrustConfirmPacket marginEntrustConfirmPacket = new MarginEntrustConfirmPacket(msg.getMessageBody());
			ctrNo = marginEntrustConfirmPacket.getEntrustNo();
		} else {
			EntrustConfirmPacket entrustCfmPacket = new EntrustConfirmPacket(msg.getMessageBody());
			ctrNo = entrustCfmPacket.getEntrustNo();
		}

		return ctrNo;
	}
	
    @Override
    protected boolean hasCustomTitleBar() {
        // The base result is discarded; the menu button is hidden when present and a custom title
        // bar is always reported.
        super.hasCustomTitleBar();
        if (mineMenuButton != null) {
            mineMenuButton.setVisibility(View.GONE);
        }
        return true;
    }
}
