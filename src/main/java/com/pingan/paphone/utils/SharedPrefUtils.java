package com.pingan.paphone.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Keeps the screen's size for the SDK's screens (preferences "paphone_screen": width, height).
 */
public class SharedPrefUtils {

	public static void getScreenInfo(Activity activity) {
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		activity.getSharedPreferences("paphone_screen", Context.MODE_PRIVATE).edit()
				.putInt("width", dm.widthPixels).putInt("height", dm.heightPixels).apply();
	}
}
