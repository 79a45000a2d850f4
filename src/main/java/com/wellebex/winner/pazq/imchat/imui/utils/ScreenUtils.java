/*
 * Reads screen, status bar, title bar and navigation bar sizes in pixels and scales design sizes
 * to the screen width; it also returns the app's version name.
 */
package com.wellebex.winner.pazq.imchat.imui.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.TypedValue;

/**
 * 屏幕尺寸。
 */
public class ScreenUtils {

	/** 本应用的版本名，取不到时为空串 */
	public static String getVersionName(Context context) {
		try {
			String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			// A lookup failure or a missing name gives an empty string instead of null.
			return name == null ? "" : name;
		} catch (Exception e) {
			return "";
		}
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static int getStatusBarHeight(Activity activity) {
		Rect frame = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		// The visible frame's top is 0 before the window is laid out, so the system
		// status_bar_height resource is used in that case.
		if (frame.top > 0) {
			return frame.top;
		}
		int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
	}

	/** 标题栏高度（主题的 actionBarSize，没有时 48dp） */
	public static int getTitleBarHeight(Activity activity) {
		TypedValue tv = new TypedValue();
		if (activity.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
			// complexToDimensionPixelSize converts the theme value to pixels for this display.
			return TypedValue.complexToDimensionPixelSize(tv.data, activity.getResources().getDisplayMetrics());
		}
		return DensityUtils.dip2px(activity, 48);
	}

	/** 底部导航栏高度 */
	public static int getBottomBarHeight(Activity activity) {
		int id = activity.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
		// Returns the system dimension even when no navigation bar is showing, and 0 when the
		// resource is absent.
		return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
	}

	/** 设计稿宽 baseWidth 时为 size 的尺寸，按屏幕宽度等比换算 */
	public static int getScaledSize(Context context, int baseWidth, int size) {
		// For example, baseWidth 750 and size 100 on a 1080-pixel screen give round(100 * 1080 /
		// 750) = 144; baseWidth must not be 0.
		return Math.round((float) size * getScreenWidth(context) / baseWidth);
	}
}
