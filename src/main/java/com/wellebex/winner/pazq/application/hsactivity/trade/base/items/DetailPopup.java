/*
 * Popup that shows one row of a trade query result as a vertical list of "title: value" lines. The
 * constructor builds the whole view tree in code (title, scrolling list and close button) and
 * sizes the window from the screen. setTitle and setData fill it, and setData rebuilds the list on
 * every call. The caller still has to show the popup.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.base.items;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;

/**
 * 交易查询结果中一行的详情：逐项列出“名称：值”（有标题的列），点“关闭”收起.
 */
public class DetailPopup extends PopupWindow {

	private final Context context;
	private final TextView titleView;
	private final LinearLayout items;

	public DetailPopup(Context context) {
		super(context);
		this.context = context;
		// 12dp converted to pixels. Example: at density 2.0 this gives 24px of padding on each
		// side.
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		root.setPadding(pad, pad, pad, pad);
		titleView = new TextView(context);
		titleView.setTextSize(18);
		titleView.setTextColor(Color.BLACK);
		root.addView(titleView);
		ScrollView scroll = new ScrollView(context);
		items = new LinearLayout(context);
		items.setOrientation(LinearLayout.VERTICAL);
		scroll.addView(items);
		// Height 0 with weight 1 gives the scroll area the space left between the title and the
		// button, so the close button stays on screen for long lists.
		root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		Button close = new Button(context);
		close.setText("关闭");
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		root.addView(close);
		setContentView(root);
		// Multiplication comes before division to keep integer precision. On a 1080x1920 screen
		// the popup is 864x1280.
		int w = context.getResources().getDisplayMetrics().widthPixels * 4 / 5;
		int h = context.getResources().getDisplayMetrics().heightPixels * 2 / 3;
		setWidth(w);
		setHeight(h);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	public void setTitle(int resId) {
		titleView.setText(resId);
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	/** 显示查询结果第row行 */
	public void setData(TradeQueryResult result, int row) {
		// Clearing first means invalid input leaves an empty list rather than the previous row.
		items.removeAllViews();
		if (result == null || row < 0 || row >= result.getRowCount()) {
			return;
		}
		// Moves the result's shared cursor to this row and leaves it there afterwards.
		result.setIndex(row);
		// Columns are 1-based here, running from 1 through getColumnCount inclusive.
		for (int c = 1; c <= result.getColumnCount(); c++) {
			String title = result.getTitle(c);
			// Untitled columns are skipped, and null values show as empty text.
			if (TextUtils.isEmpty(title)) {
				continue;
			}
			TextView line = new TextView(context);
			String value = result.getValue(c);
			line.setText(title + "：" + (value == null ? "" : value));
			line.setTextColor(Color.DKGRAY);
			line.setPadding(0, 6, 0, 6);
			items.addView(line);
		}
	}
}
