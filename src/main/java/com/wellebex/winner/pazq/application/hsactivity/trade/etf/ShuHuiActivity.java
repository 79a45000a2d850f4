/*
 * ETF redemption entrust screen. getPacket sends only exchange type, account, code and amount,
 * with no price. onEntrustResponse turns the EtfRedemptionPacket reply into an error text or a
 * success message with the entrust number, and on success it refreshes data.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.etf;

import android.os.Bundle;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.protocol.packet.biz.trade.etf.EtfRedemptionPacket;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.TradeETFshuhuiView;
import com.wellebex.winner.pazq.util.StringUtils;

public class ShuHuiActivity extends ETFMainActivity {

	TradeETFshuhuiView shuhuiView;
	
	@Override
	public void onWellebexCreate(Bundle bundle) {
		// The layout must come before super.onWellebexCreate so that entrustView can be cast to
		// TradeETFshuhuiView.
		setContentView(com.wellebex.winner.pazq.R.layout.trade_stock_shuhui_activity);
		super.onWellebexCreate(bundle);
		this.tradeTitle = "赎回";
		this.needConfirm = false;
		// The layout above must supply a TradeETFshuhuiView, or this cast throws
		// ClassCastException.
		shuhuiView = (TradeETFshuhuiView)this.entrustView;
	}
	
	@Override
	public BizPacket getPacket() {
		EtfRedemptionPacket b = new EtfRedemptionPacket();
		b.setExchangeType(shuhuiView.getExchangeType());
		b.setStockAccount(shuhuiView.getStockAccount());
		b.setStockCode(shuhuiView.getCode());
		b.setAmount(shuhuiView.getAmount());
		return b;
	}
	@Override
	protected void onEntrustResponse(NetworkEvent event) {
		String show = "";
		dismissProgressDialog();
		EtfRedemptionPacket pageObject = new EtfRedemptionPacket(event.getMessageBody());
		// Example: errorNo "0" or empty means success; any other value shows getErrorInfo, or the
		// generic failure text when that is blank.
		if (!StringUtils.isEmpty((CharSequence) pageObject.getErrorNo()) && !"0".equals(pageObject.getErrorNo())) {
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
			refreshData();
			// Success refreshes the data before onEntrustSuccess runs.
			onEntrustSuccess();
		}
		showInfoDialog(show);
		// Runs on both paths, so the OK button is enabled again after either success or failure.
		setOkButtonEnabled(true);
	}
}
