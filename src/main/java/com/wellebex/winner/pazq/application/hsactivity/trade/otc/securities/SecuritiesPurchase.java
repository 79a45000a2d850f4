/*
 * Purchase variant of SecuritiesSubscription. It reuses the parent's code lookup, funds query,
 * confirm message and pick list, but relabels the amount field and sends a purchase request
 * instead of a subscription. Each reply first goes through the parent's handleEvent, so 10400 and
 * 405 replies still fill the page. This class then adds handling for the purchase reply, 10412.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.otc.securities;

import com.wellebex.sdk.core.packet.biz.trade.finance.FinanceSecuPurchase;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.WinnerTradeEntrustPage;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.types.EntrustField;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.FundOTCEntrustView;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.TradeEntrustMainView;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.StringUtils;

public class SecuritiesPurchase extends SecuritiesSubscription {

	public SecuritiesPurchase(WinnerTradeEntrustPage entrustActivity) {
		super(entrustActivity);
	}

	@Override
	public TradeEntrustMainView onCreateEntrustMain() {
		FundOTCEntrustView view = new FundOTCEntrustView(getContext());
		// Only the label text changes. The field stays EntrustField.amount, so onSubmit reads the
		// same value the parent would.
		view.setLabelText(EntrustField.amount, R.string.purchase_amount);
		return view;
	}

	@Override
	public void handleEvent(NetworkEvent event) {
		// The parent runs first and has no branch for 10412, so a purchase reply is handled once,
		// here. Without this call, product info and available funds would no longer fill in.
		super.handleEvent(event);
		if (10412 == event.getFunctionId()) {// 委托买进
			FinanceSecuPurchase packet = new FinanceSecuPurchase(event.getMessageBody());
			StringUtils.showAlert(getContext(), "委托成功，委托号：" + packet.getEntrustNo());
			getEntrustPage().onSubmitEx();
		}
	}

	@Override
	public void onSubmit() {
		TradeRequestSender.purchaseFinanceSecu(getEntrustPage().getValue(
				EntrustField.code), getEntrustPage().getValue(
				EntrustField.prodta_no), getEntrustPage().getValue(
				EntrustField.amount), getHandler());
	}
}
