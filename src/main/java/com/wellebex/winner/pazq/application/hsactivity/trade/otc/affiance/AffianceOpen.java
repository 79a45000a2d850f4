/*
 * Handles trust account opening on top of OTCOpen. queryCodes requests trust code info, and an
 * 8100 event has its body stored through setCodesPacket. onSubmitOpen sends the open request for
 * the chosen code, and an 8120 event shows its result with showSuccess. The entrust-form hooks
 * return null or false, and onEntrustViewAction does nothing.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.otc.affiance;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.core.packet.biz.trade.trust.TrustAccountSubscribe;
import com.wellebex.sdk.core.packet.biz.trade.trust.TrustCodeInfoQuery;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.WinnerTradeEntrustPage;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.types.EntrustViewAction;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.TradeEntrustMainView;
import com.wellebex.winner.pazq.application.hsactivity.trade.otc.OTCOpen;
import com.wellebex.winner.pazq.request.TradeRequestSender;

/**
 * 开户
 * 
 * 
 */
public class AffianceOpen extends OTCOpen {

	public AffianceOpen(WinnerTradeEntrustPage activity) {
		super(activity);
	}

	/**
	 * 信托列表查询
	 */
	@Override
	public void queryCodes() {
		// A null code is passed here, where AffianceSubscription passes a typed code of at least
		// six characters.
		TradeRequestSender.queryTrustCodeInfo(null, getHandler(), false);
	}

	@Override
	protected void onSubmitOpen(String code) {
		// 提交开户
		TradeRequestSender.openTrustAccount(code, this.getHandler());
	}

	@Override
	public void handleEvent(NetworkEvent event) {
		// The parent handler runs first, so whatever OTCOpen does with an event happens before the
		// 8100 and 8120 checks below.
		super.handleEvent(event);

		if (8100 == event.getFunctionId()) {
			// 信托代码
			TrustCodeInfoQuery codesQuery = new TrustCodeInfoQuery(event.getMessageBody());
			setCodesPacket(codesQuery);
		} else if (8120 == event.getFunctionId()) {
			// 开户成功
			TrustAccountSubscribe accountOpenResult = new TrustAccountSubscribe(event.getMessageBody());
			showSuccess(accountOpenResult.getResult());
		}
	}

	@Override
	public TradeEntrustMainView onCreateEntrustMain() {
		return null;
	}

	@Override
	public BizPacket onListQuery() {
		return null;
	}

	@Override
	public String getListParam() {
		return null;
	}

	@Override
	public boolean checkEtcContract() {
		return false;
	}

	@Override
	public void onEntrustViewAction(EntrustViewAction action) {
	}
}
