/*
 * Submits a fund transfer built from the typed fund password and balance, and shows the available
 * funds on request. onEntrustViewAction sends a capital query on QUERY_AVAILABLE_FUNDS.
 * handleEvent writes the 405 reply into the available-funds field and shows the 500 reply as a
 * toast. The fund account comes from the current session in the application's data store.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.cultural;

import android.text.TextUtils;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.common.business.packet.trade.capital.BankCapitalQuery;
import com.wellebex.sdk.common.business.packet.trade.fund.FundTransferPacket;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.EntrustBusiness;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.WinnerTradeEntrustPage;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.event.EntrustBusinessListener;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.types.EntrustField;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.types.EntrustViewAction;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.CulturalGoldTransBankView;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.TradeEntrustMainView;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.model.Session;
import com.wellebex.winner.pazq.util.StringUtils;

public class GoldTransApplyBankSecurities extends EntrustBusiness implements
		EntrustBusinessListener {

	public GoldTransApplyBankSecurities(WinnerTradeEntrustPage winnerTradeEntrustPage) {
		super(winnerTradeEntrustPage);
	}

	@Override
	public String getEntrustConfirmMsg() {
		// The confirmation message shows the available funds and the balance to transfer, and
		// leaves out the password.
		return getEntrustPage().getEntrustConfirmMsg(new EntrustField[]{EntrustField.available_funds,
				EntrustField.balance});
	}

	@Override
	public String getListParam() {
		return null;
	}

	@Override
	public TradeEntrustMainView onCreateEntrustMain() {
		return new CulturalGoldTransBankView(getEntrustPage());
	}

	@Override
	public android.view.View onCreateEntrustViews() {
		return null;
	}

	@Override
	public BizPacket onListQuery() {
		return null;
	}

	@Override
	public void onSubmit() {
		String password = getEntrustPage().getValue(EntrustField.fundpassword);
		String amount = getEntrustPage().getValue(EntrustField.balance);
		FundTransferPacket ftPacket = new FundTransferPacket();
		ftPacket.setFundPassword(password);
		// Transfer direction and money type are fixed at "2". Only the password, balance and
		// session fund account vary between requests.
		ftPacket.setTransferDirection("2");
		// Read at submit time, so the transfer uses whichever session is current at that moment.
		ftPacket.setFundAccount(PASApplication.getInstance2().getDataStore()
				.getCurrentSession().getFundAccount());
		ftPacket.setMoneyType("2");
		ftPacket.setOccurBalance(amount);
		TradeRequestSender.sendRequest(ftPacket, getHandler());
	}

	@Override
	public void onEntrustViewAction(EntrustViewAction action) {
		switch (action) {
		case QUERY_AVAILABLE_FUNDS :
			// The capital query uses the same money type "2" as the transfer.
			TradeRequestSender.queryCapital("2", getHandler());
			break;
		default :
			break;
		}
	}

	@Override
	public void handleEvent(NetworkEvent event) {
		String password = getEntrustPage().getValue(EntrustField.fundpassword);
		Session curSession = PASApplication.getInstance2()
				.getDataStore().getCurrentSession();
		if (405 == event.getFunctionId()) { // 查询余额

			BankCapitalQuery capitalQuery = new BankCapitalQuery(event.getMessageBody());
			// A reply with no rows leaves the field's previous value in place.
			if (capitalQuery.getRowCount() > 0) {
				getEntrustPage().setValue(
						EntrustField.available_funds,
						capitalQuery.getAvailableFunds());
			}
		} else if(500 == event.getFunctionId()) { // 委托
			curSession.getPassword();

			FundTransferPacket ftPacket = new FundTransferPacket(event.getMessageBody());

			// Only an error number of exactly "0" counts as success.
			if (ftPacket.getErrorNo().equals("0")) {
				String errorInfo = "转账委托成功，请查询流水！";
				StringUtils.showToast(getContext(), errorInfo);
				getEntrustPage().onSubmitEx();
			} else {
				// Failure shows the server's text, or a fixed fallback when that text is empty.
				// Both outcomes call onSubmitEx, whereas the transfer-apply pages call it only on
				// success.
				String errorInfo = ftPacket.getErrorInfo();
				if (TextUtils.isEmpty(errorInfo)) {
					errorInfo = "转账委托失败！";
				}
				StringUtils.showToast(getContext(), errorInfo);
				getEntrustPage().onSubmitEx();
			}

		}
	}

	@Override
	public boolean checkEtcContract() {
		return false;
	}

}
