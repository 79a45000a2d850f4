/*
 * Drives an entrust page that submits a transfer application of business type 02 from a chosen
 * bank account, with no currency choice or conversion. On VIEW_INIT it attaches the bank-spinner
 * listener and requests the bank-account list. handleEvent turns the 28600 reply into bank items
 * and shows the 28602 reply as a toast. The bankQuery result set is shared by handleEvent, the
 * bank listener and onSubmit, and stays null until the account reply arrives.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.cultural;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.common.business.packet.trade.bank.BankAccountQuery;
import com.wellebex.sdk.common.business.packet.trade.bank.EntrustResultPacket;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.EntrustBusiness;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.WinnerTradeEntrustPage;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.event.EntrustBusinessListener;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.types.EntrustField;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.types.EntrustViewAction;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.CulturalGoldTransView;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.TradeEntrustMainView;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class GoldTransApply extends EntrustBusiness implements
		EntrustBusinessListener {

	private BankAccountQuery bankQuery;

	public GoldTransApply(WinnerTradeEntrustPage winnerTradeEntrustPage) {
		super(winnerTradeEntrustPage);
	}

	@Override
	public String getEntrustConfirmMsg() {
		// Only bank, account and amount go into the confirmation message.
		return getEntrustPage().getEntrustConfirmMsg(new EntrustField[]{EntrustField.bank,
				EntrustField.account, EntrustField.amount});
	}

	@Override
	public String getListParam() {
		return null;
	}

	@Override
	public TradeEntrustMainView onCreateEntrustMain() {
		return new CulturalGoldTransView(getEntrustPage());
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
		// With no account reply yet, the progress dialog is dismissed and nothing is sent.
		if (bankQuery == null) {
			getEntrustPage().dismissProgressDialog();
			return;
		}
		// Bank items are listed one per reply row, so the spinner position doubles as the row
		// index for reading the bank number.
		int bankPosition = this.getEntrustPage()
				.getSpinner(EntrustField.bank).getSelectedItemPosition();
		bankQuery.setIndex(bankPosition);
		String accountNo = getEntrustPage().getSpinnerValue(
				EntrustField.account);

		String amount = getEntrustPage().getValue(EntrustField.amount);
		// Same request as in GoldIntoApplyActivity, except for business type 02.
		TradeRequestSender.submitTransferApply(bankQuery.getBankNo(), accountNo, amount, "02", getHandler());
	}

	@Override
	public void onEntrustViewAction(EntrustViewAction action) {
		if (EntrustViewAction.VIEW_INIT == action) {
			Spinner bankSpinner = getEntrustPage().getSpinner(EntrustField.bank);
			bankSpinner.setOnItemSelectedListener(bankSelectListener);

			TradeRequestSender.queryBankAccounts(getHandler());
		}
	}

	@Override
	public void handleEvent(NetworkEvent event) {
		if (28600 == event.getFunctionId()) { // bank account list
			bankQuery = new BankAccountQuery(event.getMessageBody());
			bankQuery.beforeFirst();
			List<String> items = new ArrayList<String>();
			// One item per row, as [bankNo]bankName, so a bank with two accounts shows twice.
			while (bankQuery.nextRow()) {
				items.add("["+bankQuery.getBankNo()+"]"+bankQuery.getBankName());
			}
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(
					getContext(), android.R.layout.simple_spinner_item, items);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			Spinner spinner = getEntrustPage().getSpinner(EntrustField.bank);
			spinner.setAdapter(adapter);

		}else if( 28602 == event.getFunctionId()){ // transfer apply result
			EntrustResultPacket packet = new EntrustResultPacket(event.getMessageBody());
			// An empty error number or one equal to "0" counts as success, and only then is
			// onSubmitEx called.
			if (!StringUtils.isEmpty((CharSequence) packet.getErrorNum()) && !packet.getErrorNum().equals("0")) { // 委托失败
				StringUtils.showToast(getContext(), packet.getErrorInfo());
			} else {
				StringUtils.showToast(getContext(), "委托成功，委托号：" + packet.getEntrustNo());
				getEntrustPage().onSubmitEx();
			}
		}
		
	}

	@Override
	public boolean checkEtcContract() {
		return false;
	}

	/**
	 * Fills the account spinner with every account whose row shares the chosen row's bank number.
	 * For example, rows (B1, a1), (B1, a2), (B2, a3) at position 0 give a1 and a2. The beforeFirst
	 * scan leaves the cursor past the last row, which is why onSubmit sets the index again before
	 * reading.
	 */
	private OnItemSelectedListener bankSelectListener = new OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(
					getContext(), android.R.layout.simple_spinner_item);
			bankQuery.setIndex(position);
			String bankString = bankQuery.getBankNo();
			bankQuery.beforeFirst();
			while (bankQuery.nextRow()) {
				if (bankString.equals(bankQuery.getBankNo())) {
					adapter.add(bankQuery.getBankAccount());
				}
			}
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			Spinner spinner = getEntrustPage().getSpinner(EntrustField.account);
			spinner.setAdapter(adapter);
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	};
}
