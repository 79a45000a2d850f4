/*
 * Shows a list of strings in an AlertDialog and reports the tapped entry's index to the listener
 * given with setItems. setItems must run before show, or the dialog has no entries.
 */
package com.wellebex.winner.pazq.application.hsactivity.base.items;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * 操作菜单：点击某个按钮后弹出的一列操作，选中一项时以其序号通知监听.
 */
public class ActionMenu {

	public interface ItemMenuListener {
		void onMenuItemClick(int position);
	}

	private final Context context;
	/**
	 * Starts as an empty array, so show before setItems opens a dialog with no rows rather than
	 * failing.
	 */
	private String[] items = new String[0];
	private ItemMenuListener listener;

	public ActionMenu(Context context) {
		this.context = context;
	}

	public void setItems(String[] items, ItemMenuListener listener) {
		this.items = items;
		this.listener = listener;
	}

	/** 为被点击的按钮anchor弹出菜单 */
	public void show(View anchor) {
		// Each call builds a new dialog from the current items; which is the index into that
		// array, so tapping the second entry reports 1.
		new AlertDialog.Builder(context).setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (listener != null) {
					listener.onMenuItemClick(which);
				}
			}
		}).show();
	}
}
