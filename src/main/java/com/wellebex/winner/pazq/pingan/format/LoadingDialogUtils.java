/*
 * Keeps one shared progress dialog for the whole app: each show call dismisses the previous
 * dialog, then builds and shows a new one on the given context, so at most one is on screen.
 */
package com.wellebex.winner.pazq.pingan.format;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * 全局的加载中提示框：同一时间只显示一个.
 */
public class LoadingDialogUtils {

	private static ProgressDialog dialog;

	public static void show(Context context) {
		show(context, "加载中...", true);
	}

	public static void show(Context context, boolean cancelable) {
		show(context, "加载中...", cancelable);
	}

	public static void show(Context context, String message) {
		show(context, message, true);
	}

	public static synchronized void show(Context context, String message, boolean cancelable) {
		// A null context or a finishing activity cannot host a new dialog, so the call returns at
		// once and leaves any earlier dialog as it is.
		if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
			return;
		}
		dismiss();
		dialog = new ProgressDialog(context);
		dialog.setMessage(message);
		dialog.setCancelable(cancelable);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	public static synchronized void dismiss() {
		if (dialog != null) {
			try {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			} catch (IllegalArgumentException e) {
				// 所属界面已关闭
			}
			// Cleared even when dismissing threw, so the next show never reuses a dialog of a
			// closed screen.
			dialog = null;
		}
	}
}
