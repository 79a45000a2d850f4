/*
 * Credit trade entrust tab built on TradeEntrustMainView. It holds code, name, term date spinner,
 * rate, entrust type spinner, agreement number, available amount and amount views, which the base
 * class reaches by EntrustField through getLabelView and findSpinner. The entrust type selection
 * decides whether the agreement number is editable and whether it is required. onCodeIncomplete
 * clears the values tied to the previous code, and onClear also clears the code.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.items;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.types.EntrustField;
import com.wellebex.winner.pazq.util.StringUtils;

/**
 * 信用交易委托Tab
 * 
 */
public class LoanTradeEntrustView extends TradeEntrustMainView {

	private EditText codeEdit;
	private TextView nameText;
	private Spinner dateSpinner;
	private TextView rateText;
	private Spinner typeSpinner;
	private EditText entrustNoEdit;
	private TextView enableAmountText;
	private EditText amountEdit;

	public LoanTradeEntrustView(Context context) {
		super(context);
	}

	public LoanTradeEntrustView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.trade_loan_entrust_view;
	}

	@Override
	protected void initViews() {
		super.initViews();
		codeEdit = (EditText) findViewById(R.id.trade_code);
		nameText = (TextView) findViewById(R.id.trade_name);
		dateSpinner = (Spinner) findViewById(R.id.trade_date);
		rateText = (TextView) findViewById(R.id.trade_rate);
		typeSpinner = (Spinner) findViewById(R.id.trade_type);
		entrustNoEdit = (EditText) findViewById(R.id.trade_no);
		enableAmountText = (TextView) findViewById(R.id.trade_available);
		amountEdit = (EditText) findViewById(R.id.trade_amount);

		addLimitedWatcher(codeEdit, 3);
		addLimitedWatcher(entrustNoEdit, 3);
		addLimitedWatcher(amountEdit, 1);

		// Registers the type spinner with the base class so that its selections reach
		// onSpinnerItemSelected below.
		setItemSelectedListener(typeSpinner);

		// Position 0 is the intent entrust and 1 the confirmed entrust; onSpinnerItemSelected and
		// isValid depend on this order.
		ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(
				getContext(), R.layout.spinner_item_mktbuy, new String[] {
						"意向委托", "确定委托" });
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		typeSpinner.setAdapter(adapter);
	}

	@Override
	public TextView getLabelView(EntrustField label) {
		TextView view = null;
		switch (label) {
		case amount:
			view = amountEdit;
			break;
		case code:
			view = codeEdit;
			break;
		case name:
			view = nameText;
			break;
		case rate:
			view = rateText;
			break;
		case enableamount:
			view = enableAmountText;
			break;
		case entrustno:
			view = entrustNoEdit;
			break;
		default:
			break;
		}
		return view;
	}

	@Override
	public Spinner findSpinner(EntrustField label) {
		Spinner view = null;
		switch (label) {
		case date:
			view = dateSpinner;
			break;
		case type:
			view = typeSpinner;
			break;
		default:
			break;
		}
		return view;
	}

	@Override
	protected void onSpinnerItemSelected(AdapterView<?> spinner, int position) {
		super.onSpinnerItemSelected(spinner, position);
		// The type spinner is identified by view id; selections on the date spinner go only to the
		// base handler.
		if (spinner.getId() == findSpinner(EntrustField.type).getId()) {
			switch (position) {
			case 0:
				// Disabling the field keeps any text already in it; the field is only enabled
				// again at position 1.
				entrustNoEdit.setEnabled(false);
				break;
			case 1:
				entrustNoEdit.setEnabled(true);
				break;
			}
		}
	}

	@Override
	public boolean isValid() {
		boolean isvaled = false;
		// The agreement number is required only for the confirmed entrust at position 1.
		if (typeSpinner.getSelectedItemPosition() == 1
				&& StringUtils.isBlank(entrustNoEdit.getText().toString())) {
			StringUtils.showToast("约定号不能为空");
			return false;
		}

		// Only blankness is checked here; any further amount rules come from super.isValid.
		if (StringUtils.isBlank(amountEdit.getText().toString())) {
			StringUtils.showToast("委托数量不能为空");
			return false;
		}
		// Reached only after both local checks pass, so the base checks never show a second toast
		// after a local failure.
		isvaled = super.isValid();
		return isvaled;
	}

	@Override
	protected void onCodeIncomplete() {
		super.onCodeIncomplete();
		// The code itself is kept so the user can finish typing; only the values that belonged to
		// the previous code are cleared.
		nameText.setText("");
		rateText.setText("");
		entrustNoEdit.setText("");
		enableAmountText.setText("");
		amountEdit.setText("");
	}

	@Override
	public void onClear() {
		// Clears the code as well, but leaves both spinner selections as they were.
		super.onClear();
		codeEdit.setText("");
		nameText.setText("");
		rateText.setText("");
		entrustNoEdit.setText("");
		enableAmountText.setText("");
		amountEdit.setText("");
	}

}
