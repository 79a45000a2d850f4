package com.pingan.pavideo.main;

import android.app.Application;
import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * The video SDK's state: where it keeps logs and recordings, and whether the SDK was authorised.
 * The authorisation is the flag the account-opening SDK keeps (preferences "pakh_app_sdk_config",
 * "authFlag"); it starts false each time account opening starts, and only the video SDK's sign-in
 * sets it.
 */
public class PAVideoSdkApiManager {

	public static String getLogRootPath() {
		return new File(Environment.getExternalStorageDirectory(), "pavideo").getAbsolutePath();
	}

	public static boolean getAuthFlag() {
		Application app = android.app.ActivityThread.currentApplication();
		return app != null && app.getSharedPreferences("pakh_app_sdk_config", Context.MODE_PRIVATE).getBoolean("authFlag", false);
	}
}
