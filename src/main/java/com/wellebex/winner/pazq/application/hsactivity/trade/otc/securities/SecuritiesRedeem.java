/*
 * Handles a redemption order. Entering a code of at least six characters sends two queries,
 * product info (10400) and available shares (10451), and clears prodta_no. A single-row info reply
 * fills name, date, yield and prodta_no, and the lot reply fills available shares. onSubmit sends
 * the page's current code, prodta_no and amount as a redeem request. Its 10413 reply shows the
 * entrust number and calls onSubmitEx. prodta_no is cleared on each accepted code and set again
 * only by a one-row 10400 reply, so onSubmit sends whatever value the page holds at that moment.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.otc.securities;

import android.text.TextUtils;

import com.wellebex.sdk.core.packet.biz.trade.finance.FinanceSecuCodeQuery;
import com.wellebex.sdk.common.business.packet.trade.securities.FinanceSecuLotQuery;
import com.wellebex.sdk.core.packet.biz.trade.finance.FinanceSecuRedeem;
import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.event.EntrustBusinessListener;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.EntrustBusiness;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.WinnerTradeEntrustPage;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.types.EntrustViewAction;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.types.EntrustField;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.FundOTCEntrustView;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.TradeEntrustMainView;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.StringUtils;

public class SecuritiesRedeem extends EntrustBusiness implements EntrustBusinessListener {

	public SecuritiesRedeem(WinnerTradeEntrustPage page) {
		super(page);
	}

	@Override
	public void onEntrustViewAction(EntrustViewAction viewAction) {
		switch (viewAction) {
		case QUERY_CODE:
			String code = getEntrustPage().getValue(EntrustField.code);
			// A null code or one shorter than six characters sends nothing. For example, "00012"
			// does nothing, and typing the sixth character triggers both queries.
			if (code != null && code.length() >= 6) {
				TradeRequestSender.queryFinanceSecuCode(code, getHandler(), false);
				TradeRequestSender.queryFinanceSecuLot(code, getHandler());
				// prodta_no is cleared right after the queries go out, so a product number left
				// from the previous code is not submitted with the new one. The 10400 reply sets
				// it again.
				getEntrustPage().setValue(EntrustField.prodta_no, null);
			}
			break;
		default:
			break;
		}

	}

	@Override
	public String getEntrustConfirmMsg() {
		// Values are read from the page when the confirmation is built. Name, date and yield
		// therefore show what the last one-row info reply filled in.
		return getEntrustPage().getEntrustConfirmMsg(new EntrustField[]{
				EntrustField.code, EntrustField.name, EntrustField.date,
				EntrustField.yield, EntrustField.amount});
	}

	@Override
	public BizPacket onListQuery() {
		// Unlike SecuritiesSubscription, which builds its pick list from the code query, this list
		// comes from the lot query packet.
		return new FinanceSecuLotQuery();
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
		FundOTCEntrustView view = new FundOTCEntrustView(getContext());
		view.setLabelText(EntrustField.available_shares,
				R.string.available_share);
		view.setLabelText(EntrustField.amount, R.string.redeem_amount);
		return view;
	}

	@Override
	public void handleEvent(NetworkEvent event) {
		if (10400 == event.getFunctionId()) {// 场外基金信息查询
			FinanceSecuCodeQuery packet = new FinanceSecuCodeQuery(event.getMessageBody());
			// A reply with zero or several rows changes nothing, including prodta_no, which stays
			// cleared from the code entry.
			if (packet.getRowCount() == 1) {
				getEntrustPage().setValue(EntrustField.name,
						packet.getProdName());
				getEntrustPage().setValue(EntrustField.date,
						packet.getProdDate());
				getEntrustPage().setValue(EntrustField.yield,
						packet.getProdYield());
				getEntrustPage().setValue(EntrustField.prodta_no,
						packet.getProdtaNo());
			}
		} else if (10451 == event.getFunctionId()) {// 场外可用基金份额查询
			FinanceSecuLotQuery packet = new FinanceSecuLotQuery(event.getMessageBody());
			String availableShare = packet.getAvailableAmount();
			// A null or empty amount is shown as "0" rather than a blank field.
			if (TextUtils.isEmpty(availableShare)) {
				availableShare = "0";
			}

			getEntrustPage().setValue(EntrustField.available_shares,
					availableShare);
		} else if (10413 == event.getFunctionId()) {// 委托赎回
			FinanceSecuRedeem packet = new FinanceSecuRedeem(event.getMessageBody());
			StringUtils.showAlert(getContext(), "委托成功，委托号：" + packet.getEntrustNo());
			getEntrustPage().onSubmitEx();
		}
	}

	@Override
	public void onSubmit() {
		TradeRequestSender.redeemFinanceSecu(getEntrustPage().getValue(
				EntrustField.code), getEntrustPage().getValue(
				EntrustField.prodta_no), getEntrustPage().getValue(
				EntrustField.amount), getHandler());
	}

}
