/*
 * Builds every row from scratch as a vertical LinearLayout of "title：value" lines, without reusing
 * convertView. With no withdraw listener the row shows each map entry in the map's own iteration
 * order. Once a listener is set, the row instead shows the fixed WITHDRAW_FIELDS titles, looked up
 * by field name, followed by a right-aligned button whose tag is the row map, so one shared
 * listener can tell which row was clicked.
 */
package com.wellebex.winner.pazq.application.hsactivity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/**
 * 交易查询结果列表：每行是一个"名称-值"表，按顺序显示为"名称：值"；
 * 设置了撤单监听时每行带一个"撤单"按钮，按钮的tag是该行的表。
 */
public class TradeListAdapter extends BaseAdapter {

	private final Context context;
	private final List<? extends Map<String, String>> rows;
	private View.OnClickListener withdrawClickListener;

	public TradeListAdapter(Context context, List<? extends Map<String, String>> rows) {
		this.context = context;
		this.rows = rows;
	}

	public void setWithdrawClickListener(View.OnClickListener listener) {
		this.withdrawClickListener = listener;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so getItem and getView are not reached for it.
		return rows == null ? 0 : rows.size();
	}

	@Override
	public Map<String, String> getItem(int position) {
		return rows.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		// Padding is 10dp converted to pixels: at density 2.0 that is 20px left and right and 10px
		// top and bottom.
		int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
		layout.setPadding(pad, pad / 2, pad, pad / 2);
		Map<String, String> row = getItem(position);
		if (withdrawClickListener == null) {
			for (Map.Entry<String, String> e : row.entrySet()) {
				addText(layout, e.getKey(), e.getValue());
			}
		} else {
			// 撤单列表的行是字段名 -> 值：按固定的字段显示其标题与值
			for (String[] field : WITHDRAW_FIELDS) {
				// A field missing from the row still shows its title, with an empty value.
				addText(layout, field[1], row.get(field[0]));
			}
			Button withdraw = new Button(context);
			withdraw.setText("撤单");
			withdraw.setTag(row);
			withdraw.setOnClickListener(withdrawClickListener);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.END;
			layout.addView(withdraw, lp);
		}
		return layout;
	}

	/** 撤单列表显示的字段与标题 */
	private static final String[][] WITHDRAW_FIELDS = {{"stock_name", "证券名称"}, {"stock_code", "证券代码"},
			{"bs_name", "买卖"}, {"entrust_price", "委托价格"}, {"entrust_amount", "委托数量"},
			{"business_amount", "成交数量"}, {"status_name", "状态"}, {"entrust_time", "委托时间"}, {"entrust_no", "委托编号"}};

	private void addText(LinearLayout layout, String title, String value) {
		TextView text = new TextView(context);
		text.setTextColor(Color.DKGRAY);
		text.setText(title + "：" + (value == null ? "" : value));
		layout.addView(text);
	}
}
