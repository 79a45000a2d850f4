/*
 * Collects small helpers for connectivity, blank-string checks, toasts, the soft keyboard and
 * haptic feedback. The variants that take no context read the app context from PMDataManager, and
 * keyboard hiding is delegated to ViewUtils.
 */
package com.wellebex.winner.pazq.imchat.imui.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.pingan.paimkit.common.userdata.PMDataManager;

/**
 * 网络状态、提示和键盘的工具。
 */
public class NetworkUtils2 {

	public static boolean isNetworkAvailable(Context context) {
		if (context == null) {
			return false;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// A null context, a missing service and no active network all count as offline.
		return info != null && info.isConnected();
	}

	public static boolean isAvailable() {
		return isNetworkAvailable(PMDataManager.getInstance().getContext());
	}

	public static boolean isEmpty(String s) {
		// Whitespace-only strings count as empty; for example, "  " returns true.
		return TextUtils.isEmpty(s) || s.trim().length() == 0;
	}

	/** 系统版本低于 4.0 */
	public static boolean isLegacyDevice() {
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	}

	public static String getString(int resId) {
		// PMDataManager must already hold a context, because there is no null check here, unlike
		// isAvailable.
		return PMDataManager.getInstance().getContext().getString(resId);
	}

	public static void showToast(Context context, String text, int duration) {
		if (context != null) {
			// Any duration other than LENGTH_LONG, such as a raw millisecond count, becomes
			// LENGTH_SHORT.
			Toast.makeText(context, text, duration == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
		}
	}

	public static void showToast(Context context, int resId, int duration) {
		if (context != null) {
			showToast(context, context.getString(resId), duration);
		}
	}

	public static void hideKeyboard(Activity activity) {
		ViewUtils.hideSoftInput(activity);
	}

	public static void hideKeyboard(Context context, EditText editText) {
		if (editText != null) {
			// Uses the edit text's window token, so the keyboard hides even when that field is not
			// focused.
			ViewUtils.hideSoftInput(context, editText.getWindowToken());
		}
	}

	public static void showKeyboard(Context context, EditText editText) {
		if (context == null || editText == null) {
			return;
		}
		// Focus is requested first because the input method attaches to the focused view.
		editText.requestFocus();
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	/** 长按的触感反馈 */
	public static void performLongClickFeedback(Activity activity) {
		if (activity != null) {
			// The decor view is used so that no particular view has to be passed in.
			View root = activity.getWindow().getDecorView();
			root.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
		}
	}
}
