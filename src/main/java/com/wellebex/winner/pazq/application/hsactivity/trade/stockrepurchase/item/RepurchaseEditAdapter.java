/*
 * Lists buy-back contracts in date order by keeping a list of data-row indexes sorted on the
 * dateKey field; it shows back_balance as the amount column. setData rebuilds that order for each
 * new query, and getDataIndex maps positions through it.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.stockrepurchase.item;

import android.content.Context;

import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The contracts of RepurchaseReturnAddActivity, earliest buy-back date first: each row shows the
 * contract's stock and the amount owed, and takes the amount returned.
 */
public class RepurchaseEditAdapter extends RepurchaseBaseAdapter {

	private final String dateKey;
	private final List<Integer> order = new ArrayList<Integer>();

	public RepurchaseEditAdapter(Context context, String dateKey) {
		super(context, "back_balance");
		this.dateKey = dateKey;
	}

	@Override
	public void setData(final TradeQueryResult query, List<Integer> titleIndexes) {
		super.setData(query, titleIndexes);
		order.clear();
		final List<String> dates = new ArrayList<String>();
		// A null query leaves the order empty, and getDataIndex then falls back to identity.
		for (int i = 0; query != null && i < query.getRowCount(); i++) {
			query.setIndex(i);
			order.add(i);
			dates.add(query.getInfoByParam(dateKey));
		}
		Collections.sort(order, new Comparator<Integer>() {
			@Override
			public int compare(Integer a, Integer b) {
				// Dates are compared as strings, which matches date order only when they share one
				// fixed-width digit format.
				return dates.get(a).compareTo(dates.get(b));
			}
		});
	}

	@Override
	public int getDataIndex(int position) {
		// Positions outside the sorted order map to themselves.
		return position >= 0 && position < order.size() ? order.get(position) : position;
	}
}
