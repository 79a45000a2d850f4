/*
 * Shows trade ticks as rows of three equal-width text cells built in code: time, price and volume.
 * Text and colours come from each TickDetailItem at bind time, so recycled rows need no reset.
 */
package com.wellebex.winner.pazq.pingan.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.winner.pazq.application.hsactivity.quote.tick.TickDetailItem;

import java.util.List;

/**
 * 成交明细列表：每行时间、价格、成交量（价格、成交量各带颜色）.
 */
public class TickDetailAdapter extends BaseAdapter {

	private final Context context;
	private final List<TickDetailItem> items;

	public TickDetailAdapter(Context context, List<TickDetailItem> items) {
		this.context = context;
		this.items = items;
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
		LinearLayout row = (LinearLayout) convertView;
		if (row == null) {
			row = new LinearLayout(context);
			// Each of the three cells has zero width and weight 1, so they share the row equally;
			// the first is left-aligned and the other two are right-aligned.
			for (int i = 0; i < 3; i++) {
				TextView cell = new TextView(context);
				cell.setGravity(i == 0 ? Gravity.LEFT : Gravity.RIGHT);
				cell.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
				row.addView(cell);
			}
		}
		TickDetailItem item = items.get(position);
		TextView time = (TextView) row.getChildAt(0);
		time.setText(item.getTime());
		// Time is always grey, while the price and volume colours are set per item on every bind,
		// overwriting whatever a recycled row had.
		time.setTextColor(Color.GRAY);
		TextView price = (TextView) row.getChildAt(1);
		price.setText(item.getPrice());
		price.setTextColor(item.getPriceColor());
		TextView volume = (TextView) row.getChildAt(2);
		volume.setText(item.getVolume());
		volume.setTextColor(item.getVolumeColor());
		return row;
	}
}
