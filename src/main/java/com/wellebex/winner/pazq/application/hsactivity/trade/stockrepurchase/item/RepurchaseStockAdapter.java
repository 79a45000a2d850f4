package com.wellebex.winner.pazq.application.hsactivity.trade.stockrepurchase.item;

import android.content.Context;

import java.util.HashMap;

/**
 * The pledgeable stocks of RepurchaseNormalAddActivity: each row shows the stock and what it can
 * raise, and takes the amount asked for it.
 */
public class RepurchaseStockAdapter extends RepurchaseBaseAdapter {

	public interface EditValuesListener {
		void onValuesChanged(HashMap<Integer, String> editValues);
	}

	public RepurchaseStockAdapter(Context context) {
		super(context, "enable_balance");
	}

	protected RepurchaseStockAdapter(Context context, String amountField) {
		super(context, amountField);
	}

	public void setEditValuesListener(final EditValuesListener listener) {
		setOnEditValuesListener(new RepurchaseBaseAdapter.EditValuesListener() {
			@Override
			public void onEditValuesChanged(HashMap<Integer, String> editValues) {
				listener.onValuesChanged(editValues);
			}
		});
	}
}
