/*
 * Entrust form for a covered option order, built from trade_option_covered_view: a covered-type
 * spinner, code and amount inputs, and name and available-amount displays. The base class reaches
 * widgets by EntrustField through these lookups: findTextView returns the caption label,
 * getLabelView returns the widget holding the value, and findSpinner returns the type spinner.
 * Both reset hooks empty the name, available amount and amount but keep the code and the spinner.
 * isValid checks the inputs here before the base validation runs.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.items;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.types.EntrustField;
import com.wellebex.winner.pazq.util.StringUtils;

public class OptionCoveredView extends TradeEntrustMainView {
	private android.widget.Spinner coveredSpinner;
	private android.widget.EditText codeEdit;
	private android.widget.TextView nameView;
	private android.widget.TextView availableBuyAmountView;
	private android.widget.EditText amountEdit;

	public OptionCoveredView(Context context) {
		super(context);
	}

	public OptionCoveredView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.trade_option_covered_view;
	}

	/**
	 * The fields stay null until initViews has run, so the lookups below return null before then.
	 */
	@Override
	protected void initViews() {
		coveredSpinner = (android.widget.Spinner) findViewById(R.id.trade_covered_type);
		codeEdit = (android.widget.EditText) findViewById(R.id.trade_code);
		nameView = (android.widget.TextView) findViewById(R.id.trade_name);
		availableBuyAmountView = (android.widget.TextView) findViewById(R.id.trade_available_buy_amount);
		amountEdit = (android.widget.EditText) findViewById(R.id.trade_amount);
		addLimitedWatcher(codeEdit, 3);
		addLimitedWatcher(amountEdit, 4);
	}

	@Override
	public android.widget.TextView findTextView(EntrustField field) {
		android.widget.TextView label = null;
		switch (field) {
		case covered:
			label = (android.widget.TextView) findViewById(R.id.trade_covered_type_label);
			break;
		case code:
			label = (android.widget.TextView) findViewById(R.id.trade_code_label);
			break;
		case name:
			label = (android.widget.TextView) findViewById(R.id.trade_name_label);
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
	 * covered has no entry here because its value lives in the spinner; it and any other unmapped
	 * field give null.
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
	 * Any field other than covered is passed to the base class.
	 */
	@Override
	public android.widget.Spinner findSpinner(EntrustField field) {
		return EntrustField.covered == field ? coveredSpinner : super
				.findSpinner(field);
	}

	@Override
	protected void onCodeIncomplete() {
		nameView.setText("");
		availableBuyAmountView.setText("");
		amountEdit.setText("");
	}

	@Override
	public void onClear() {
		nameView.setText("");
		availableBuyAmountView.setText("");
		amountEdit.setText("");
	}

	/**
	 * Checks run in order and stop at the first empty field, which shows its own toast and gives
	 * false; super.isValid runs only when code and amount are both filled.
	 */
	@Override
	public boolean isValid() {
		boolean valid = false;
		if (TextUtils.isEmpty(getLabelValue(EntrustField.code))) {
			StringUtils.showToast("证券代码不能为空.");
		} else if (TextUtils.isEmpty(getLabelValue(EntrustField.amount))) {
			StringUtils.showToast("委托数量不能为空.");
		} else {
			valid = super.isValid();
		}
		return valid;
	}
}
