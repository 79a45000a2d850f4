/*
 * Share-swap entrust screen built on ETFMainActivity. getPacket copies the form's fields into a
 * StockSwapPacket. onEntrustResponse parses the reply into a StockSwapPacket and reports either
 * the error or the entrust number. clearData also clears the view's rengou group.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.etf;

import android.os.Bundle;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.common.biz.packet.trade.etf.StockSwapPacket;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.TradeETFgufenhuangouView;
import com.wellebex.winner.pazq.util.StringUtils;

public class SharesRedemptionActivity extends ETFMainActivity {
	TradeETFgufenhuangouView gufenhuangouView;
	@Override
	public void onWellebexCreate(Bundle bundle) {
		// The layout must be set before super.onWellebexCreate, which reads this.entrustView from
		// it; the cast below relies on this layout holding a TradeETFgufenhuangouView.
		setContentView(com.wellebex.winner.pazq.R.layout.trade_stock_gufenhuangou_activity);
		super.onWellebexCreate(bundle);
		this.tradeTitle = "股份换购";
		this.needConfirm = false;
		// The cast works only because the layout set above holds a TradeETFgufenhuangouView as
		// entrustView.
		gufenhuangouView = (TradeETFgufenhuangouView)this.entrustView;
	}
	
	@Override
	public BizPacket getPacket() {
		StockSwapPacket b = new StockSwapPacket();
		b.setExchangeType(gufenhuangouView.getExchangeType());
		b.setStockAccount(gufenhuangouView.getStockAccount());
		b.setStockCode(gufenhuangouView.getCode());
		b.setAmount(gufenhuangouView.getAmount());
		// The swap side has its own code, exchange type and account getters, separate from the
		// main code, exchange type and account above.
		b.setSwapStockCode(gufenhuangouView.getStockCode());
		b.setSwapExchangeType(gufenhuangouView.getExchangeTypeCode());
		b.setSwapAccount(gufenhuangouView.getSelectedSpinnerAccount());
		// Entrust prop is read through the base entrustView, not the cast field; both refer to the
		// same view.
		b.setEntrustProp(entrustView.getEntrustProp());
		return b;
	}
	@Override
	protected void onEntrustResponse(NetworkEvent event) {
		String show = "";
		dismissProgressDialog();
		StockSwapPacket pageObject = new StockSwapPacket(event.getMessageBody());
		// Failure only when errorNum is non-empty and not "0"; an empty or "0" value counts as
		// success. Example: "0" gives the success text.
		if (!StringUtils.isEmpty((CharSequence) pageObject.getErrorNum()) && !"0".equals(pageObject.getErrorNum())) {
			if (!StringUtils.isEmpty((CharSequence) pageObject.getErrorInfo())) {
				show = pageObject.getErrorInfo();
			} else {
				show = "委托失败！";
			}
		} else {
			show = "委托提交成功！";
			if (!StringUtils.isEmpty((CharSequence) getEntrustContractNo(event))) {
				show += " 委托号：" + getEntrustContractNo(event);
			}
			// Only on success is the data refreshed and onEntrustSuccess called.
			refreshData();
			onEntrustSuccess();
		}
		// Both branches show the result dialog and re-enable the OK button.
		showInfoDialog(show);
		setOkButtonEnabled(true);
	}
	
	@Override
	protected void clearData(boolean clearCode) {
		super.clearData(clearCode);
		gufenhuangouView.clearRengouGroup(true);
	}
}
