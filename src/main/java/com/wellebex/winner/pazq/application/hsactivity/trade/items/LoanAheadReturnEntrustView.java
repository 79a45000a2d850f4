/*
 * Entrust form for early loan repayment, built on TradeEntrustMainView. It holds a contract code
 * field, a date field and a reason spinner with four fixed choices. The base class reaches these
 * views by EntrustField through getLabelView and findSpinner, and notifyAction reports code focus
 * changes.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.items;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.types.EntrustField;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.types.EntrustViewAction;
import com.wellebex.winner.pazq.util.StringUtils;

import java.util.Calendar;

/**
 * 融资提前还款委托界面
 * 
 */
public class LoanAheadReturnEntrustView extends TradeEntrustMainView {
	private EditText codeEdit;
	private EditText dateEdit;
	private Spinner reasonSpinner;

	public LoanAheadReturnEntrustView(Context context) {
		super(context);
	}

	public LoanAheadReturnEntrustView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void initViews() {
		super.initViews();
		codeEdit = (EditText) findViewById(R.id.trade_code);
		dateEdit = (EditText) findViewById(R.id.trade_date);
		reasonSpinner = (Spinner) findViewById(R.id.trade_reason);

		addLimitedWatcher(codeEdit, 1);
		// TYPE_NULL stops the soft keyboard from opening; the date is set by onClear to today's
		// date instead of being typed.
		dateEdit.setInputType(InputType.TYPE_NULL);

		ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(
				getContext(), R.layout.spinner_item_mktbuy, new String[] {
						"司法冻结", "要约收购", "召开股东大会", "其它原因" });
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		reasonSpinner.setAdapter(adapter);

		codeEdit.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// hasFocus is not checked, so the action is sent both when the code gains focus
				// and when it loses it.
				notifyAction(EntrustViewAction.CODE_LOST_FOCUS);
			}
		});
	}

	@Override
	protected int getLayoutId() {
		return R.layout.loan_return_entrust_view;
	}

	@Override
	public TextView getLabelView(EntrustField label) {
		// Any field other than code or date maps to null.
		TextView view = null;
		switch (label) {
		case code:
			view = codeEdit;
			break;
		case date:
			view = dateEdit;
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
		case reason:
			view = reasonSpinner;
			break;
		default:
			break;
		}
		return view;
	}

	@Override
	public boolean isValid() {
		// Only the contract code is checked; the date and the reason are not validated.
		boolean valid = !StringUtils.isBlank(codeEdit.getText().toString());
		if (!valid) {
			StringUtils.showToast("合约编号不能为空");
		}
		return valid;
	}

	@Override
	public void onClear() {
		super.onClear();
		codeEdit.setText("");
		// The date is reset to today rather than emptied, so a cleared form still carries a date.
		dateEdit.setText(StringUtils.formatDate(Calendar.getInstance()));
	}
}
