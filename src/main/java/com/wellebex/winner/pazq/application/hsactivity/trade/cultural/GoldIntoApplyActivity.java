/*
 * Drives an entrust page that submits a transfer application of business type 01 from a chosen
 * bank account. Next to the typed amount, it shows an into-amount converted by an exchange rate.
 * When the view is first built, it attaches listeners to the amount field and to the bank and
 * currency spinners, then requests the bank-account list and the exchange rate. handleEvent fills
 * the spinners and stores the rate as each reply arrives, and reports the outcome of a submission.
 * The bankQuery result set and the exchangeRate string are shared by the listeners, onSubmit and
 * handleEvent, and both stay null until their replies come back.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.cultural;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.common.business.packet.trade.bank.BankAccountQuery;
import com.wellebex.sdk.common.business.packet.trade.bank.EntrustResultPacket;
import com.wellebex.sdk.common.business.packet.trade.exchange.ExchangeRateQuery;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.EntrustBusiness;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.WinnerTradeEntrustPage;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.event.EntrustBusinessListener;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.types.EntrustField;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.types.EntrustViewAction;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.CulturalGoldIntoView;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.TradeEntrustMainView;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class GoldIntoApplyActivity extends EntrustBusiness implements
		EntrustBusinessListener {

	/**
	 * Result set of the bank-account reply. Its single row cursor is moved by setIndex,
	 * beforeFirst and nextRow, so the bank listener and onSubmit each reposition it before reading
	 * a row.
	 */
	private BankAccountQuery bankQuery;

	public GoldIntoApplyActivity(WinnerTradeEntrustPage winnerTradeEntrustPage) {
		super(winnerTradeEntrustPage);
	}

	@Override
	public String getEntrustConfirmMsg() {
		// Lists the five fields, in this order, that the page puts into the confirmation message
		// before submitting.
		return getEntrustPage().getEntrustConfirmMsg(new EntrustField[]{EntrustField.bank,
				EntrustField.account, EntrustField.moneytype,
				EntrustField.amount, EntrustField.intoAmount});
	}

	@Override
	public String getListParam() {
		// This page has no entrust list, so there is no list parameter here, and onListQuery below
		// builds no packet.
		return null;
	}

	@Override
	public TradeEntrustMainView onCreateEntrustMain() {
		return new CulturalGoldIntoView(getEntrustPage());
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
		// With no bank-account reply yet there is no row to read a bank number from, so the
		// progress dialog is dismissed and no request is sent.
		if (bankQuery == null) {
			getEntrustPage().dismissProgressDialog();
			return;
		}
		// The bank spinner holds one item per reply row, in reply order, so its position is also
		// the row index. setIndex moves the cursor there so that getBankNo reads the selected row.
		int bankPosition = this.getEntrustPage()
				.getSpinner(EntrustField.bank).getSelectedItemPosition();
		bankQuery.setIndex(bankPosition);
		String accountNo = getEntrustPage().getSpinnerValue(
				EntrustField.account);

		String amount = getEntrustPage().getValue(EntrustField.amount);
		int moneytype = getEntrustPage().getSpinner(EntrustField.moneytype)
				.getSelectedItemPosition();
		// Sends the bank number, the account shown in the account spinner and the raw amount text
		// with business type 01. handleEvent treats the 28602 reply as the result.
		TradeRequestSender.submitTransferApply(bankQuery.getBankNo(), accountNo, amount, "01", getHandler());
	}

	@Override
	public void onEntrustViewAction(EntrustViewAction action) {
		// Only VIEW_INIT is handled here; every other action is ignored.
		if (EntrustViewAction.VIEW_INIT == action) {
			getEntrustPage().getView(EntrustField.amount).addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					// Reads the field text again instead of using s. An empty field leaves the
					// into-amount as it was.
					String amount = getEntrustPage()
							.getView(EntrustField.amount).getEditableText().toString();
					if (!TextUtils.isEmpty(amount)) {
						// Conversion applies only to the first currency entry with numeric text.
						// Any other currency, or non-numeric text under the first currency, is
						// copied unchanged into the into-amount field.
						if (getEntrustPage().getSpinner(
								EntrustField.moneytype)
								.getSelectedItemPosition() == 0 && StringUtils.isNumber(amount)) {
							// exchangeRate stays null until the 28368 reply arrives; until then
							// nothing is converted. For example, an amount of 100 with a rate of
							// 0.8 gives 125.
							if (exchangeRate != null) {
								// Both strings are parsed as float, so the quotient carries float
								// precision before formatNumber shapes it for display.
								amount = String.valueOf(Float.valueOf(amount)
										/ Float.valueOf(exchangeRate));
								getEntrustPage().getView(EntrustField.intoAmount)
								.setText(StringUtils.formatNumber(amount));
							}
						}else{
							getEntrustPage().getView(EntrustField.intoAmount)
							.setText(amount);
						}
					}

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});
			
			// The spinners get their items later, from the 28600 reply. The listeners are attached
			// now so they are already in place when the items arrive.
			Spinner bankSpinner = getEntrustPage().getSpinner(EntrustField.bank);
			bankSpinner.setOnItemSelectedListener(bankSelectListener);
			Spinner moneytypeSpinner = getEntrustPage().getSpinner(EntrustField.moneytype);
			moneytypeSpinner.setOnItemSelectedListener(moneyTypeSelectListener);

			// Nothing here orders the two replies, which is why the conversion code checks
			// exchangeRate for null.
			TradeRequestSender.queryBankAccounts(getHandler());
			TradeRequestSender.queryExchangeRate("2", "0", getHandler());
		}
	}

	@Override
	public void handleEvent(NetworkEvent event) {
		if (28600 == event.getFunctionId()) { // bank account list
			// A new result set replaces any earlier one. The listing loop starts from beforeFirst
			// so that every row is read.
			bankQuery = new BankAccountQuery(event.getMessageBody());
			bankQuery.beforeFirst();
			List<String> items = new ArrayList<String>();
			while (bankQuery.nextRow()) {
				// Each row becomes one item formatted as [bankNo]bankName, so a bank with several
				// accounts appears once per account. For example, rows (B1, a1), (B1, a2), (B2,
				// a3) give three items.
				items.add("["+bankQuery.getBankNo()+"]"+bankQuery.getBankName());
			}
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(
					getContext(), android.R.layout.simple_spinner_item, items);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			Spinner spinner = getEntrustPage().getSpinner(EntrustField.bank);
			spinner.setAdapter(adapter);
			// The currency spinner is filled here too, with two fixed entries. Position 0 is the
			// entry the amount conversion applies to.
			List<String> itemMoneyTypes = new ArrayList<String>();
			itemMoneyTypes.add("人民币");
			itemMoneyTypes.add("港币");
			ArrayAdapter<String> adapterMoneyTypes = new ArrayAdapter<String>(
					getContext(), android.R.layout.simple_spinner_item,
					itemMoneyTypes);
			adapterMoneyTypes
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			Spinner spinnerMoneyTypes = getEntrustPage()
					.getSpinner(EntrustField.moneytype);
			spinnerMoneyTypes.setAdapter(adapterMoneyTypes);
		} else if (28368 == event.getFunctionId()) { // exchange rate
			ExchangeRateQuery queryExchange = new ExchangeRateQuery(
					event.getMessageBody());

			// A reply with no rows leaves exchangeRate null and the tip unchanged, so no
			// conversion happens for the first currency.
			if (queryExchange != null && queryExchange.getRowCount() > 0) {
				exchangeRate = queryExchange.getExchangeRate();

				String money_type_q = StringUtils.getMoneyTypeName(queryExchange
						.getQuoteMoneyType());
				String money_type = StringUtils.getMoneyTypeName(queryExchange
						.getMoneyType());
				// The tip shows the rate rounded to three decimals and the quote currency's name,
				// equated to 1.000 of the other currency. For example, a rate string of 0.8
				// appears as 0.800.
				String tip = "本交易中心当前汇率为"
						+ StringUtils
								.formatNumber(exchangeRate, 3)
						+ "元"
						+ money_type_q
						+ "= 1.000"
						+ money_type;

				getEntrustPage().getView(EntrustField.tip)
						.setText(tip);
			}
		}else if( 28602 == event.getFunctionId()){ // transfer apply result
			EntrustResultPacket packet = new EntrustResultPacket(event.getMessageBody());
			// An empty error number or one equal to "0" counts as success. Any other value shows
			// the server's error text and does not call onSubmitEx.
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
	 * Rebuilds the account spinner whenever a bank item is chosen. It reads that row's bank
	 * number, scans every row and lists the accounts of all rows with the same bank number. With
	 * rows (B1, a1), (B1, a2), (B2, a3), choosing either B1 item lists a1 and a2. handleEvent
	 * assigns bankQuery before it gives the bank spinner its adapter.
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

	/**
	 * Recomputes the into-amount when the currency changes, by the same rule as the amount
	 * watcher. Switching entries therefore converts the current amount or copies it as typed.
	 */
	private OnItemSelectedListener moneyTypeSelectListener = new OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			String amount = getEntrustPage().getView(EntrustField.amount)
					.getEditableText().toString();
			if (!TextUtils.isEmpty(amount)) {
				if (getEntrustPage().getSpinner(EntrustField.moneytype)
						.getSelectedItemPosition() == 0&& StringUtils.isNumber(amount)) {
					if (exchangeRate != null) {
						amount = String.valueOf(Float.valueOf(amount)
								/ Float.valueOf(exchangeRate));
						getEntrustPage().getView(EntrustField.intoAmount)
								.setText(StringUtils.formatNumber(amount));
					}
				}else{
					getEntrustPage().getView(EntrustField.intoAmount)
					.setText(amount);
				}
			}

		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	};
	/**
	 * Exchange rate from the 28368 reply, kept as text. It stays null until that reply arrives
	 * with at least one row.
	 */
	private String exchangeRate;
}
