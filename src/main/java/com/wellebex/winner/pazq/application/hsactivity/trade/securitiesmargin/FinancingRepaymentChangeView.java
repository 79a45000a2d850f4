/*
 * Provides the entrust view for the repayment-mode change, built from its own layout and a single
 * spinner that holds three repayment choices. findSpinner returns that spinner only for
 * EntrustField.spinner and null for any other field. getLabelView returns null for every label,
 * and onClear selects the first choice again.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.securitiesmargin;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.types.EntrustField;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.TradeEntrustMainView;

/**
 * 融资负债偿还模式调整界面
 */
public class FinancingRepaymentChangeView extends TradeEntrustMainView {

	private Spinner repaySpinner;

	public FinancingRepaymentChangeView(Context context) {
		super(context);
	}

	public FinancingRepaymentChangeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.financing_repayment_change_view;
	}

	@Override
	protected void initViews() {
		repaySpinner = (Spinner) findViewById(R.id.repay_sp);

		// The order of these entries matters, because the business sends position plus one as
		// repaid_type. The second entry therefore submits "2".
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(),
				R.layout.spinner_item_mktbuy,
				new String[] { "按合约开仓日期,全部偿还负债",
						"本证券优先,全部偿还负债", "仅偿还本证券负债" });
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		repaySpinner.setAdapter(adapter);
	}

	@Override
	public TextView getLabelView(EntrustField label) {
		return null;
	}

	@Override
	public Spinner findSpinner(EntrustField label) {
		Spinner spinnerView = null;
		// For every label other than spinner, the switch leaves spinnerView null.
		switch (label) {
		case spinner:
			spinnerView = repaySpinner;
			break;
		}
		return spinnerView;
	}

	@Override
	public void onClear() {
		// Position 0 is the first option, so after a clear a submit sends repaid_type "1".
		repaySpinner.setSelection(0);
	}

	@Override
	public String getLabelValue(EntrustField label) {
		return super.getLabelValue(label);
	}

}
