package com.wellebex.winner.pazq.application.hsactivity.trade.stockrepurchase.item;

import android.content.Context;

/**
 * The custom products of RepurchaseProductView's rate query, shown as the standard ones are.
 */
public class PersonOptionAdapter extends NormalOptionAdapter {

	public PersonOptionAdapter(Context context) {
		super(context);
	}
}
