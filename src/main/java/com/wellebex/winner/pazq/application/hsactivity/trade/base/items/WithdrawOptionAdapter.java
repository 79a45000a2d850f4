/*
 * OptionAdapter preset to a single "撤单" button per row; setButtonText swaps in one other title
 * through setTitle.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.base.items;

import android.content.Context;

/**
 * 撤单列表的适配器：每行一个"撤单"按钮.
 */
public class WithdrawOptionAdapter extends OptionAdapter {

	public WithdrawOptionAdapter(Context context) {
		super(context);
		setTitle("撤单");
	}

	/**
	 * 设置按钮文字.
	 */
	public void setButtonText(String text) {
		setTitle(text);
	}
}
