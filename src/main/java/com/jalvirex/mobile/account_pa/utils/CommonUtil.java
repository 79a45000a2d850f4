package com.jalvirex.mobile.account_pa.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.widget.Toast;

import com.jalvirex.mobile.account_pa.AppGloable;
import com.pakh.app.sdk.R;
import com.pingan.pazq.analytics.AnalyticsAgent;

/**
 * Small helpers of the account-opening screens: event statistics, dialogs and toasts.
 */
public class CommonUtil {

	/** Records an event of the account-opening flow with the statistics SDK. */
	public static void TDOnEvent(Context context, String eventId, String label) {
		if (context != null) {
			AnalyticsAgent.onEvent(context, eventId, label);
		}
		if (AppGloable.talkingDataLog) {
			android.util.Log.i("TDOnEvent", eventId + " " + label);
		}
	}

	public static boolean hasSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** A dialog with the message and one button (its text, or 确定) that closes it. */
	public static void showInfoDialog(Context context, String message, String title, String buttonText) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(TextUtils.isEmpty(buttonText) ? "确定" : buttonText, null).show();
	}

	public static void showAlert(Context context, String message) {
		showInfoDialog(context, message, "提示", null);
	}

	public static void toast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	public static String getAppVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** A dialog showing the layout, placed at the gravity named ("center", "bottom" or "top"). */
	public static Dialog createDialog(int layout, Activity activity, String gravity) {
		Dialog dialog = new Dialog(activity, R.style.dialogOptions);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layout);
		int g = "bottom".equals(gravity) ? Gravity.BOTTOM : "top".equals(gravity) ? Gravity.TOP : Gravity.CENTER;
		dialog.getWindow().setGravity(g);
		return dialog;
	}
}
