/*
 * Adapter showing a TradeQueryResult as rows, where the chosen columns are paired into stacked
 * cells of equal width. getView moves the result's shared cursor to the row and then reads each
 * listed column. Subclasses add to a row through onRowCreated and can remap list positions through
 * getRowIndex. getItem expects setData to have supplied a result.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.base.items;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 交易查询结果表格：每条记录一行，标题列两两一组显示在一格中（上下两行），最多三格.
 */
public class TableAdapter extends BaseAdapter {

	protected final Context context;
	protected TradeQueryResult query;
	protected List<Integer> titleIndexes = new ArrayList<Integer>();

	public TableAdapter(Context context) {
		this.context = context;
	}

	/**
	 * @param titleIndexes 显示的列（最多6列）
	 */
	public void setData(TradeQueryResult query, List<Integer> titleIndexes) {
		this.query = query;
		// Null column lists become empty, which yields rows with no cells.
		this.titleIndexes = titleIndexes == null ? new ArrayList<Integer>() : titleIndexes;
	}

	public TradeQueryResult getQuery() {
		return query;
	}

	@Override
	public int getCount() {
		// A negative row count is clamped to 0.
		return query == null ? 0 : Math.max(0, query.getRowCount());
	}

	/**
	 * 列表位置对应的记录行号，没有对应记录时为-1.
	 */
	public int getRowIndex(int position) {
		// Identity mapping within range and -1 outside it; TradeHistroyAdapter overrides this to
		// skip its header rows.
		return position >= 0 && position < getCount() ? position : -1;
	}

	/**
	 * 查询结果，游标已移到该行.
	 */
	@Override
	public Object getItem(int position) {
		// Returns the result object itself with its cursor moved, not a copy, so a later read sees
		// whatever row the cursor is on at that time.
		query.setIndex(getRowIndex(position));
		return query;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is built on every call and convertView is ignored, so rows are never recycled.
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
		row.setPadding(pad, pad, pad, pad);
		// Uses the position directly rather than getRowIndex. Subclasses that remap positions pass
		// in the record row instead.
		query.setIndex(position);
		// Columns go in steps of two. Example: indexes [3,5,7,9,11] give three cells: 3 over 5, 7
		// over 9, and 11 alone.
		for (int i = 0; i < titleIndexes.size(); i += 2) {
			TextView cell = new TextView(context);
			cell.setGravity(Gravity.CENTER);
			cell.setTextColor(Color.DKGRAY);
			String text = valueOf(titleIndexes.get(i));
			if (i + 1 < titleIndexes.size()) {
				text += "\n" + valueOf(titleIndexes.get(i + 1));
			}
			cell.setText(text);
			// Width 0 with weight 1 gives every cell an equal share of the row.
			row.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		onRowCreated(row, position);
		return row;
	}

	private String valueOf(int column) {
		String v = query.getValue(column);
		// Null becomes an empty string, and other values are trimmed.
		return v == null ? "" : v.trim();
	}

	/**
	 * 行视图创建后，子类可在行上加内容（如操作按钮）.
	 */
	protected void onRowCreated(LinearLayout row, int position) {
	}
}
