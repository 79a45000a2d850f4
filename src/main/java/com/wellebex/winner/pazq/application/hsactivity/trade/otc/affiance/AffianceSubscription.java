/*
 * Drives the trust reservation form. View actions send an available-funds query or, once the code
 * is long enough, a trust detail query, and handleEvent writes the replies back into page fields.
 * onSubmit then sends the reservation from code, prodta_no and amount. The 8100 reply must be
 * handled before submit, because only it fills prodta_no, which the code query clears first. An
 * 8111 reply shows the entrust number in an alert and then calls onSubmitEx on the page.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.otc.affiance;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.common.business.packet.trade.capital.BankCapitalQuery;
import com.wellebex.sdk.core.packet.biz.trade.trust.TrustCodeInfoQuery;
import com.wellebex.sdk.core.packet.biz.trade.trust.TrustReservedPurchase;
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
 * 信托预约
 * 
 * 
 */
public class AffianceSubscription extends EntrustBusiness implements EntrustBusinessListener {

	public AffianceSubscription(WinnerTradeEntrustPage activity) {
		super(activity);
	}

	@Override
	public android.view.View onCreateEntrustViews() {
		// Returning null means no extra entrust view is supplied here.
		return null;
	}

	@Override
	public TradeEntrustMainView onCreateEntrustMain() {
		return new FundOTCEntrustView(getContext());
	}

	@Override
	public void onEntrustViewAction(EntrustViewAction action) {
		switch (action) {
		case QUERY_AVAILABLE_FUNDS:
			// 可用资金查询
			TradeRequestSender.queryCapital("0", getHandler());
			break;
		case QUERY_CODE:
			// 信托详情查询
			String code = getEntrustPage().getValue(EntrustField.code);
			// A null code or one shorter than six characters sends no request and leaves prodta_no
			// untouched. For example, "1234" does nothing, while "123456" sends the query and
			// clears prodta_no.
			if (code != null && code.length() >= 6) {
				TradeRequestSender.queryTrustCodeInfo(code, getHandler(), false);
				// 证券名称加载完成前,先清除产品编码
				getEntrustPage().setValue(EntrustField.prodta_no, null);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void handleEvent(NetworkEvent event) {
		if (event.getFunctionId() == 8100) {
			// 信托详情
			TrustCodeInfoQuery trust = new TrustCodeInfoQuery(event.getMessageBody());
			// Fields are filled only when exactly one row comes back. Zero or several rows leave
			// name, date, yield and prodta_no unchanged, so prodta_no stays null after the clear
			// made when the code was queried.
			if (trust.getRowCount() == 1) {
				getEntrustPage().setValue(EntrustField.name, trust.getProdName());
				getEntrustPage().setValue(EntrustField.date, trust.getDate());
				getEntrustPage().setValue(EntrustField.yield, trust.getYield());
				getEntrustPage().setValue(EntrustField.prodta_no, trust.getProdtaNo());
			}
		} else if (event.getFunctionId() == 405) {
			// 可用资金
			BankCapitalQuery bankCapitalQuery = new BankCapitalQuery(event.getMessageBody());
			// With no rows, the available funds field keeps its previous value.
			if (bankCapitalQuery.getRowCount() > 0) {
				getEntrustPage().setValue(EntrustField.available_funds, bankCapitalQuery.getAvailableFunds());
			}
		} else if (8111 == event.getFunctionId()) {
			// 信托预约
			TrustReservedPurchase trustReservedPurchase = new TrustReservedPurchase(event.getMessageBody());
			StringUtils.showAlert(getContext(), "委托成功，委托号：" + trustReservedPurchase.getEntrustNo());
			getEntrustPage().onSubmitEx();
		}
	}

	@Override
	public String getEntrustConfirmMsg() {
		// The confirmation lists code, name, date, yield and amount in that order. prodta_no is
		// submitted but not shown to the user.
		return getEntrustPage().getEntrustConfirmMsg(new EntrustField[] {
				EntrustField.code, EntrustField.name, EntrustField.date,
				EntrustField.yield, EntrustField.amount });
	}

	@Override
	public void onSubmit() {
		// 信托预约
		TradeRequestSender.reserveTrustPurchase(getEntrustPage().getValue(EntrustField.code),
				getEntrustPage().getValue(EntrustField.prodta_no),
				getEntrustPage().getValue(EntrustField.amount), getHandler());
	}

	@Override
	public BizPacket onListQuery() {
		return new TrustCodeInfoQuery();
	}

	@Override
	public String getListParam() {
		return "prod_code";
	}

	@Override
	public boolean checkEtcContract() {
		return false;
	}

}
