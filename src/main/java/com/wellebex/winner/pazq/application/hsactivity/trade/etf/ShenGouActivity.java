/*
 * ETF purchase entrust screen. getPacket fills an EtfPurchasePacket with exchange type, account,
 * code, amount and price from the shengou view. onEntrustResponse parses the reply and shows
 * either the error text or a success message with the entrust number.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.etf;

import android.os.Bundle;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.common.biz.packet.trade.etf.EtfPurchasePacket;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.TradeETFshengouView;
import com.wellebex.winner.pazq.util.StringUtils;

public class ShenGouActivity extends ETFMainActivity {

	TradeETFshengouView shengouView;

	@Override
	public BizPacket getPacket() {
		EtfPurchasePacket b = new EtfPurchasePacket();
		b.setExchangeType(shengouView.getExchangeType());
		b.setStockAccount(shengouView.getStockAccount());
		b.setStockCode(shengouView.getCode());
		b.setAmount(shengouView.getAmount());
		// Purchase is the only one of the three ETF screens here that sends a price.
		b.setPrice(shengouView.getPrice());
		return b;
	}
	@Override
	protected void onEntrustResponse(NetworkEvent event) {
		String show = "";
		dismissProgressDialog();
		EtfPurchasePacket pageObject = new EtfPurchasePacket(event.getMessageBody());
		// Error only when getErrorNo is non-empty and not "0"; a blank error number is treated as
		// success.
		if (!StringUtils.isEmpty((CharSequence) pageObject.getErrorNo()) && !"0".equals(pageObject.getErrorNo())) {
			if (!StringUtils.isEmpty((CharSequence) pageObject.getErrorInfo())) {
				show = pageObject.getErrorInfo();
			} else {
				show = "委托失败！";
			}
		} else {
			show = "委托提交成功！";
			if (!StringUtils.isEmpty((CharSequence) getEntrustContractNo(event))) {
				// getEntrustContractNo is called twice, once for the check and once for the text.
				show += " 委托号：" + getEntrustContractNo(event);
			}
			refreshData();
			onEntrustSuccess();
		}
		showInfoDialog(show);
		setOkButtonEnabled(true);
	}

	@Override
	public void onWellebexCreate(Bundle bundle) {
		// The layout must come before super.onWellebexCreate so that entrustView can be cast to
		// TradeETFshengouView.
		setContentView(com.wellebex.winner.pazq.R.layout.trade_stock_shengou_activity);
		super.onWellebexCreate(bundle);
		this.tradeTitle = "申购";
		this.needConfirm = false;
		// shengouView stays null until this line, so getPacket must not run before creation
		// finishes.
		shengouView = (TradeETFshengouView)this.entrustView;
	}
}
