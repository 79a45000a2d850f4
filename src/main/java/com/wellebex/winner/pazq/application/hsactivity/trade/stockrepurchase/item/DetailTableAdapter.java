package com.wellebex.winner.pazq.application.hsactivity.trade.stockrepurchase.item;

import android.content.Context;

import com.wellebex.winner.pazq.application.hsactivity.trade.base.items.TradeHistroyAdapter;

/**
 * Table of the contract details of MyRepurchaseActivity: the rows grouped under their date field.
 */
public class DetailTableAdapter extends TradeHistroyAdapter {

	public DetailTableAdapter(Context context, String dateKey) {
		super(context, dateKey);
	}
}
