package com.wellebex.winner.pazq.application.hsactivity.trade.stockrepurchase.item;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.winner.pazq.application.hsactivity.trade.base.items.TradeHistroyAdapter;

/**
 * Table of the repayment calendar of MyRepurchaseActivity: under each date, the rows' change reason
 * and estimated outflow, the two columns the page titles.
 */
public class CalendarTableAdapter extends TradeHistroyAdapter {

	public CalendarTableAdapter(Context context, String dateKey) {
		super(context, dateKey);
	}

	@Override
	protected void onRowCreated(LinearLayout row, int position) {
		for (String field : new String[] { "change_reason", "out_balance" }) {
			TextView cell = new TextView(context);
			cell.setGravity(Gravity.CENTER);
			cell.setText(query.getInfoByParam(field));
			row.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
	}
}
