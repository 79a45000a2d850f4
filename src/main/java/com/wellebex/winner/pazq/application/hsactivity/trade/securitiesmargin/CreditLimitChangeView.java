/*
 * Form view for a credit limit application: a spinner with three application types, financing and
 * securities amount fields, and a text view for the credit ratio. initViews looks up the widgets
 * in the layout given by getLayoutId and fills the spinner. Callers reach the widgets through
 * getLabelView and findSpinner, keyed by EntrustField. isValid requires both amounts before
 * deferring to the base check, and onClear resets the spinner and empties both fields.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.securitiesmargin;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.types.EntrustField;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.TradeEntrustMainView;
import com.wellebex.winner.pazq.util.StringUtils;

public class CreditLimitChangeView extends TradeEntrustMainView {

	private Spinner typeSpinner;

	private EditText financingEdit;
	private EditText securitiesEdit;

	private TextView creditTextView;

	public CreditLimitChangeView(Context context) {
		super(context);
	}

	public CreditLimitChangeView(Context context,
			AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.credit_limit_change_view;
	}

	@Override
	protected void initViews() {
		typeSpinner = (Spinner) this.findViewById(R.id.credit_type_sp);
		financingEdit = (EditText) this.findViewById(R.id.financing_et);
		securitiesEdit = (EditText) this.findViewById(R.id.securities_et);
		creditTextView = (TextView) this.findViewById(R.id.credit_tv);

		// The order of these entries fixes the spinner positions that
		// CreditLimitChangeBusiness.onSubmit maps to type codes "0", "2" and "3".
		ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(
				getContext(), R.layout.spinner_item_mktbuy, new String[] {
						"首次申请", "额度调整申请", "重新征信申请" });
		spinnerAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		typeSpinner.setAdapter(spinnerAdapter);
		
		// The inherited addLimitedWatcher is applied to both amount fields with the argument 4.
		addLimitedWatcher(securitiesEdit, 4);
		addLimitedWatcher(financingEdit, 4);
	}

	@Override
	public TextView getLabelView(EntrustField label) {
		TextView retView = null;
		// edittext1 is the financing field, edittext2 the securities field and textview the credit
		// ratio; any other field gives null.
		switch (label) {
		case edittext1:
			retView = financingEdit;
			break;
		case edittext2:
			retView = securitiesEdit;
			break;
		case textview:
			retView = creditTextView;
			break;
		default:
			break;
		}
		return retView;
	}

	@Override
	public Spinner findSpinner(EntrustField field) {
		Spinner retView = null;

		// Only EntrustField.spinner resolves to a widget; every other field gives null.
		switch (field) {
		case spinner:
			retView = typeSpinner;
			break;
		default:
			break;
		}

		return retView;
	}

	@Override
	public boolean isValid() {
		boolean check = false;

		String financing = financingEdit.getText().toString();
		String securities = securitiesEdit.getText().toString();

		// The checks run in order, so with both fields empty only the financing prompt appears;
		// the base validation runs only when both fields are filled.
		if (StringUtils.isEmpty((CharSequence) financing)) {
			StringUtils.showToast("请输入融资申请额度。");
		} else if (StringUtils.isEmpty((CharSequence) securities)) {
			StringUtils.showToast("请输入融券申请额度。");
		} else {
			check = super.isValid();
		}

		return check;
	}

	@Override
	public void onClear() {
		// Position 0 restores the first application type; the credit ratio text is left unchanged.
		typeSpinner.setSelection(0);
		securitiesEdit.setText("");
		financingEdit.setText("");
	}

	@Override
	public String getLabelValue(EntrustField label) {

		return super.getLabelValue(label);
	}
}
