/*
 * Turns trade query results and market data into views and menu entries, and throttles a button
 * with a countdown. createAdapter walks a TablePacket row by row and builds one title-to-value map
 * per row for a TradeListAdapter. getMarketMenuItems maps the security types that MarketManager
 * reports into MenuItem2 entries. createMenuItem builds an icon-and-label row, and startCountDown
 * disables a view until a CountDownTimer ends; the methods share no state.
 */
package com.wellebex.winner.pazq.util;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.sdk.comm.protocol.body.quote.market.model.SecuTypeInfo;
import com.wellebex.sdk.comm.protocol.quote.market.MarketManager;
import com.wellebex.sdk.core.packet.table.TablePacket;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.adapter.TradeListAdapter;
import com.wellebex.winner.pazq.model.MenuItem2;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 交易页面的列表适配器、菜单项及按钮倒计时.
 */
public class TradeAdapterFactory {

	/**
	 * 查询结果的列表适配器：每条记录一行，显示有标题的各列（"标题：值"）.
	 */
	public static TradeListAdapter createAdapter(Context context, TablePacket query) {
		List<LinkedHashMap<String, String>> rows = new ArrayList<LinkedHashMap<String, String>>();
		if (query != null) {
			int[] columns = query.getTitleIndexes();
			// With no title indexes every column is shown, so a packet of 3 columns gets the
			// indexes 0, 1 and 2.
			if (columns == null) {
				columns = new int[query.getColumnCount()];
				for (int i = 0; i < columns.length; i++) {
					columns[i] = i;
				}
			}
			for (int r = 0; r < query.getRowCount(); r++) {
				// getTitle and getValue are read after the cursor is set, so the cursor moves to
				// row r before the inner loop reads the columns.
				query.setIndex(r);
				LinkedHashMap<String, String> row = new LinkedHashMap<String, String>();
				for (int c : columns) {
					String title = query.getTitle(c);
					if (title != null) {
						// Untitled columns are dropped, and when two titles match after trimming
						// the later value replaces the earlier one. A null query gives an adapter
						// with no rows.
						row.put(title.trim(), query.getValue(c));
					}
				}
				rows.add(row);
			}
		}
		return new TradeListAdapter(context, rows);
	}

	/**
	 * 一个市场（如0x1000沪深）的各证券类别，作子市场菜单项：标题为类别名，数据为类别代码.
	 */
	public static ArrayList<MenuItem2> getMarketMenuItems(int marketType) {
		ArrayList<MenuItem2> items = new ArrayList<MenuItem2>();
		// The fixed mask 0xF000 is passed along with the market type, and the items keep the order
		// in which the types are returned.
		for (SecuTypeInfo type : MarketManager.getInstance().getSecuTypes(marketType, 0xF000)) {
			items.add(new MenuItem2(R.string.mt_stockSubMarket, type.name.trim(), 0, type.type));
		}
		return items;
	}

	/**
	 * 图标加文字的菜单项，视图id为文字资源id（点击监听按id区分）.
	 */
	public static View createMenuItem(int iconRes, int textRes, Context context, View.OnClickListener listener) {
		LinearLayout item = new LinearLayout(context);
		item.setOrientation(LinearLayout.HORIZONTAL);
		item.setGravity(Gravity.CENTER_VERTICAL);
		int pad = StringUtils.dip2px(10);
		item.setPadding(pad, pad, pad, pad);
		// Because the view id is the text resource id, one listener can tell the items apart by
		// getId().
		item.setId(textRes);
		ImageView icon = new ImageView(context);
		icon.setImageResource(iconRes);
		item.addView(icon);
		TextView text = new TextView(context);
		text.setText(textRes);
		text.setPadding(pad, 0, 0, 0);
		item.addView(text);
		item.setOnClickListener(listener);
		return item;
	}

	/**
	 * 按钮倒计时：在seconds秒内不可点击，showText为true时按钮文字显示剩余秒数，结束后恢复原文字.
	 */
	public static void startCountDown(final View view, int seconds, final boolean showText) {
		// The text is read before anything changes so that onFinish can restore it; a view that is
		// not a Button is only disabled and then re-enabled.
		final CharSequence original = view instanceof Button ? ((Button) view).getText() : null;
		view.setEnabled(false);
		new CountDownTimer(seconds * 1000L, 1000L) {
			@Override
			public void onTick(long millisUntilFinished) {
				if (showText && view instanceof Button) {
					((Button) view).setText((millisUntilFinished + 999) / 1000 + "秒后重发");
				}
			}

			@Override
			public void onFinish() {
				if (showText && view instanceof Button) {
					((Button) view).setText(original);
				}
				view.setEnabled(true);
			}
		}.start();
	}
}
