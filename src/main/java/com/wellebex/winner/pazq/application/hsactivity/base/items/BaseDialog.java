/*
 * An AlertDialog whose setContentView hands the view to setView, which keeps the dialog's title
 * and buttons.
 */
package com.wellebex.winner.pazq.application.hsactivity.base.items;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

/**
 * 带标题和按钮的对话框，内容为给定的视图（显示前设定）.
 */
public class BaseDialog extends AlertDialog {

	public BaseDialog(Context context) {
		super(context);
	}

	/** 对话框的内容（放在标题和按钮之间） */
	@Override
	public void setContentView(View view) {
		setView(view);
	}
}
