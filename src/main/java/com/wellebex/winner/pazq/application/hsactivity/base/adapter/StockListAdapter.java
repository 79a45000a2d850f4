/*
 * Builds each row of a horizontally scrolling quote list as a name cell followed by a nested
 * LinearLayout of value cells, each a quarter of the screen width. The kinds array decides the
 * columns. getView moves the packet's cursor to the row, has ChangeFormatUtil turn it into one
 * QuoteItem per kind, and writes their text and color into the cells. Rows are reused from
 * convertView, whose cell count was fixed when it was built for the same kinds.
 */
package com.wellebex.winner.pazq.application.hsactivity.base.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.sdk.comm.packet.market.quote.QuotePacket;
import com.wellebex.sdk.net.protocol.packet.quote.AutoDataPacket;
import com.wellebex.winner.pazq.util.ChangeFormatUtil;

/**
 * 横向滚动的行情列表（HListView）的适配器：数据为排序应答，每行一条记录；
 * 行的第一格为名称（和代码），其余各格按列类别显示（见 ChangeFormatUtil），宽度与标题行的列相同.
 */
public class StockListAdapter extends BaseAdapter {

	/** 一格的显示：文字和颜色（及格内的几个小项，如外汇的对应币种） */
	public static class QuoteItem {
		private final String text;
		private final int color;
		private final QuoteItem[] subItems;

		public QuoteItem(String text, int color) {
			// An empty array rather than null, so callers can loop over sub-items without a null
			// check.
			this(text, color, new QuoteItem[0]);
		}

		public QuoteItem(String text, int color, QuoteItem[] subItems) {
			this.text = text;
			this.color = color;
			this.subItems = subItems;
		}

		public QuoteItem[] getSubItems() {
			return subItems;
		}

		public String getText() {
			return text;
		}

		public int getColor() {
			return color;
		}
	}

	/** 列数按屏宽的四分之一排 */
	private static final int COLUMNS_PER_SCREEN = 4;

	private final Context context;
	/** 各列类别，第一个（和第二个为代码时）为第一格 */
	private final byte[] kinds;
	private final int sortIndex;
	private QuotePacket packet;
	private int count;
	/**
	 * -1 marks no selected row, since no position equals it.
	 */
	private int selectedPosition = -1;

	/**
	 * @param kinds     各列的类别
	 * @param sortIndex 排序列（不影响显示）
	 */
	public StockListAdapter(Context context, byte[] kinds, int sortIndex) {
		this.context = context;
		this.kinds = kinds;
		this.sortIndex = sortIndex;
	}

	public void setData(QuotePacket packet, int count) {
		this.packet = packet;
		this.count = count;
	}

	public QuotePacket getPacket() {
		return packet;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setSelectedPosition(int position) {
		this.selectedPosition = position;
	}

	/** 把推送的行情并入当前数据（排序方式、排序列不变） */
	public void updateAutoData(AutoDataPacket autoPacket, int sortOrder, byte sortKind, int sortFieldId) {
		// The sort arguments are not used here.
		ChangeFormatUtil.applyAutoPacket(packet, autoPacket, kinds);
	}

	@Override
	public int getCount() {
		// Example: a count of 50 over a packet of 30 rows shows 30.
		return packet == null ? 0 : Math.min(count, packet.getRowCount());
	}

	/** 移到第position行的排序应答 */
	@Override
	public Object getItem(int position) {
		if (packet == null) {
			return null;
		}
		packet.setIndex(position);
		return packet;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Example: a 1080px wide screen gives 270px cells.
		int width = context.getResources().getDisplayMetrics().widthPixels / COLUMNS_PER_SCREEN;
		// When the second kind is the code or negative it belongs to the first cell, so value
		// cells start at kind 2: kinds name, code, price, change give two value cells, while kinds
		// name, price give one.
		boolean codeInFirst = kinds.length > 1 && kinds[1] == ChangeFormatUtil.KIND_CODE;
		// a negative second kind only holds the code's place (rows without a code, e.g. blocks)
		int first = codeInFirst || kinds.length > 1 && kinds[1] < 0 ? 2 : 1;
		LinearLayout row = (LinearLayout) convertView;
		if (row == null) {
			row = new LinearLayout(context);
			row.setOrientation(LinearLayout.HORIZONTAL);
			TextView name = new TextView(context);
			name.setLayoutParams(new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
			name.setSingleLine(false);
			name.setEllipsize(TextUtils.TruncateAt.END);
			row.addView(name);
			LinearLayout columns = new LinearLayout(context);
			for (int i = first; i < kinds.length; i++) {
				TextView cell = new TextView(context);
				cell.setLayoutParams(new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
				cell.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
				cell.setSingleLine(true);
				columns.addView(cell);
			}
			row.addView(columns);
		}
		// Called only to move the packet's cursor to this row.
		getItem(position);
		QuoteItem[] items = ChangeFormatUtil.toQuoteItems(packet, kinds);
		TextView name = (TextView) row.getChildAt(0);
		name.setText(codeInFirst ? items[0].getText() + "\n" + items[1].getText() : items[0].getText());
		LinearLayout columns = (LinearLayout) row.getChildAt(1);
		for (int i = first; i < kinds.length; i++) {
			// i - first turns a kind index into a child index among the value cells.
			TextView cell = (TextView) columns.getChildAt(i - first);
			cell.setText(items[i].getText());
			cell.setTextColor(items[i].getColor());
		}
		// Both colors are set so a recycled row drops an old highlight.
		row.setBackgroundColor(position == selectedPosition ? Color.LTGRAY : Color.TRANSPARENT);
		return row;
	}
}
