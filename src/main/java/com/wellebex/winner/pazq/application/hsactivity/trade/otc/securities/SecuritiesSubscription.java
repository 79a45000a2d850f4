/*
 * Handles a subscription order and serves as the base of SecuritiesPurchase. Entering a code of at
 * least six characters sends the product info query (10400) and clears prodta_no. A funds request
 * sends queryCapital, and the 405 reply fills available funds. The 10400 reply fills name, date,
 * yield and prodta_no only when exactly one row comes back. onSubmit sends code, prodta_no and
 * amount, and the 10411 reply shows the entrust number and calls onSubmitEx. A subclass that
 * overrides handleEvent must call this one, or these replies stop filling the page.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.otc.securities;

import com.wellebex.sdk.core.packet.biz.trade.finance.FinanceSecuCodeQuery;
import com.wellebex.sdk.core.packet.biz.trade.finance.FinanceSecuSubscription;
import com.wellebex.sdk.common.business.packet.trade.capital.BankCapitalQuery;
import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.event.EntrustBusinessListener;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.EntrustBusiness;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.WinnerTradeEntrustPage;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.types.EntrustViewAction;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.types.EntrustField;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.FundOTCEntrustView;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.TradeEntrustMainView;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.StringUtils;

/**
 * 证券购买
 */
public class SecuritiesSubscription extends EntrustBusiness implements
		EntrustBusinessListener {

	public SecuritiesSubscription(WinnerTradeEntrustPage page) {
		super(page);
	}

	@Override
	public void onEntrustViewAction(EntrustViewAction viewAction) {
		switch (viewAction) {
		case QUERY_CODE:
			String code = getEntrustPage().getValue(EntrustField.code);
			// This uses the same six-character check as SecuritiesRedeem, but only the info query
			// is sent and there is no share query.
			if (code != null && code.length() >= 6) {
				TradeRequestSender.queryFinanceSecuCode(code, getHandler(), false);
				// prodta_no is cleared so a product number from the previous code cannot be
				// submitted with the new one before the info reply arrives.
				getEntrustPage().setValue(EntrustField.prodta_no, null);
			}
			break;
		case QUERY_AVAILABLE_FUNDS:
			TradeRequestSender.queryCapital("0", getHandler());
			break;
		default:
			break;
		}
	}

	@Override
	public String getEntrustConfirmMsg() {
		return getEntrustPage().getEntrustConfirmMsg(new EntrustField[]{
				EntrustField.code, EntrustField.name, EntrustField.date,
				EntrustField.yield, EntrustField.amount});
	}

	@Override
	public BizPacket onListQuery() {
		// The pick list comes from a new FinanceSecuCodeQuery, with no fields set here, and
		// getListParam supplies "prod_code".
		return new FinanceSecuCodeQuery();
	}

	@Override
	public String getListParam() {
		return "prod_code";
	}

	@Override
	public boolean checkEtcContract() {
		return false;
	}

	@Override
	public android.view.View onCreateEntrustViews() {
		return null;
	}

	@Override
	public TradeEntrustMainView onCreateEntrustMain() {
		return new FundOTCEntrustView(getContext());
	}

	@Override
	public void handleEvent(NetworkEvent event) {
		if (10400 == event.getFunctionId()) {// 场外基金信息查询
			FinanceSecuCodeQuery packet = new FinanceSecuCodeQuery(event.getMessageBody());
			// Only a one-row reply fills the page. With zero or several matches, name, date and
			// yield keep their previous values, and prodta_no stays null from the code entry.
			if (packet.getRowCount() == 1) {
				getEntrustPage().setValue(EntrustField.name,
						packet.getProdName());
				getEntrustPage().setValue(EntrustField.date,
						packet.getProdDate());
				getEntrustPage().setValue(EntrustField.yield,
						packet.getProdYield());
				getEntrustPage().setValue(EntrustField.prodta_no,
						packet.getProdtaNo());
				getEntrustPage().setValue(EntrustField.prodta_no,
						packet.getProdtaNo());
			}
		} else if (405 == event.getFunctionId()) {// 可用资金查询
			BankCapitalQuery packet = new BankCapitalQuery(event.getMessageBody());
			// A funds reply with no rows leaves the available funds field as it was.
			if (packet.getRowCount() > 0) {
				getEntrustPage().setValue(
						EntrustField.available_funds, packet.getAvailableFunds());
			}
		} else if (10411 == event.getFunctionId()) {// 委托申购
			FinanceSecuSubscription packet = new FinanceSecuSubscription(
					event.getMessageBody());
			StringUtils.showAlert(getContext(), "委托成功，委托号：" + packet.getEntrustNo());
			getEntrustPage().onSubmitEx();
		}
	}

	@Override
	public void onSubmit() {
		// The request takes the page's current values, so prodta_no is whatever the last one-row
		// 10400 reply set, or null if none arrived since the code changed.
		TradeRequestSender.subscribeFinanceSecu(getEntrustPage().getValue(
				EntrustField.code), getEntrustPage().getValue(
				EntrustField.prodta_no), getEntrustPage().getValue(
				EntrustField.amount), getHandler());
	}
}
