/*
 * Builds an over-the-counter fund order form from its own layout and maps each EntrustField to a
 * caption TextView or to a value widget, so the shared base view can read and fill fields by kind.
 * Once the view is set up it requests available funds. A partial code wipes the values tied to the
 * old code, onClear empties every value widget, and isValid checks only the amount input.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.items;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.types.EntrustField;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.types.EntrustViewAction;
import com.wellebex.winner.pazq.util.StringUtils;

/**
 * 场外基金委托买卖视图。
 */
public class FundOTCEntrustView extends TradeEntrustMainView {

	private TextView codeLabel;
	private TextView nameLabel;
	private TextView dateLabel;
	private TextView yieldLabel;
	private TextView availableLabel;
	private TextView amountLabel;

	private EditText codeInput;
	private TextView nameText;
	private TextView dateText;
	private TextView yieldText;
	private TextView availableText;
	private EditText amountInput;

	private Context context;

	public FundOTCEntrustView(Context context) {
		super(context);
		this.context = context;
	}

	public FundOTCEntrustView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	@Override
	protected void initViews() {
		inflate(getContext(), R.layout.trade_fund_otc_entrust_view, this);

		codeLabel = (TextView) findViewById(R.id.trade_code_label);
		nameLabel = (TextView) findViewById(R.id.trade_name_label);
		dateLabel = (TextView) findViewById(R.id.trade_date_label);
		yieldLabel = (TextView) findViewById(R.id.trade_yield_label);
		availableLabel = (TextView) findViewById(R.id.trade_available_label);
		amountLabel = (TextView) findViewById(R.id.trade_amount_label);

		codeInput = (EditText) findViewById(R.id.trade_code);
		nameText = (TextView) findViewById(R.id.trade_name);
		dateText = (TextView) findViewById(R.id.trade_date);
		yieldText = (TextView) findViewById(R.id.trade_yield);
		availableText = (TextView) findViewById(R.id.trade_available);
		amountInput = (EditText) findViewById(R.id.trade_amount);

		// Both calls take the widgets found above, so they must follow the findViewById lookups;
		// the code input gets a limited watcher with argument 3, and the amount input is
		// registered with the base view.
		addLimitedWatcher(codeInput, 3);
		registerEditText(amountInput);
	}

	@Override
	protected void notifyViewInit() {

		// 查询可用金额
		notifyAction(EntrustViewAction.QUERY_AVAILABLE_FUNDS);
	}

	@Override
	public TextView findTextView(EntrustField label) {

		TextView view = null;

		// Maps a field to its caption; available_shares and available_funds share one caption, any
		// unlisted field yields null, and a null label throws NullPointerException from the
		// switch.
		switch (label) {

		case code:
			view = codeLabel;
			break;

		case name:
			view = nameLabel;
			break;

		case date:
			view = dateLabel;
			break;

		case yield:
			view = yieldLabel;
			break;

		case available_shares:
		case available_funds:
			view = availableLabel;
			break;

		case amount:
			view = amountLabel;
			break;
		}

		return view;
	}

	@Override
	public TextView getLabelView(EntrustField label) {

		TextView view = null;

		// Same field mapping as findTextView but to the value widgets: code and amount map to
		// editable inputs, the others to display-only TextViews, and unlisted fields give null.
		switch (label) {

		case code:
			view = codeInput;
			break;

		case name:
			view = nameText;
			break;

		case date:
			view = dateText;
			break;

		case yield:
			view = yieldText;
			break;

		case available_shares:
		case available_funds:
			view = availableText;
			break;

		case amount:
			view = amountInput;
			break;
		}

		return view;
	}

	@Override
	protected void onCodeIncomplete() {

		// Unlike onClear, leaves codeInput and availableText alone, so a partial code only wipes
		// the name, date, yield and amount shown for the previous code.
		nameText.setText("");
		dateText.setText("");
		yieldText.setText("");
		amountInput.setText("");
	}

	@Override
	public void onClear() {

		codeInput.setText("");
		nameText.setText("");
		dateText.setText("");
		yieldText.setText("");
		availableText.setText("");
		amountInput.setText("");
	}

	@Override
	public boolean isValid() {

		// On failure the toast text is built from the current amount caption, so relabeling
		// amountLabel changes the message.
		boolean bool = this.isAmountValid(amountInput);

		if (!bool) {
			StringUtils.showToast("请输入正确的" + amountLabel.getText());
		}

		return bool;
	}
}
