/*
 * TableAdapter that inserts a header row before each run of records sharing the same group column
 * value. setData precomputes positions, which maps list positions to record rows or to headers
 * stored as negative numbers. getCount, getRowIndex, isEnabled and getView all read that map. With
 * a null group the adapter behaves like the plain table.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.base.items;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史委托/成交表格：按分组字段（如init_date）分组，每组前一行显示该组的值.
 */
public class TradeHistroyAdapter extends TableAdapter {

	private final String group;
	/** 列表位置 -> 记录行号；组标题行为 -(行号+1) */
	private final List<Integer> positions = new ArrayList<Integer>();

	public TradeHistroyAdapter(Context context, String group) {
		super(context);
		this.group = group;
	}

	@Override
	public void setData(TradeQueryResult query, List<Integer> titleIndexes) {
		super.setData(query, titleIndexes);
		positions.clear();
		// Without a result or a group column, positions stays empty and the base behaviour
		// applies.
		if (query == null || group == null) {
			return;
		}
		String last = null;
		for (int i = 0; i < query.getRowCount(); i++) {
			query.setIndex(i);
			String value = query.getInfoByParam(group);
			// A header is added each time the value differs from the last non-null value. Rows
			// with a null value get no header and do not reset last. Example: values A, A, B give
			// positions [-1, 0, 1, -3, 2].
			if (value != null && !value.equals(last)) {
				// Using -(i+1) rather than -i keeps the header for row 0 as -1, distinct from
				// record row 0.
				positions.add(-(i + 1));
				last = value;
			}
			positions.add(i);
		}
	}

	@Override
	public int getCount() {
		return group == null ? super.getCount() : positions.size();
	}

	@Override
	public int getRowIndex(int position) {
		if (group == null) {
			return super.getRowIndex(position);
		}
		// Headers and out-of-range positions both map to -1.
		return position >= 0 && position < positions.size() && positions.get(position) >= 0 ? positions.get(position) : -1;
	}

	@Override
	public boolean isEnabled(int position) {
		// Header rows cannot be clicked or selected.
		return getRowIndex(position) >= 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (group == null) {
			return super.getView(position, convertView, parent);
		}
		int row = positions.get(position);
		if (row < 0) {
			// Decodes the header back to its first record so the group value can be read from that
			// row.
			query.setIndex(-row - 1);
			TextView header = new TextView(context);
			int pad = (int) (4 * context.getResources().getDisplayMetrics().density);
			header.setPadding(pad * 2, pad, pad, pad);
			header.setBackgroundColor(Color.LTGRAY);
			header.setText(query.getInfoByParam(group));
			return header;
		}
		// Passes the record row, not the list position, so the base view reads the right record
		// and onRowCreated receives the record index.
		return super.getView(row, convertView, parent);
	}
}
