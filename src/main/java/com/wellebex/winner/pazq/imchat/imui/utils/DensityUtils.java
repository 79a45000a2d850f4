/*
 * Converts dp to pixels, reads the screen width and treats whitespace-only strings as empty.
 */
package com.wellebex.winner.pazq.imchat.imui.utils;

import android.content.Context;
import android.text.TextUtils;

/**
 * 尺寸换算。
 */
public class DensityUtils {

	public static int dip2px(Context context, float dip) {
		// The added 0.5 rounds to the nearest pixel; for example, 3dp at density 1.5 gives 4.5 +
		// 0.5 = 5.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static boolean isEmpty(String s) {
		return TextUtils.isEmpty(s) || s.trim().length() == 0;
	}
}
