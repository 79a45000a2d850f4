/*
 * Builds PAAlertDialog instances in one shape. Each text overload wraps the message in a TextView
 * and funnels into the View-content showDialog, which sets the title, content, buttons and
 * cancelability, then shows the dialog. A null context or a finishing Activity gives null instead
 * of a dialog, so callers must handle null. createDialog and showViewDialog hide the button bar
 * and leave dismissal to the caller.
 */
package com.wellebex.winner.pazq.pingan.format;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.wellebex.winner.pazq.ui.common.widget.PAAlertDialog;

/**
 * 通用样式的提示框（PAAlertDialog）：消息、确认及自定义内容.
 * 按钮点击后提示框先关闭，再调用监听。
 */
public class DialogUtils {

	/**
	 * Showing a window from an Activity that is finishing can fail with a bad window token, so
	 * such a context is treated like null.
	 */
	private static boolean unusable(Context context) {
		return context == null || (context instanceof Activity && ((Activity) context).isFinishing());
	}

	private static View messageView(Context context, String msg, int gravity) {
		TextView text = new TextView(context);
		text.setText(msg);
		text.setGravity(gravity);
		text.setTextSize(16);
		// Converts 16 dp of padding to pixels, for example 48 px at density 3.0. The text size of
		// 16 is in sp, TextView's default unit.
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		text.setPadding(pad, pad, pad, pad);
		return text;
	}

	/**
	 * 消息，只有"确定"按钮.
	 */
	public static PAAlertDialog showMessage(Context context, String msg) {
		// The cast picks the listener overload, giving an OK-only dialog whose button does nothing
		// beyond closing.
		return showMessage(context, msg, (View.OnClickListener) null);
	}

	/**
	 * Resolves the resource id to text through the context, then follows the plain message path.
	 */
	public static PAAlertDialog showMessage(Context context, int msgId) {
		return showMessage(context, context.getString(msgId));
	}

	public static PAAlertDialog showMessage(Context context, String msg, View.OnClickListener listener) {
		return showDialog(context, null, messageView(context, msg, Gravity.CENTER), "确定", listener, null, null, true);
	}

	/**
	 * 消息，按gravity对齐（如Gravity.LEFT）.
	 */
	public static PAAlertDialog showMessage(Context context, String msg, int gravity) {
		if (unusable(context)) {
			return null;
		}
		// Unlike the centered overloads, the alignment comes from the caller, for example
		// Gravity.LEFT for long multi-line text.
		return showDialog(context, null, messageView(context, msg, gravity), "确定", null, null, null, true);
	}

	/**
	 * 带标题的消息，一个按钮.
	 */
	public static PAAlertDialog showDialog(Context context, String title, String msg, String button) {
		return showDialog(context, title, msg, button, null, null, null, true);
	}

	public static PAAlertDialog showDialog(Context context, String title, String msg, String positive,
			View.OnClickListener positiveListener, String negative, View.OnClickListener negativeListener) {
		return showDialog(context, title, msg, positive, positiveListener, negative, negativeListener, true);
	}

	/**
	 * 带标题的确认框.
	 *
	 * @param negative null时没有取消按钮
	 */
	public static PAAlertDialog showDialog(Context context, String title, String msg, String positive,
			View.OnClickListener positiveListener, String negative, View.OnClickListener negativeListener,
			boolean cancelable) {
		if (unusable(context)) {
			return null;
		}
		return showDialog(context, title, messageView(context, msg, Gravity.CENTER), positive, positiveListener,
				negative, negativeListener, cancelable);
	}

	/**
	 * 不带标题的确认框.
	 */
	public static PAAlertDialog showConfirmDialog(Context context, String msg, String positive,
			View.OnClickListener positiveListener, String negative, View.OnClickListener negativeListener,
			boolean cancelable) {
		return showDialog(context, null, msg, positive, positiveListener, negative, negativeListener, cancelable);
	}

	/**
	 * 自定义内容的确认框.
	 */
	public static PAAlertDialog showDialog(Context context, String title, View content, String positive,
			View.OnClickListener positiveListener, String negative, View.OnClickListener negativeListener,
			boolean cancelable) {
		if (unusable(context)) {
			return null;
		}
		// All settings are applied before show, so the dialog first appears in its final state. A
		// null title or null button text is passed straight through to PAAlertDialog.
		PAAlertDialog dialog = new PAAlertDialog(context);
		dialog.setTitle(title);
		dialog.setLayout(content);
		dialog.setPositiveButton(positive, positiveListener);
		dialog.setNegtiveButton(negative, negativeListener);
		dialog.setCancelable(cancelable);
		dialog.show();
		return dialog;
	}

	/**
	 * 内容视图自带按钮的提示框（不显示按钮栏），由调用方关闭.
	 */
	public static PAAlertDialog createDialog(Context context, View content) {
		if (unusable(context)) {
			return null;
		}
		PAAlertDialog dialog = new PAAlertDialog(context);
		dialog.setTitle(null);
		dialog.setLayout(content);
		// Returned unshown and with cancelability not set, so the caller decides both before
		// calling show.
		dialog.hideButtonLayout();
		return dialog;
	}

	/**
	 * 显示以content为内容的提示框（不显示按钮栏），返回它以便调用方关闭；
	 * width、height为LayoutParams的尺寸，提示框按内容大小显示（WRAP_CONTENT）.
	 */
	public static PAAlertDialog showViewDialog(Context context, View content, boolean cancelable, int width, int height) {
		// A null from createDialog, meaning the context was unusable, passes straight through and
		// nothing is shown.
		PAAlertDialog dialog = createDialog(context, content);
		if (dialog != null) {
			dialog.setCancelable(cancelable);
			dialog.show();
		}
		return dialog;
	}
}
