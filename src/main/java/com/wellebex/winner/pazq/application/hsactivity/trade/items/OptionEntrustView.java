/*
 * Entrust form for an option order, built from trade_option_entrust_view, with an underlying code,
 * a contract code, a covered check box, a price type spinner, price and amount inputs and an
 * embedded T-report view. Typing drives the flow: six or more code characters ask the host for
 * QUERY_CODE, a shorter code empties the contract, and eight or more contract characters ask for
 * QUERY_CONTRACT. The T-report feeds picked codes into the contract field, so picks and typing
 * take the same path. The find and label methods map each EntrustField to its caption or value
 * widget for the base class.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.items;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.types.EntrustField;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.types.EntrustViewAction;
import com.wellebex.winner.pazq.util.StringUtils;

public class OptionEntrustView extends TradeEntrustMainView {
	private android.widget.EditText codeEdit;
	private android.widget.EditText contractEdit;
	private android.widget.TextView nameView;
	private android.widget.CheckBox coveredCheckBox;
	private android.widget.Spinner propSpinner;
	private android.widget.EditText priceEdit;
	private android.widget.EditText amountEdit;
	private TradeTReportView tReportView;

	public OptionEntrustView(Context context) {
		super(context);
	}

	public OptionEntrustView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.trade_option_entrust_view;
	}

	@Override
	protected void initViews() {
		codeEdit = (android.widget.EditText) findViewById(R.id.trade_code);
		tReportView = (TradeTReportView) findViewById(R.id.trade_treport);
		contractEdit = (android.widget.EditText) findViewById(R.id.trade_contract);
		nameView = (android.widget.TextView) findViewById(R.id.trade_name);
		coveredCheckBox = (android.widget.CheckBox) findViewById(R.id.trade_covered);
		propSpinner = (android.widget.Spinner) findViewById(R.id.trade_prop);
		priceEdit = (android.widget.EditText) findViewById(R.id.trade_price);
		amountEdit = (android.widget.EditText) findViewById(R.id.trade_amount);
		addLimitedWatcher(codeEdit, 3);
		addLimitedWatcher(contractEdit, 3);
		addLimitedWatcher(priceEdit, 4);
		registerEditText(amountEdit);

		// Picking a code in the T-report fills the contract field. That triggers the
		// contract-length check in onEditTextChanged, which can start a contract query.
		tReportView.setDataListener(new TradeTReportView.DataListener() {
			@Override
			public void onDataChanged(String code) {
				contractEdit.setText(code);
			}
		});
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
		case prop:
			label = (android.widget.TextView) findViewById(R.id.trade_prop_label);
			break;
		case price:
			label = (android.widget.TextView) findViewById(R.id.trade_price_label);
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
	 * prop and covered have no entry here; their values come from findSpinner and findCheckBox,
	 * and unmapped fields give null.
	 */
	@Override
	public android.widget.TextView getLabelView(EntrustField field) {
		android.widget.TextView label = null;
		switch (field) {
		case code:
			label = codeEdit;
			break;
		case contract:
			label = contractEdit;
			break;
		case name:
			label = nameView;
			break;
		case price:
			label = priceEdit;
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
	 * Unlike the other entrust views, fields other than prop are not passed to the base class, so
	 * they give null.
	 */
	@Override
	public android.widget.Spinner findSpinner(EntrustField field) {
		android.widget.Spinner label = null;
		switch (field) {
		case prop:
			label = propSpinner;
			break;
		default:
			break;
		}
		return label;
	}

	@Override
	public android.widget.CheckBox findCheckBox(EntrustField field) {
		return EntrustField.covered == field ? coveredCheckBox : super
				.findCheckBox(field);
	}

	@Override
	public LinearLayout findLayout(EntrustField field) {
		return EntrustField.treport == field ? tReportView : super
				.findLayout(field);
	}

	/**
	 * Keeps the code and contract text and resets the rest, with the price type spinner back on
	 * its first entry.
	 */
	@Override
	protected void onCodeIncomplete() {
		nameView.setText("");
		coveredCheckBox.setChecked(false);
		propSpinner.setSelection(0);
		priceEdit.setText("");
		amountEdit.setText("");
	}

	/**
	 * Unlike onCodeIncomplete, this also empties the code field; contractEdit is not touched here.
	 */
	@Override
	public void onClear() {
		codeEdit.setText("");
		nameView.setText("");
		coveredCheckBox.setChecked(false);
		propSpinner.setSelection(0);
		priceEdit.setText("");
		amountEdit.setText("");
	}

	@Override
	protected void onEditTextChanged(android.widget.EditText edit, CharSequence s) {
		// For example, typing "60000" empties the contract field, the sixth character sends
		// QUERY_CODE, and each further character sends it again because the test is >= 6.
		switch (edit.getId()) {
		case R.id.trade_code:
			if (s.length() >= 6) {
				notifyAction(EntrustViewAction.QUERY_CODE);
			} else {
				contractEdit.setText("");
			}
			break;
		case R.id.trade_contract:
			// Contract text of eight or more characters, such as a code set by the T-report, sends
			// QUERY_CONTRACT; shorter text does nothing.
			if (s.length() >= 8) {
				notifyAction(EntrustViewAction.QUERY_CONTRACT);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Checks code, contract, price and amount in that order; the first empty one shows its toast
	 * and gives false without running super.isValid.
	 */
	@Override
	public boolean isValid() {
		boolean valid = false;
		if (TextUtils.isEmpty(getLabelValue(EntrustField.code))) {
			StringUtils.showToast("标的证券不能为空.");
		} else if (TextUtils.isEmpty(getLabelValue(EntrustField.contract))) {
			StringUtils.showToast("合约代码不能为空.");
		} else if (TextUtils.isEmpty(getLabelValue(EntrustField.price))) {
			StringUtils.showToast("委托价格不能为空.");
		} else if (TextUtils.isEmpty(getLabelValue(EntrustField.amount))) {
			StringUtils.showToast("行权数量不能为空.");
		} else {
			valid = super.isValid();
		}
		return valid;
	}

	/**
	 * tReportView is assigned in initViews, so this must be called after that has run.
	 */
	public void setReportListener(TradeTReportView.ReportListener tabChangeListener) {
		tReportView.setTabChangeListener(tabChangeListener);
	}
}
