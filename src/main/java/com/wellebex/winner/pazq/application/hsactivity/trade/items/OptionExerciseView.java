/*
 * Entrust form for exercising options, built from trade_option_exercise_view: an underlying code
 * input, a contract spinner, name, available funds and available amount displays, and an amount
 * input. On view init it asks for QUERY_AVAILABLE_FUNDS after the base notification. A code of six
 * or more characters asks for QUERY_CODE, and a shorter code gives the contract spinner a new
 * empty adapter, so old contracts can no longer be picked. The lookup methods map each
 * EntrustField to its caption or value widget, and isValid checks code, selected contract and
 * amount before the base checks.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.items;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.types.EntrustField;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.types.EntrustViewAction;
import com.wellebex.winner.pazq.util.StringUtils;

public class OptionExerciseView extends TradeEntrustMainView {
	private android.widget.EditText codeEdit;
	private android.widget.Spinner contractSpinner;
	private android.widget.TextView nameView;
	private android.widget.TextView availableFundsView;
	private android.widget.TextView availableBuyAmountView;
	private android.widget.EditText amountEdit;

	public OptionExerciseView(Context context) {
		super(context);
	}

	public OptionExerciseView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.trade_option_exercise_view;
	}

	@Override
	protected void initViews() {
		codeEdit = (android.widget.EditText) findViewById(R.id.trade_code);
		contractSpinner = (android.widget.Spinner) findViewById(R.id.trade_contract);
		nameView = (android.widget.TextView) findViewById(R.id.trade_name);
		availableFundsView = (android.widget.TextView) findViewById(R.id.trade_available_funds);
		availableBuyAmountView = (android.widget.TextView) findViewById(R.id.trade_available_buy_amount);
		amountEdit = (android.widget.EditText) findViewById(R.id.trade_amount);
		addLimitedWatcher(codeEdit, 3);
		addLimitedWatcher(amountEdit, 4);
	}

	@Override
	public android.widget.TextView findTextView(EntrustField field) {
		android.widget.TextView label = null;
		switch (field) {
		case code:
			label = (android.widget.TextView) findViewById(R.id.trade_code_label);
			break;
		case contract:
			label = (android.widget.TextView) findViewById(R.id.trade_contract_label);
			break;
		case name:
			label = (android.widget.TextView) findViewById(R.id.trade_name_label);
			break;
		case available_funds:
			label = (android.widget.TextView) findViewById(R.id.trade_available_funds_label);
			break;
		case available_buy_amount:
			label = (android.widget.TextView) findViewById(R.id.trade_available_buy_amount_label);
			break;
		case amount:
			label = (android.widget.TextView) findViewById(R.id.trade_amount_label);
			break;
		default:
			break;
		}
		return label;
	}

	/**
	 * contract has no entry here because its value is read from the spinner's selected item;
	 * unmapped fields give null.
	 */
	@Override
	public android.widget.TextView getLabelView(EntrustField field) {
		android.widget.TextView label = null;
		switch (field) {
		case code:
			label = codeEdit;
			break;
		case name:
			label = nameView;
			break;
		case available_funds:
			label = availableFundsView;
			break;
		case available_buy_amount:
			label = availableBuyAmountView;
			break;
		case amount:
			label = amountEdit;
			break;
		default:
			break;
		}
		return label;
	}

	/**
	 * Only contract is served here; every other field goes to the base class.
	 */
	@Override
	public android.widget.Spinner findSpinner(EntrustField field) {
		return EntrustField.contract == field ? contractSpinner : super
				.findSpinner(field);
	}

	/**
	 * Leaves the code, the available funds and the contract spinner untouched.
	 */
	@Override
	protected void onCodeIncomplete() {
		nameView.setText("");
		availableBuyAmountView.setText("");
		amountEdit.setText("");
	}

	/**
	 * Same reset as onCodeIncomplete; unlike OptionEntrustView, the code field is not emptied
	 * here.
	 */
	@Override
	public void onClear() {
		nameView.setText("");
		availableBuyAmountView.setText("");
		amountEdit.setText("");
	}

	@Override
	protected void onEditTextChanged(android.widget.EditText edit, CharSequence s) {
		switch (edit.getId()) {
		case R.id.trade_code:
			// Reads the code field's full text rather than s, so the length test uses its current
			// content.
			String code = codeEdit.getText().toString();
			if (code.length() >= 6) {
				notifyAction(EntrustViewAction.QUERY_CODE);
			} else {
				// A new empty adapter drops any contracts loaded for the previous code; e.g.
				// deleting one digit of a six-character code leaves five and empties the spinner.
				contractSpinner.setAdapter(new ArrayAdapter(getContext(),
						android.R.layout.simple_spinner_item));
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The base notification runs first, then the funds query is requested on every call.
	 */
	@Override
	protected void notifyViewInit() {
		super.notifyViewInit();
		notifyAction(EntrustViewAction.QUERY_AVAILABLE_FUNDS);
	}

	/**
	 * The contract check treats both no selection and an item with empty text as missing; the
	 * first failing field shows its toast and gives false, and super.isValid runs only when all
	 * three pass.
	 */
	@Override
	public boolean isValid() {
		boolean valid = false;
		if (TextUtils.isEmpty(getLabelValue(EntrustField.code))) {
			StringUtils.showToast("标的证券不能为空.");
		} else if (findSpinner(EntrustField.contract).getSelectedItem() == null
				|| TextUtils.isEmpty(findSpinner(EntrustField.contract)
				.getSelectedItem().toString())) {
			StringUtils.showToast("合约代码不能为空.");
		} else if (TextUtils.isEmpty(getLabelValue(EntrustField.amount))) {
			StringUtils.showToast("行权数量不能为空.");
		} else {
			valid = super.isValid();
		}
		return valid;
	}

}
