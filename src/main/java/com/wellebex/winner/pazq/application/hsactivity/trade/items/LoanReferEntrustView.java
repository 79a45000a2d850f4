/*
 * Entrust form for financing or securities lending. It holds a contract code, an amount, a
 * counterparty contract number and a flag checkbox, which the base TradeEntrustMainView reaches
 * through getLabelView and findCheckBox by EntrustField. isValid checks the text fields, and
 * onClear resets all four views.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.items;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.types.EntrustField;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.types.EntrustViewAction;
import com.wellebex.winner.pazq.util.StringUtils;

/**
 * 融资/融券 交易委托页面
 * 
 */
public class LoanReferEntrustView extends TradeEntrustMainView {

	private EditText codeEdit;
	private EditText amountEdit;
	private EditText oppNoEdit;
	private CheckBox flagCheckBox;

	public LoanReferEntrustView(Context context) {
		super(context);
	}

	public LoanReferEntrustView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void initViews() {
		super.initViews();
		codeEdit = (EditText) findViewById(R.id.trade_code);
		amountEdit = (EditText) findViewById(R.id.trade_amount);
		oppNoEdit = (EditText) findViewById(R.id.trade_oppno);
		flagCheckBox = (CheckBox) findViewById(R.id.trade_flag);

		addLimitedWatcher(codeEdit, 1);
		addLimitedWatcher(amountEdit, 1);
		addLimitedWatcher(oppNoEdit, 1);

		codeEdit.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Fires on every focus change, whether the field gains or loses focus.
				notifyAction(EntrustViewAction.CODE_LOST_FOCUS);
			}
		});
	}

	@Override
	protected int getLayoutId() {
		return R.layout.loan_refer_entrust_view;
	}

	@Override
	public TextView getLabelView(EntrustField label) {
		TextView view = null;
		switch (label) {
		case code:
			view = codeEdit;
			break;
		case amount:
			view = amountEdit;
			break;
		case oppno:
			view = oppNoEdit;
			break;
		default:
			break;
		}
		return view;
	}

	@Override
	public CheckBox findCheckBox(EntrustField label) {
		// Only the flag field has a checkbox; any other label returns null.
		CheckBox view = null;
		switch (label) {
		case flag:
			view = flagCheckBox;
			break;
		default:
			break;
		}
		return view;
	}

	@Override
	public boolean isValid() {
		boolean valid = true;
		// The checks run in the order code, amount, counterparty number and stop at the first
		// failure, so only one toast is shown. The flag checkbox is never checked.
		valid = !StringUtils.isBlank(codeEdit.getText().toString());
		if (!valid) {
			StringUtils.showToast("合约编号不能为空");
			return valid;
		}
		// Amount validity is decided by the inherited isAmountValid, not by a blank check as for
		// the other fields.
		valid = isAmountValid(amountEdit);
		if (!valid) {
			StringUtils.showToast("请输入正确的数量");
			return valid;
		}
		valid = !StringUtils.isBlank(oppNoEdit.getText().toString());
		if (!valid) {
			StringUtils.showToast("对手方证金合约编号不能为空");
			return valid;
		}
		return valid;
	}

	@Override
	public void onClear() {
		super.onClear();
		codeEdit.setText("");
		amountEdit.setText("");
		oppNoEdit.setText("");
		// Unchecked on clear so that a new order starts without the flag.
		flagCheckBox.setChecked(false);
	}

}
