/*
 * Filters group names down to those in which the user's RuntimeConfig does not yet hold the stock,
 * and lists them in an AlertDialog. show() uses every group name with a fixed title and cancel
 * text. Tapping an item dismisses the dialog and reports the group name and its index in the
 * filtered list. When no group remains, a message replaces the items.
 */
package com.wellebex.winner.pazq.pingan.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.data.config.RuntimeConfig;
import com.wellebex.winner.pazq.pingan.listener.OnItemSelectedListener;
import com.wellebex.winner.pazq.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择自选股分组的对话框：列出还没有这只股票的分组，选中后以分组名回调（由回调把股票加入该分组）.
 */
public class GroupSelectDialog {

	/**
	 * 从用户的全部自选分组中选择
	 *
	 * @param stockKey 股票（"代码类型-代码"）
	 */
	public static Dialog show(String stockKey, Context context, OnItemSelectedListener listener) {
		RuntimeConfig config = PASApplication.getInstance2().getUserDataStore();
		// The default title and cancel text, over every group the user has.
		return showWithGroups(stockKey, context, "添加到分组", config.getGroupNames(), "取消", listener);
	}

	/**
	 * 从给定的分组中选择
	 *
	 * @param title      标题，null为无标题
	 * @param cancelText 取消按钮文字，null为无取消按钮
	 */
	public static Dialog showWithGroups(String stockKey, Context context, String title, List<String> groups,
			String cancelText, final OnItemSelectedListener listener) {
		RuntimeConfig config = PASApplication.getInstance2().getUserDataStore();
		final List<String> choices = new ArrayList<String>();
		for (String group : groups) {
			// stockKey is converted with toCodeInfo for each group checked.
			if (!config.containsStock(group, StringUtils.toCodeInfo(stockKey))) {
				choices.add(group);
			}
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (title != null) {
			builder.setTitle(title);
		}
		if (choices.isEmpty()) {
			builder.setMessage("所有分组中都已有这只股票");
		} else {
			builder.setItems(choices.toArray(new String[0]), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					if (listener != null) {
						// which indexes the filtered choices, not groups. Example: groups [A, B,
						// C] with B already holding the stock give [A, C], so tapping C reports
						// ("C", 1).
						listener.onItemSelected(choices.get(which), which);
					}
				}
			});
		}
		if (cancelText != null) {
			// A null click listener means the button only dismisses the dialog.
			builder.setNegativeButton(cancelText, null);
		}
		// builder.show() creates and displays the dialog and returns it to the caller.
		return builder.show();
	}
}
