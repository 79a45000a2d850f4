/*
 * Shows A+H rows that AhItemRenderer has already filled. Each row has four equal-width text cells,
 * built once and then reused. setItems swaps in the caller's list by reference and refreshes the
 * view.
 */
package com.wellebex.winner.pazq.application.hsactivity.quote.hk;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A+H 对照表：每行名称、比价、H股价、A股价.
 */
public class AhListAdapter extends BaseAdapter {

	private final Context context;
	private List<AhItem> items = new ArrayList<AhItem>();

	public AhListAdapter(Context context) {
		this.context = context;
	}

	public void setItems(List<AhItem> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is cast straight to a row, which holds because this adapter only ever
		// returns rows it built below.
		LinearLayout row = (LinearLayout) convertView;
		if (row == null) {
			row = new LinearLayout(context);
			int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
			row.setPadding(pad, pad, pad, pad);
			for (int i = 0; i < 4; i++) {
				TextView cell = new TextView(context);
				cell.setTextColor(Color.WHITE);
				cell.setGravity(i == 0 ? Gravity.LEFT : Gravity.RIGHT);
				// Width 0 with weight 1 splits the row into four equal columns; the name cell is
				// left-aligned and the three number cells are right-aligned.
				cell.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
				row.addView(cell);
			}
		}
		AhItem item = items.get(position);
		// The order here must match the cell order: name, ratio, H price, A price.
		String[] texts = { item.name, item.ratio, item.hPrice, item.aPrice };
		for (int i = 0; i < texts.length; i++) {
			((TextView) row.getChildAt(i)).setText(texts[i]);
		}
		return row;
	}
}
