/*
 * Builds three kinds of choice dialog. showChoiceDialog is the base: a system list dialog that
 * dismisses itself before calling the listener with the chosen text and index. showFuquanDialog
 * reuses it with fixed options and maps the chosen index to a mode value. showMenuDialog lays out
 * tappable text items in a GridLayout inside a plain Dialog and hands the tapped view to the
 * callback.
 */
package com.wellebex.winner.pazq.pingan.format;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.quote.kline.KlineViewMain;
import com.wellebex.winner.pazq.pingan.listener.OnItemSelectedListener;
import com.wellebex.winner.pazq.pingan.view.quote.PABottomMenuView;

/**
 * 选择类对话框：文字选项列表、复权方式选择、图标菜单.
 */
public class ChoiceDialogs {

	/** 复权方式消息（arg1：0 前复权，1 后复权，3 不复权），与K线视图的处理一致 */
	public static final int MSG_FUQUAN = 9995;

	private static final String[] FUQUAN_NAMES = { "前复权", "后复权", "不复权" };
	/**
	 * Parallel to FUQUAN_NAMES by index, so the third option (index 2) maps to mode 3, not 2. Both
	 * arrays must keep the same length and order.
	 */
	private static final int[] FUQUAN_VALUES = { 0, 1, 3 };

	/**
	 * 文字选项列表对话框，选中一项后关闭并回调
	 *
	 * @param title      标题，null为无标题
	 * @param cancelText 取消按钮文字，null为无取消按钮
	 */
	public static Dialog showChoiceDialog(Activity activity, String title, final String[] items, String cancelText,
			final OnItemSelectedListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		if (title != null) {
			builder.setTitle(title);
		}
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Dismissing before the callback means the listener runs with the dialog already
				// closing, so it can open another dialog without stacking on this one.
				dialog.dismiss();
				if (listener != null) {
					listener.onItemSelected(items[which], which);
				}
			}
		});
		if (cancelText != null) {
			builder.setNegativeButton(cancelText, null);
		}
		return builder.show();
	}

	/**
	 * 复权方式选择：选中后保存（kline_xr_value），通知K线视图按新方式显示，再把同一消息发给handler
	 */
	public static Dialog showFuquanDialog(Activity activity, final KlineViewMain klineView, final Handler handler) {
		return showChoiceDialog(activity, "复权", FUQUAN_NAMES, "取消", new OnItemSelectedListener() {
			@Override
			public void onItemSelected(String value, int index) {
				// Choosing the second option gives index 1 and mode 1. The mode is stored as text,
				// then sent as arg1 of an MSG_FUQUAN message.
				int mode = FUQUAN_VALUES[index];
				PASApplication.getInstance2().getUserDataStore().putString("kline_xr_value", String.valueOf(mode));
				if (klineView != null) {
					// A message obtained with no target is delivered by whichever handler
					// sendMessage is called on. Each receiver gets its own message object, because
					// a message cannot be sent twice.
					klineView.dataHandler.sendMessage(Message.obtain(null, MSG_FUQUAN, mode, 0));
				}
				if (handler != null) {
					handler.sendMessage(Message.obtain(null, MSG_FUQUAN, mode, 0));
				}
			}
		});
	}

	/**
	 * 图标菜单对话框：每项为图标加文字，按列数排成网格；点中一项后关闭并回调，回调的视图以tags中对应的值为tag
	 */
	public static Dialog showMenuDialog(Activity activity, int columns, int[] itemRes, String[] items, int[] tags,
			final PABottomMenuView.MoreCallBack callBack) {
		final Dialog dialog = new Dialog(activity);
		GridLayout grid = new GridLayout(activity);
		grid.setColumnCount(columns);
		// Converts 12 dp to pixels, for example 24 px at density 2.0, used for both the grid
		// padding and each item.
		int pad = (int) (12 * activity.getResources().getDisplayMetrics().density);
		grid.setPadding(pad, pad, pad, pad);
		for (int i = 0; i < items.length; i++) {
			TextView item = new TextView(activity);
			item.setText(items[i]);
			item.setGravity(Gravity.CENTER);
			item.setPadding(pad, pad, pad, pad);
			if (itemRes != null && i < itemRes.length) {
				item.setCompoundDrawablesWithIntrinsicBounds(0, itemRes[i], 0, 0);
			}
			// tags must be at least as long as items or this throws. itemRes may be null or
			// shorter, which leaves the later items without an icon. The callback gets the tapped
			// view so it can read this tag.
			item.setTag(tags[i]);
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					if (callBack != null) {
						callBack.itemClick(v);
					}
				}
			});
			grid.addView(item);
		}
		dialog.setContentView(grid);
		dialog.show();
		return dialog;
	}
}
